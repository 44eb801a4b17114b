/*
 * Abstract base for the views of a dynamic form, where each view shows one question. Every
 * constructor inflates the subclass's layout into this LinearLayout and then lets the subclass
 * look up its child views. The base class keeps the shared text, hint, selection, required flag
 * and header values. Subclasses bind a PreguntaDto, check their input through validate, and write
 * the answer back through callSetDataDto. isValid runs the clear, validate and show-error hooks in
 * a fixed order. Saving and restoring view state carries text, the required flag, selection and
 * header through SavedState, and the subclass hooks copy those values to and from the child views.
 */
package mirino.library.FormularioDinamico.Views;

import mirino.library.FormularioDinamico.Dto.PreguntaDto;
import mirino.library.R;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public abstract class FieldView extends LinearLayout {

    private String hint;
    private int selection;
    private String text;
    private boolean isRequired;
    private SavedState mSavedState;
    private String cabecera;

    public FieldView(Context context) {
        super(context);
        initiateView(context);
    }

    public FieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiateView(context);

    }

    public FieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initiateView(context);
    }

    /**
     * Works only when the view's Context is an AppCompatActivity, otherwise the cast throws
     * ClassCastException.
     */
    public AppCompatActivity getActivity()
    {
        return (AppCompatActivity) getContext();
    }


    /**
     * Runs inside the superclass constructor, before subclass field initializers run. A subclass
     * field assigned in onViewInflater that also has an initializer would be reset after this
     * returns.
     */
    private void initiateView(Context context) {
        //Inflate the view from XML

        selection = -1;

        // attachToRoot true adds the inflated children directly under this view, so onViewInflater
        // can find them with findViewById.
        LayoutInflater.from(context).inflate(getLayoutInflater(), this, true);
        onViewInflater();
    }

    public  abstract int getLayoutInflater();
    public  abstract void onViewInflater();
    public abstract void setData(PreguntaDto data, boolean isEnabled);
    public abstract PreguntaDto callSetDataDto();
    public abstract void quitMarginBottom();
    public abstract boolean validate();
    public abstract void onValidateError();
    public abstract void clearValidateError();
    public abstract void onEnabledChange(boolean enabled);
    public abstract void onSaveInstance();
    public abstract void onRestoreInstance();

    public void setDataCabecera(String data)
    {
        cabecera = data;
    }


    public String getErrorString()
    {
        return getContext().getString(R.string.error_validate_field);
    }

    /**
     * Stores the value only in the base field, and subclasses override it to also show the value
     * in their child view.
     */
    public void setViewText(String data) {
        setText(data);
    }

    public void setViewHint(String data) {
        setHint(data);
    }

    public void setViewSelection(int data) {
        setSelection(data);
    }

    public abstract void setBackgroundField(int Background);

    /**
     * Errors are cleared first and validate then runs even for hidden or optional fields, so side
     * effects it has, such as copying text, still take place. Example: a visible required field
     * whose validate returns false gets onValidateError called and returns false. If the same
     * field is hidden, it returns true and no error is shown.
     */
    public boolean isValid() {
        clearValidateError();
        boolean isValid = validate();
        // Hidden or optional fields are always valid
        if(getVisibility() != VISIBLE || !isRequired)
            isValid = true;

        if (!isValid) onValidateError();

        return isValid;
    }




    /**
     * Enabling is passed to subclasses through onEnabledChange, because the children of a
     * LinearLayout are not enabled or disabled with it.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        onEnabledChange(enabled);
    }



    /**
     * These getters return an empty string instead of null, so callers can use length() without
     * checking for null.
     */
    public String getHint() { return hint == null ? "" : hint;}
    public String getCabecera() { return cabecera == null ? "" : cabecera;}
    public String getText() { return text == null ? "" : text;}

    public int getSelection() {
        return selection;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
    public void setText(String text) {
        this.text = text;
    }


    public void setSelection(int selection) {
        this.selection = selection;
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        //begin boilerplate code that allows parent classes to save state
        Parcelable superState = super.onSaveInstanceState();
        //end

        onSaveInstance();

        // onSaveInstance has already run, so a subclass has copied its child view text into text
        // before it is packed here.
        mSavedState = new SavedState(superState);
        mSavedState.mText = text;
        mSavedState.mIsRequired = isRequired;
        mSavedState.mSelection = selection;
        mSavedState.mCabecera = cabecera;

        return mSavedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // Any other state type is handed to super unchanged, and none of the fields are touched.
        if (!(parcelable instanceof SavedState)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }

        mSavedState = (SavedState) parcelable;
        text = mSavedState.mText;
        isRequired = mSavedState.mIsRequired;
        selection = mSavedState.mSelection;
        cabecera = mSavedState.mCabecera;

        // Runs after the fields are restored, so the subclass pushes the restored text back into
        // its child views. Super's state is restored last.
        onRestoreInstance();

        super.onRestoreInstanceState(mSavedState.getSuperState());
    }


    static class SavedState extends BaseSavedState {

        String mTag;
        String mHint;
        String mText;
        boolean mIsRequired;
        int mSelection;
        String mCabecera;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads must follow the exact order that writeToParcel uses, or each value lands in the
         * wrong field.
         */
        private SavedState(Parcel in) {
            super(in);
            mTag = in.readString();
            mHint = in.readString();
            mText = in.readString();

            // The boolean travels as an int, 1 for true and 0 for false.
            mIsRequired = in.readInt() == 1;
            mSelection = in.readInt();
            mCabecera = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(mTag);
            out.writeString(mHint);
            out.writeString(mText);
            out.writeInt(mIsRequired ? 1 : 0);
            out.writeInt(mSelection);
            out.writeString(mCabecera);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild a SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

}
