/*
 * Binds a form question (PreguntaDto) to a spinner of options. The chosen option's description is
 * mirrored into a read-only text box. setData fills the hint, text, header and option list,
 * applies the required and enabled state, and stores the question as the view's tag. The selection
 * listener built in setAdapterSpinner writes the chosen option's Id back into that tagged
 * question. It also records the selection in the base FieldView and forwards it to an optional
 * EvtFieldSpinnerSelection2 callback. validate then checks both the mirrored text and the recorded
 * selection.
 */
package mirino.library.FormularioDinamico.Views;

import mirino.library.FormularioDinamico.Dto.OpcionPreguntaDto;
import mirino.library.FormularioDinamico.Dto.PreguntaDto;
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

public class FieldViewSpinner2 extends FieldView {

    private View marginBottom;
    private View backgroundField;
    private Spinner mSpinner;
    /**
     * Read-only box that shows the chosen option's description; validate and onSaveInstance read
     * their value from it.
     */
    private EditText txtDescripcion;
    private TextInputLayout ti_txtDescripcion;
    private TextView txtCabecera;
    /**
     * Spinner positions index straight into this list, with no placeholder row, so position 0 is
     * the first real option.
     */
    private ArrayList<OpcionPreguntaDto> mSourceSpinner;
    /**
     * Optional callback; when null, selections are only stored and not forwarded.
     */
    private EvtFieldSpinnerSelection2 mEvt;

    public FieldViewSpinner2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FieldViewSpinner2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FieldViewSpinner2(Context context) {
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
        // Kept disabled so the value can only change through the spinner selection.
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
     * Registers the callback before the data, so it is already in place when setData attaches the
     * selection listener.
     */
    public void setData(PreguntaDto dto, boolean enabled, EvtFieldSpinnerSelection2 evt) {
        setEvt(evt);
        setData(dto, enabled);
    }
    @Override
    public void setData(PreguntaDto dto, boolean enabled) {
        // All steps share one try, so an exception in any step skips the rest, including setTag,
        // and is only logged.
        try {
            setViewHint(dto.Descripcion);
            setViewText(dto.Valor);
            setDataCabecera(dto.Cabecera);
            setViewSourceSpinner(dto.IdOpcion, dto.Opciones);
            setIsRequired(dto.Requerido);
            setEnabled(enabled);
            // The question is stored last as the tag; the selection listener and callSetDataDto
            // both read it back from there.
            setTag(dto);
        } catch (Exception ex) {
            LogsUtil.print(ex);
        }
    }

    @Override
    public PreguntaDto callSetDataDto() {
        // The listener updates IdOpcion on this same tagged object, so the returned question
        // already carries the current choice.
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
        // Example: after picking an option with Id 7 and description "Sí", the text is "Sí" and
        // the selection is 7, so the field is valid.
        setText(txtDescripcion.getText().toString());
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
        // Both flags are switched so that a disabled field neither opens nor reacts to taps.
        mSpinner.setEnabled(en);
        mSpinner.setClickable(en);
    }

    /**
     * Linear search returning the position of the first option whose Id matches, or -1. Example:
     * Ids [4, 9, 12] and id 9 give position 1.
     */
    private int getPosSelection(int id) {
        int nPos = 0;
        for (OpcionPreguntaDto cls : mSourceSpinner) {
            if (id == cls.Id) {
                return nPos;
            }
            nPos++;
        }
        return -1;
    }
    private void setAdapterSpinner(int idSelection) {
        if (mSourceSpinner != null){
            // The adapter rows are inflated with the themed context of the activity's action bar,
            // not with this view's own context.
            AdapterFieldSpinner2 adapter = new AdapterFieldSpinner2(getActivity().getSupportActionBar().getThemedContext(), R.layout.fieldviewspinner_row, mSourceSpinner);
            mSpinner.setAdapter(adapter);
            // The old listener is detached while the new adapter and preselection are applied; a
            // new one is attached afterwards.
            mSpinner.setOnItemSelectedListener(null);
            int nPos = getPosSelection(idSelection);

            // Any match, including position 0, is preselected and its description shown. With no
            // match, the text set earlier from dto.Valor is kept.
            if (nPos >= 0) {
                setViewText(mSourceSpinner.get(nPos).Descripcion);
                mSpinner.setSelection(nPos);
            }

            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int selectedIndex, long id) {
                    if (selectedIndex >= 0) {
                        // The chosen option's Id is written into the tagged question before the
                        // base selection is recorded and the callback is fired.
                        PreguntaDto preguntaDto = (PreguntaDto)getTag();
                        OpcionPreguntaDto dto = mSourceSpinner.get(selectedIndex);
                        preguntaDto.IdOpcion   = dto.Id;
                        setSelection(dto.Id);
                        clearValidateError();
                        setViewText(dto.Descripcion);
                        callEvt(selectedIndex, preguntaDto, dto);
                    }else {
                        setViewText("");
                    }
                }
                public void onNothingSelected(AdapterView<?> arg0) {
                    LogsUtil.log("onNothingSelected", "*****");
                }
            });
        }else{
            // With a null list the spinner keeps whatever adapter it had before; this is only
            // logged.
            LogsUtil.log(getClass(), "SourceSpinner Null");
        }
    }

    public void setViewSourceSpinner(int idDefaultSelection, ArrayList<OpcionPreguntaDto> sources) {
        // The list must be stored first because setAdapterSpinner reads it from the field.
        setSourceSpinner(sources);
        setAdapterSpinner(idDefaultSelection);
    }

    public void setSourceSpinner(ArrayList<OpcionPreguntaDto> lstCls) {
        // Keeps the caller's list itself, so the adapter and listener index into that same
        // instance.
        mSourceSpinner = lstCls;
    }

    private void callEvt(int selectedIndex, PreguntaDto preguntaDto,OpcionPreguntaDto Dto) {
        if (mEvt!=null) {
            // getId() identifies which field fired, so one callback can serve several spinners.
            mEvt.onEvtFieldSpinnerSelection2(getId(), this, selectedIndex, preguntaDto, Dto);
        }
    }

    public void setEvt(EvtFieldSpinnerSelection2 mEvt) {
        this.mEvt = mEvt;
    }

    public interface EvtFieldSpinnerSelection2 {
        void onEvtFieldSpinnerSelection2( int idViewCall, FieldViewSpinner2 view, int selectedIndex,  PreguntaDto preguntaDto,OpcionPreguntaDto Dto);
    }
}
