/*
 * A form field for a question with a list of options, built as a group of single- or
 * multiple-choice rows. setData keeps the question DTO and creates one FieldViewOpcionCheck per
 * option. It links each option DTO back to its row through the option's view field and gives every
 * row the two listeners held here. The radio listener copies the choice into the question's
 * IdOpcion and unchecks the other rows; the checkbox listener only flips the option's IsChecked.
 * Both then pass the question and the changed option to the callback registered with setEvt.
 */
package mirino.library.FormularioDinamico.Views;

import mirino.library.FormularioDinamico.Dto.OpcionPreguntaDto;
import mirino.library.FormularioDinamico.Dto.PreguntaDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

public class FieldViewSeleccionMultipleUnica extends FieldView {
    public PreguntaDto mSeleccionProductoDto;
    public ViewGroup container;
    public TextView txtDescripcion;
    public TextView txtObligatorio;
    public ImageView icon;
    private TextView txtCabecera;
    private View backgroundField;
    private View marginBottom;
    private EvtFieldViewSeleccionMultipleUnica mEvtSeleccionProductoView;
    /**
     * Single-choice handler shared by every row's radio; the tapped button's tag identifies the
     * option.
     */
    private CompoundButton.OnCheckedChangeListener mRadioListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                OpcionPreguntaDto check = (OpcionPreguntaDto) buttonView.getTag();
                // On check, the option's Id becomes the question's answer, every option is
                // cleared, and only the tapped one is checked again.
                if (isChecked) {
                    mSeleccionProductoDto.IdOpcion = check.Id;
                    // Uses each option's view back-reference set in setData; an option without one
                    // throws here, and the exception is caught and logged below.
                    for (OpcionPreguntaDto mProductoDto : mSeleccionProductoDto.Opciones) {
                        mProductoDto.IsChecked = false;
                        // The listener is detached around each programmatic setChecked so that
                        // unchecking the siblings does not re-enter this handler once per row;
                        // re-attaching with this restores the same listener.
                        mProductoDto.view.radio.setOnCheckedChangeListener(null);
                        mProductoDto.view.radio.setChecked(false);
                        mProductoDto.view.radio.setOnCheckedChangeListener(this);
                    }
                    // The loop above also unchecked the tapped button, which is why it is checked
                    // again here without firing the handler.
                    check.IsChecked = true;
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(true);
                    buttonView.setOnCheckedChangeListener(this);
                } else {
                    // Because the radio is a CheckBox, tapping the checked option again unchecks
                    // it and lands here; a required question undoes that, while an optional one
                    // resets IdOpcion to 0, meaning no answer.
                    if (mSeleccionProductoDto.Requerido) {
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(true);
                        buttonView.setOnCheckedChangeListener(this);
                        check.IsChecked = true;
                    } else {
                        mSeleccionProductoDto.IdOpcion = 0;
                        check.IsChecked = isChecked;
                    }
                }

                // Reached in every branch, including the one where a required option is silently
                // re-checked.
                if (mEvtSeleccionProductoView != null) {
                    mEvtSeleccionProductoView.onFieldViewSeleccionMultipleUnica(mSeleccionProductoDto, check);
                }

            } catch (Exception ex) {
                LogsUtil.print(ex);
            }
        }
    };
    /**
     * Multiple-choice handler: it mirrors the checkbox state into the option and leaves the
     * question's IdOpcion untouched; exceptions from the callback are ignored.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            OpcionPreguntaDto check = (OpcionPreguntaDto) buttonView.getTag();
            check.IsChecked = isChecked;
            try {
                if (mEvtSeleccionProductoView != null) {
                    mEvtSeleccionProductoView.onFieldViewSeleccionMultipleUnica(mSeleccionProductoDto, check);
                }
            } catch (Exception e) {
            }
        }
    };

    public FieldViewSeleccionMultipleUnica(Context context) {
        super(context);
    }

    /**
     * Nothing is saved here; the selection lives in the option DTOs.
     */
    @Override
    public void onSaveInstance() {

    }

    @Override
    public void onRestoreInstance() {

    }

    @Override
    public int getLayoutInflater() {
        return R.layout.fieldview_seleccion_multiple_unica;
    }

    @Override
    public void onViewInflater() {
        txtCabecera = (TextView) findViewById(R.id.txtCabecera);
        backgroundField = (View) findViewById(R.id.backgroundField);
        marginBottom = (View) findViewById(R.id.marginBottom);
        txtObligatorio = (TextView) findViewById(R.id.txtObligatorio);
        container = findViewById(R.id.container);
        txtDescripcion = findViewById(R.id.txtSeleccion);
        icon = findViewById(R.id.icon);
    }

    @Override
    public void setBackgroundField(int resourceBackground) {

    }

    @Override
    public void quitMarginBottom() {

    }

    @Override
    public boolean validate() {
        return false;
    }

    @Override
    public void onValidateError() {
        // The error goes on the description when it is visible, otherwise on the header; when both
        // are hidden, no error is shown.
        if (txtDescripcion.getVisibility() == VISIBLE)
            txtDescripcion.setError(getErrorString());
        else if (txtCabecera.getVisibility() == VISIBLE)
            txtCabecera.setError(getErrorString());
    }

    @Override
    public void clearValidateError() {
        if (txtDescripcion.getVisibility() == VISIBLE)
            txtDescripcion.setError(null);
        else if (txtCabecera.getVisibility() == VISIBLE)
            txtCabecera.setError(null);
    }

    @Override
    public void setDataCabecera(String cabecera) {
        super.setDataCabecera(cabecera);

        // Guards calls made before onViewInflater has looked up the header view.
        if (txtCabecera != null)
            if (!Utilss.isEmpty(cabecera)) {
                txtCabecera.setVisibility(View.VISIBLE);
                txtCabecera.setText(cabecera);
            } else txtCabecera.setVisibility(View.GONE);
    }

    @Override
    public void onEnabledChange(boolean enabled) {

    }

    public void setEvt(EvtFieldViewSeleccionMultipleUnica evt) {
        mEvtSeleccionProductoView = evt;
    }

    /**
     * Registers the callback and then builds the rows; isOnline is passed on as forEdit.
     */
    public void setData(PreguntaDto mSeleccionProductoDto,
                        boolean isOnline,
                        EvtFieldViewSeleccionMultipleUnica evt) {
        setEvt(evt);
        setData(mSeleccionProductoDto, isOnline);
    }

    @Override
    public void setData(PreguntaDto mSeleccionProductoDto, boolean forEdit) {
        try {

            this.mSeleccionProductoDto = mSeleccionProductoDto;

            if (!Utilss.isEmpty(mSeleccionProductoDto.Descripcion)) {
                txtDescripcion.setText(mSeleccionProductoDto.Descripcion);
                txtDescripcion.setVisibility(View.VISIBLE);
            } else txtDescripcion.setVisibility(View.GONE);

            FieldViewOpcionCheck mFieldViewOpcionCheck;
            // Rows are appended to container in the same order as Opciones.
            for (OpcionPreguntaDto mProductoDto : mSeleccionProductoDto.Opciones) {
                mFieldViewOpcionCheck = new FieldViewOpcionCheck(getContext());
                container.addView(mFieldViewOpcionCheck);
                mFieldViewOpcionCheck.setData(mSeleccionProductoDto.TipoInfo,
                        mSeleccionProductoDto.IdOpcion,
                        mProductoDto,
                        mRadioListener,
                        mOnCheckedChangeListener);

                // Back-reference that the radio listener uses to reach every sibling radio.
                mProductoDto.view = mFieldViewOpcionCheck;
            }

            //region setVisibility Requerido
            if (mSeleccionProductoDto.Requerido)
                txtObligatorio.setVisibility(VISIBLE);
            else txtObligatorio.setVisibility(GONE);
            //endregion

            setDataCabecera(mSeleccionProductoDto.Cabecera);

        } catch (Exception ex) {
            LogsUtil.print(ex);
        }
    }

    /**
     * Returns the view's tag, which is separate from the DTO stored by setData; the two only match
     * if the caller tags this view with the same question.
     */
    @Override
    public PreguntaDto callSetDataDto() {
        return (PreguntaDto) getTag();
    }

    public interface EvtFieldViewSeleccionMultipleUnica {
        void onFieldViewSeleccionMultipleUnica(PreguntaDto mSeleccionProductoDto, OpcionPreguntaDto mProductoDto);
    }
}
