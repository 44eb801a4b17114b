/*
 * A read-only text field paired with a button, used for answers picked somewhere other than in the
 * field itself. The text box is disabled, and a tap on the button only notifies the registered
 * EvtFieldButton with this view's id and the view. The text changes through setViewText or
 * onRestoreInstance, and any change clears an error that is showing. validate needs both non-empty
 * text and a selection index of at least 0 from FieldView.
 */
package mirino.library.FormularioDinamico.Views;

import mirino.library.FormularioDinamico.Dto.PreguntaDto;
import mirino.library.R;
import mirino.library.Utilss;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public class FieldViewSelection extends FieldView {
    private EditText txtDescripcion;
    private TextInputLayout ti_txtDescripcion;
    private View.OnClickListener mOnClickListener;
    private Button btnField;
    private EvtFieldButton mEvt;
    private View backgroundField;
    private View marginBottom;
    private TextView txtCabecera;

    public FieldViewSelection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FieldViewSelection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FieldViewSelection(Context context) {
        super(context);
    }

    @Override
    public int getLayoutInflater() {
        return R.layout.fieldview_selection;
    }

    @Override
    public void onViewInflater() {
        txtCabecera = findViewById(R.id.txtCabecera);
        marginBottom = findViewById(R.id.marginBottom);
        backgroundField = findViewById(R.id.backgroundField);
        btnField = (Button) findViewById(R.id.btnField);
        txtDescripcion = (EditText) findViewById(R.id.txtDescripcion);
        ti_txtDescripcion = (TextInputLayout) findViewById(R.id.ti_txtDescripcion);

        // Clears any error as soon as the text changes; e.g. after setViewText fills in a choice,
        // an earlier required-field error disappears.
        txtDescripcion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearValidateError();
            }
        });

        // Disabled so the text cannot be typed and changes only through code.
        txtDescripcion.setEnabled(false);

        initOnClick();
        btnField.setOnClickListener(mOnClickListener);

    }

    @Override
    public void setDataCabecera(String cabecera) {
        super.setDataCabecera(cabecera);

        if (txtCabecera != null)
            if (!Utilss.isEmpty(cabecera)) {
                txtCabecera.setVisibility(VISIBLE);
                txtCabecera.setText(cabecera);
            } else txtCabecera.setVisibility(GONE);
    }

    @Override
    public void setBackgroundField(int resourceBackground) {
        backgroundField.setBackgroundResource(resourceBackground);
    }

    /**
     * Left empty: the DTO does not fill this field, and its content arrives through setViewText
     * and setViewHint.
     */
    @Override
    public void setData(PreguntaDto preg, boolean forEdit) {

    }

    @Override
    public PreguntaDto callSetDataDto() {
        return (PreguntaDto) getTag();
    }

    @Override
    public void quitMarginBottom() {
        marginBottom.setVisibility(GONE);
    }

    private void initOnClick() {
        mOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered callback a tap does nothing.
                if (mEvt != null) {
                    mEvt.onEvtFieldButtonClick(getId(), FieldViewSelection.this);
                }

            }
        };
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
        // Both conditions must hold; e.g. text "A" with selection -1 fails, and so does selection
        // 2 with empty text.
        return getText().length() > 0 && getSelection() > -1;
    }

    @Override
    public void onValidateError() {
        // The error is shown on the TextInputLayout rather than on the EditText, and
        // afterTextChanged clears it through clearValidateError.
        ti_txtDescripcion.setError(getErrorString());
    }

    @Override
    public void clearValidateError() {
        ti_txtDescripcion.setError(null);
    }

    @Override
    public void setViewHint(String hint) {
        super.setViewHint(hint);
        // The hint is set on the TextInputLayout rather than on the EditText.
        ti_txtDescripcion.setHint(hint);
    }

    @Override
    public void setViewText(String text) {
        super.setViewText(text);
        txtDescripcion.setText(text);
    }

    @Override
    public void onEnabledChange(boolean enabled) {
        // Disabling only removes the button's listener; the text box stays disabled either way.
        btnField.setOnClickListener(enabled ? mOnClickListener : null);
    }

    public void setEvt(EvtFieldButton mEvt) {
        this.mEvt = mEvt;
    }

    public interface EvtFieldButton {
        void onEvtFieldButtonClick(int id, FieldViewSelection view);
    }

}
