/*
 * A date question field made of a text box, an optional header and a button that opens a date
 * picker. A picked date is written into the box as day-month-year and reported to EvtFieldDate.
 * callSetDataDto copies the box text into the Valor of the PreguntaDto kept in the tag. Any text
 * change in the box clears the error shown, including text set by code.
 */
package mirino.library.FormularioDinamico.Views;

import mirino.library.Dto.DatePickerFragment;
import mirino.library.FormularioDinamico.Dto.PreguntaDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public class FieldViewDate extends FieldView {

    public interface EvtFieldDate
    {
        /**
         * month is 1-based here, and fecha is the same date as the text written into the box.
         */
        void onEvtFieldDate(int idPregunta, FieldViewDate view, int year, int month, int day, String fecha);
    }

    private TextView txtCabecera;
    private View marginBottom;
    private View backgroundField;
    private EditText txtDescripcion;
    private TextInputLayout ti_txtDescripcion;
    private Button btnDate;

    private EvtFieldDate mEvt;
    private View.OnClickListener mOnClickListener;

    public FieldViewDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FieldViewDate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FieldViewDate(Context context) {
        super(context);
    }

    @Override
    public int getLayoutInflater() {
        return R.layout.fieldview_date;
    }

    @Override
    public void onViewInflater() {
        txtCabecera = (TextView) findViewById(R.id.txtCabecera);
        marginBottom = (View) findViewById(R.id.marginBottom);
        backgroundField = (View) findViewById(R.id.backgroundField);
        txtDescripcion = (EditText) findViewById(R.id.txtDescripcion);
        ti_txtDescripcion = (TextInputLayout) findViewById(R.id.ti_txtDescripcion);
        // afterTextChanged also fires for text set from code in setViewText and onRestoreInstance,
        // so those calls clear the error as well.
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

        btnDate = (Button) findViewById(R.id.btnDate);

        // initOnClick must run first, otherwise a null listener would be set on the button.
        initOnClick();
        btnDate.setOnClickListener(mOnClickListener);
    }

    @Override
    public void setBackgroundField(int Background) {
        backgroundField.setBackgroundResource(Background);
    }

    public void setData(PreguntaDto data, boolean isEnabled, EvtFieldDate evt)
    {
        setEvt(evt);
        setData(data, isEnabled);
    }

    public void setData(PreguntaDto data, boolean isEnabled)
    {
        try {
            // The question's Descripcion becomes the hint of the box, and the current answer in
            // Valor fills the box.
            setViewHint(data.Descripcion);
            setViewText(data.Valor);
            setDataCabecera(data.Cabecera);
            setIsRequired(data.Requerido);
            setEnabled(isEnabled);
            // setTag runs last, so an exception above leaves no dto in the tag for callSetDataDto.
            setTag(data);
        }catch (Exception e)
        {
            LogsUtil.print(e);
        }
    }

    @Override
    public PreguntaDto callSetDataDto() {
        PreguntaDto dto = (PreguntaDto) this.getTag();
        try {

            // The answer is stored exactly as it appears in the box, in the day-month-year form
            // written by onDateSelected or as the user typed it.
            dto.Valor = txtDescripcion.getText().toString();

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

    private void initOnClick()
    {
        mOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        };
    }

    @Override
    public void onEnabledChange(boolean enabled) {
        // Disabling turns off the box and removes the button's listener, so no picker can be
        // opened, though the button stays on screen.
        txtDescripcion.setEnabled(enabled);
        btnDate.setOnClickListener(enabled ? mOnClickListener : null);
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
        // Copies the box text into the base text field before checking it. The field is not
        // required here, because isValid handles that case. Example: an empty box gives length 0
        // and returns false.
        setText(txtDescripcion.getText().toString());
        return getText().length() > 0;
    }

    @Override
    public void onValidateError() {
        // The error is shown on the TextInputLayout that wraps the box.
        ti_txtDescripcion.setError(getErrorString());
    }

    @Override
    public void clearValidateError() {
        ti_txtDescripcion.setError(null);
    }

    @Override
    public void setViewHint(String data) {
        super.setViewHint(data);
        ti_txtDescripcion.setHint(data);
    }

    @Override
    public void setViewText(String data) {
        super.setViewText(data);
        txtDescripcion.setText(data);
    }

    @Override
    public void setDataCabecera(String data) {
        super.setDataCabecera(data);
        // This guard lets the field work with a layout that has no header view.
        if(txtCabecera != null) {
            if(!Utilss.isEmpty(data)) {
                txtCabecera.setVisibility(VISIBLE);
                txtCabecera.setText(data);
            }
            else
                txtCabecera.setVisibility(GONE);
        }
    }


    public void showDatePickerDialog(){
        DatePickerFragment datePicker = DatePickerFragment.newInstance("", "", new DatePickerDialog.OnDateSetListener() {

            // when dialog box is closed, below method will be called.
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                // The picker gives a zero-based month, so one is added. Example: selectedDay 5,
                // selectedMonth 2 and year Y give the text "5-3-Y", with no zero padding.
                int _month = selectedMonth+1;
                String _selectedDate = selectedDay + "-" + (_month) + "-" + selectedYear;
                onDateSelected(selectedYear, _month, selectedDay, _selectedDate);
            }
        });

        // Needs getActivity to succeed, so the view must sit in an AppCompatActivity.
        datePicker.show(getActivity().getSupportFragmentManager(), "DatePickerFragment");
    }


    /**
     * Writing the text fires the text watcher, which clears any error, and the callback is then
     * notified with the 1-based month.
     */
    public void onDateSelected(int year, int month, int day, String date)
    {
        setViewText(date);
        if (mEvt != null)
            mEvt.onEvtFieldDate(getId(), this, year, month, day, date);
    }

    /**
     * The callback can be replaced or set to null at any time, since onDateSelected reads it only
     * when a date is picked.
     */
    public void setEvt(EvtFieldDate _evt) {
        this.mEvt = _evt;
    }
}
