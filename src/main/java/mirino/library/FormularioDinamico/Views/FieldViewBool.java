/*
 * A yes/no question field that shows the question text, an optional header and a radio group.
 * While the field is enabled, a change in the checked button clears any error shown. It also tells
 * EvtFieldBool whether the yes button is the one checked. callSetDataDto turns the checked button
 * into an option code and writes it into the PreguntaDto kept in the view's tag by setData.
 */
package mirino.library.FormularioDinamico.Views;

import mirino.library.FormularioDinamico.Dto.PreguntaDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

public class FieldViewBool extends FieldView {

    public interface EvtFieldBool
    {
        /**
         * isChecked is true only when radioSi is the checked button, and the first argument is
         * this view's id.
         */
        void onEvtFieldBool(int idPregunta, FieldViewBool view, boolean isChecked);
    }

    private TextView txtCabecera;
    private View marginBottom;
    private View backgroundField;

    private TextView txtDescripcion;
    private RadioGroup radioSingle;

    private EvtFieldBool mEvt;
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener;


    public FieldViewBool(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FieldViewBool(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FieldViewBool(Context context) {
        super(context);
    }

    @Override
    public int getLayoutInflater() {
        return R.layout.fieldview_bool;
    }

    @Override
    public void onViewInflater() {
        txtCabecera = (TextView) findViewById(R.id.txtCabecera);
        marginBottom = (View) findViewById(R.id.marginBottom);
        backgroundField = (View) findViewById(R.id.backgroundField);
        txtDescripcion = (TextView) findViewById(R.id.txtDescripcion);
        radioSingle = (RadioGroup) findViewById(R.id.radioSingle);
        // The listener is only created here, and onEnabledChange attaches it later.
        initOnCheck();
    }

    @Override
    public void setDataCabecera(String data) {
        super.setDataCabecera(data);
        // The null check keeps this from failing when the layout has no header view.
        if(txtCabecera != null) {
            if (!Utilss.isEmpty(data)) {
                txtCabecera.setVisibility(VISIBLE);
                txtCabecera.setText(data);
            } else
                txtCabecera.setVisibility(GONE);
        }
    }

    @Override
    public void setBackgroundField(int Background) {
        backgroundField.setBackgroundResource(Background);
    }

    /**
     * Sets the callback and then binds the data. mEvt is read each time the listener fires, so a
     * callback set later still takes effect.
     */
    public void setData(PreguntaDto data, boolean isEnabled, EvtFieldBool evt)
    {
        setEvt(evt);
        setData(data, isEnabled);
    }

    /**
     * Any failure while binding is logged and not rethrown, which can leave the field partly
     * bound. The dto is kept in the tag so callSetDataDto can write the answer back into it.
     */
    public void setData(PreguntaDto data, boolean isEnabled)
    {
        try {
            setViewText(data.Descripcion);
            setDataCabecera(data.Cabecera);
            setIsRequired(data.Requerido);
            setEnabled(isEnabled);
            // setTag runs last, so if an earlier step throws, the tag stays unset. callSetDataDto
            // then hits a NullPointerException, logs it and returns null.
            setTag(data);

        }catch (Exception e)
        {
            LogsUtil.print(e);
        }
    }

    @Override
    public PreguntaDto callSetDataDto() {
        // The view must have been bound through setData first, since the dto comes from the tag.
        PreguntaDto dto = (PreguntaDto) this.getTag();
        // getCheckedRadioButtonId returns -1 when no button is checked, which falls through to the
        // final branch.
        try {
            // 10 = yes, 11 = no, 12 = no answer
            if(radioSingle.getCheckedRadioButtonId() == R.id.radioSi) dto.IdOpcion = 10;
            else if(radioSingle.getCheckedRadioButtonId() == R.id.radioNo) dto.IdOpcion = 11;
            else dto.IdOpcion = 12;
        }catch (Exception e)
        {
            LogsUtil.print(e);
        }
        return dto;
    }

    @Override
    public void quitMarginBottom() {
        marginBottom.setVisibility(GONE);
    }

    private void initOnCheck()
    {
        // The error is cleared before the callback is notified, so the callback sees the field
        // without an error.
        mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                clearValidateError();
                if(mEvt != null)
                    mEvt.onEvtFieldBool(getId(), FieldViewBool.this, checkedId == R.id.radioSi);
            }
        };
    }

    @Override
    public void onSaveInstance() {
        // Only the question text goes into the saved state; this class does not store which radio
        // button is checked.
        setText(txtDescripcion.getText().toString());
    }

    @Override
    public void onRestoreInstance() {
        txtDescripcion.setText(getText());
    }

    @Override
    public boolean validate() {
        // A required field needs some button checked. isValid already treats a field that is not
        // required as valid anyway.
        return !isRequired() || radioSingle.getCheckedRadioButtonId() != -1;
    }

    @Override
    public void onValidateError() {
        // The error is shown on the question text if it is visible, otherwise on the header. If
        // neither is visible, no error is shown.
        if(txtDescripcion.getVisibility() == VISIBLE)
            txtDescripcion.setError(getErrorString());
        else if(txtCabecera.getVisibility() == VISIBLE)
            txtCabecera.setError(getErrorString());
    }

    @Override
    public void clearValidateError() {
        if(txtDescripcion.getVisibility() == VISIBLE)
            txtDescripcion.setError(null);
        else if(txtCabecera.getVisibility() == VISIBLE)
            txtCabecera.setError(null);
    }

    @Override
    public void setViewText(String data) {
        super.setViewText(data);
        txtDescripcion.setText(data);
    }

    @Override
    public void onEnabledChange(boolean enabled) {
        // A disabled field removes the listener, so changing the checked button no longer clears
        // errors or notifies mEvt.
        radioSingle.setOnCheckedChangeListener(enabled ? mOnCheckedChangeListener : null);
    }

    public void setEvt(EvtFieldBool _evt) {
        this.mEvt = _evt;
    }
}
