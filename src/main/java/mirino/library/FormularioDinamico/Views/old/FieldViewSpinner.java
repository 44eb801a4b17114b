/*
 * Older spinner field for a form question, built on ClsOptionFieldSpinner options.
 * setViewSourceSpinner copies the options and puts a resource-string placeholder with id -1 at
 * position 0, so every real option sits one position after its index in the source list. The
 * selection listener records each chosen id in the base FieldView. Only real options update the
 * mirrored text and reach the optional EvtFieldSpinnerSelection callback. Unlike the newer
 * variant, the tagged question is not updated when a selection is made.
 */
package mirino.library.FormularioDinamico.Views.old;

import mirino.library.FormularioDinamico.Dto.PreguntaDto;
import mirino.library.FormularioDinamico.Views.ClsOptionFieldSpinner;
import mirino.library.FormularioDinamico.Views.FieldView;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class FieldViewSpinner extends FieldView {

    private View marginBottom;
    private View backgroundField;
    private Spinner mSpinner;
    private EditText txtDescripcion;
    private TextInputLayout ti_txtDescripcion;
    private TextView txtCabecera;
    /**
     * Always holds the placeholder at index 0 followed by the real options.
     */
    private ArrayList<ClsOptionFieldSpinner> mSourceSpinner;
    private EvtFieldSpinnerSelection mEvt;

    public FieldViewSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FieldViewSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FieldViewSpinner(Context context) {
        super(context);
    }

    @Override
    public void onViewInflater() {
        txtCabecera			= (TextView)findViewById(R.id.txtCabecera);
        marginBottom		= findViewById(R.id.marginBottom);
        backgroundField 	= findViewById(R.id.backgroundField);
        mSpinner 			= (Spinner) findViewById(R.id.spinner);
        txtDescripcion 		= (EditText)findViewById(R.id.txtDescripcion);
        ti_txtDescripcion 	= (TextInputLayout) findViewById(R.id.ti_txtDescripcion);
        // Disabled so the text only changes through the spinner.
        txtDescripcion.setEnabled(false);
    }

    @Override
    public void setBackgroundField(int drawable) {
        backgroundField.setBackgroundResource(drawable);
    }

    @Override
    public int getLayoutInflater() {
        return R.layout.fieldview_spinner;
    }

    /**
     * Sets the callback before the data so the listener built during setData can reach it.
     */
    public void setData(PreguntaDto dto, boolean enabled, EvtFieldSpinnerSelection evt) {
        setEvt(evt);
        setData(dto, enabled);
    }
    @Override
    public void setData(PreguntaDto dto, boolean enabled) {
        // One try covers all steps; a failure skips the rest, including setTag, and is only
        // logged.
        try {
            setViewHint(dto.Descripcion);
            setViewText(dto.Valor);
            setDataCabecera(dto.Cabecera);
            setViewSourceSpinner(dto.IdOpcion, dto.getOpciones());
            setIsRequired(dto.Requerido);
            setEnabled(enabled);
            setTag(dto);
        } catch (Exception ex) {
            LogsUtil.print(ex);
        }
    }

    @Override
    public PreguntaDto callSetDataDto() {
        // Returned unchanged: the listener here never writes the chosen option into the question.
        return (PreguntaDto)getTag();
    }

    @Override
    public void quitMarginBottom() {
        marginBottom.setVisibility(GONE);
    }

    @Override
    public void onSaveInstance() {
        setText(txtDescripcion.getText().toString());
    }

    @Override
    public void onRestoreInstance() {
        txtDescripcion.setText(getText());
    }

    @Override
    public boolean validate() {
        setText(txtDescripcion.getText().toString());
        // Choosing the placeholder records -1 and clears the text, so validation fails. Choosing
        // an option with id 3 and text "Norte" passes.
        return getText().length()>0 && getSelection() > -1;
    }

    @Override
    public void setDataCabecera(String txt) {
        super.setDataCabecera(txt);
        if (txtCabecera != null){
            if (!Utilss.isEmpty(txt)){
                txtCabecera.setVisibility(VISIBLE);
                txtCabecera.setText(txt);
            }else{
                txtCabecera.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onValidateError() {
        ti_txtDescripcion.setError(getErrorString());
    }

    @Override
    public void clearValidateError() {
        ti_txtDescripcion.setError(null);
    }

    @Override
    public void setViewHint(String hint) {
        super.setViewHint(hint);
        ti_txtDescripcion.setHint(hint);
    }

    @Override
    public void setViewText(String txt) {
        super.setViewText(txt);
        txtDescripcion.setText(txt);
    }

    @Override
    public void setViewSelection(int idSelection) {
        super.setViewSelection(idSelection);
    }

    @Override
    public void onEnabledChange(boolean en) {
        mSpinner.setEnabled(en);
        mSpinner.setClickable(en);
    }

    private int getPosSelection(int id) {
        int nPos = 0;
        // Returns the list position of the first option with the given id, or -1. The
        // placeholder's id -1 always matches at position 0.
        for (ClsOptionFieldSpinner cls : mSourceSpinner) {
            if (id == cls.id) {
                return nPos;
            }
            nPos++;
        }
        return -1;
    }
    private void setAdapterSpinner(int idSelection) {
        if (mSourceSpinner != null){
            AdapterFieldSpinner adapter = new AdapterFieldSpinner(getActivity().getSupportActionBar().getThemedContext(), R.layout.fieldviewspinner_row, mSourceSpinner);
            mSpinner.setAdapter(adapter);
            mSpinner.setOnItemSelectedListener(null);
            // The -1 id is skipped because it would only find the placeholder.
            if (idSelection != -1) {
                int nPos = getPosSelection(idSelection);

                // Position 0 is the placeholder, so only real options are preselected. Example:
                // source ids [5, 8] become [-1, 5, 8], and id 8 gives position 2.
                if (nPos > 0) {
                    setViewText(mSourceSpinner.get(nPos).description);
                    mSpinner.setSelection(nPos);
                }
            }

            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int selectedIndex, long id) {
                    ClsOptionFieldSpinner cls = mSourceSpinner.get(selectedIndex);
                    // Every selection records its id, so picking the placeholder resets the stored
                    // selection to -1.
                    setSelection(cls.id);
                    clearValidateError();
                    // Only real options show their description and fire the callback; the
                    // placeholder clears the text.
                    if (selectedIndex > 0) {
                        setViewText(cls.description);
                        callEvt(selectedIndex, cls);
                    }else {
                        setViewText("");
                    }
                }
                public void onNothingSelected(AdapterView<?> arg0) {
                    LogsUtil.log("onNothingSelected", "*****");
                }
            });
        }else{
            // A null list leaves the spinner's previous adapter in place and is only logged.
            LogsUtil.log(getClass(), "SourceSpinner Null");
        }
    }

    public void setViewSourceSpinner(int idDefaultSelection, ArrayList<ClsOptionFieldSpinner> sources) {
        // ArrayList.clone makes a shallow copy, so the caller's list never gets the placeholder,
        // while the option objects stay shared.
        ArrayList<ClsOptionFieldSpinner> lstCls = (ArrayList<ClsOptionFieldSpinner>) sources.clone();
        // The placeholder takes id -1, which validate treats as no selection.
        lstCls.add(0, new ClsOptionFieldSpinner(-1, getContext().getString(R.string.seleccione)));
        setSourceSpinner(lstCls);
        setAdapterSpinner(idDefaultSelection);
    }

    public void setSourceSpinner(ArrayList<ClsOptionFieldSpinner> lstCls) {
        mSourceSpinner = lstCls;
    }

    private void callEvt(int selectedIndex, ClsOptionFieldSpinner cls) {
        if (mEvt!=null) {
            // The callback receives the chosen option and its spinner position, which includes the
            // placeholder offset.
            mEvt.onEvtFieldSpinnerSelection(getId(), this, selectedIndex, cls);
        }
    }

    public void setEvt(EvtFieldSpinnerSelection mEvt) {
        this.mEvt = mEvt;
    }

    public interface EvtFieldSpinnerSelection {
        void onEvtFieldSpinnerSelection( int idViewCall, FieldViewSpinner view, int selectedIndex, ClsOptionFieldSpinner cls);
    }
}
