/*
 * Binds a form question (PreguntaDto) to a single text input inside a TextInputLayout. setData
 * fills the hint, current value, header and keyboard type, then applies the required and enabled
 * state and stores the question as the tag. callSetDataDto copies the typed text back into that
 * tagged question. validate only checks that some text was entered. Any edit clears a shown
 * validation error.
 */
package mirino.library.FormularioDinamico.Views;

import mirino.library.FormularioDinamico.Dto.PreguntaDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public class FieldViewText extends FieldView {

    private View marginBottom;
    private View backgroundField;
    private EditText txtDescripcion;
    private TextInputLayout ti_txtDescripcion;
    private TextView txtCabecera;

    public FieldViewText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FieldViewText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FieldViewText(Context context) {
        super(context);
    }

    @Override
    public void onViewInflater() {
        marginBottom		=  findViewById(R.id.marginBottom);
        backgroundField 	=  findViewById(R.id.backgroundField);
        txtDescripcion 		= (EditText)findViewById(R.id.txtDescripcion);
        ti_txtDescripcion 	= (TextInputLayout)findViewById(R.id.ti_txtDescripcion);
        txtCabecera			= (TextView)findViewById(R.id.txtCabecera);

        // Each edit clears the error, so the message disappears as soon as the user changes the
        // text.
        txtDescripcion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                clearValidateError();
            }
        });

    }

    @Override
    public void setBackgroundField(int drawable) {
        backgroundField.setBackgroundResource(drawable);
    }

    @Override
    public int getLayoutInflater() {
        return R.layout.fieldview_text;
    }

    @Override
    public void setData(PreguntaDto dto, boolean enabled) {
        // All steps share one try, so a failure skips the remaining ones, including setTag, and is
        // only logged.
        try {
            setViewHint(dto.Descripcion);
            setViewText(dto.Valor);
            setDataCabecera(dto.Cabecera);
            // TipoTeclado is applied directly as the EditText input-type flags.
            setViewTextType(dto.TipoTeclado);
            setIsRequired(dto.Requerido);
            setEnabled(enabled);
            setTag(dto);
        } catch (Exception ex) {
            LogsUtil.print(ex);
        }
    }

    @Override
    public PreguntaDto callSetDataDto() {
        // The tagged question itself is updated and returned. If no tag was set, the assignment
        // throws, is logged, and null is returned.
        PreguntaDto dto = (PreguntaDto)getTag();
        try {
            dto.Valor = txtDescripcion.getText().toString();
        } catch (Exception ex) {
            LogsUtil.print(ex);
        }
        return dto;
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
        // Any non-empty text passes, including spaces only: "  " has length 2, so it is valid.
        setText(txtDescripcion.getText().toString());
        return getText().length()>0;
    }

    @Override
    public void onEnabledChange(boolean en) {
        // Only the text box is toggled; the header and hint stay as they are.
        txtDescripcion.setEnabled(en);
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
    public void setDataCabecera(String txt) {
        super.setDataCabecera(txt);
        // The header is hidden when the text is empty, so no blank row takes up space.
        if (txtCabecera != null){
            if (!Utilss.isEmpty(txt)){
                txtCabecera.setVisibility(VISIBLE);
                txtCabecera.setText(txt);
            }else {
                txtCabecera.setVisibility(GONE);
            }
        }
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

    public void setViewTextType(int typeText) {
        txtDescripcion.setInputType(typeText);
    }

}
