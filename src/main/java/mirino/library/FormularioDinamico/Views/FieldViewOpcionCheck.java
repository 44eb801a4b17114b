/*
 * Shows one option of a choice question as either a checkbox row or a radio-style row, picked by
 * the question's type code. The layout holds both rows, and setData shows one and hides the other.
 * It also tags both buttons with the option DTO and fills in the text, checked state and optional
 * image. setData uses the view references that onViewInflater looks up, so it has to run after
 * them.
 */
package mirino.library.FormularioDinamico.Views;

import mirino.library.FormularioDinamico.Dto.OpcionPreguntaDto;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.ParentView;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

public class FieldViewOpcionCheck extends ParentView {
    public CheckBox checkBox;
    /**
     * Declared as a CheckBox even though it plays the radio role; the one-of-many behaviour comes
     * from the radio listener passed into setData, which unchecks the sibling rows.
     */
    public CheckBox radio;

    /**
     * The option this row displays; the same object is also set as the tag of both buttons.
     */
    public OpcionPreguntaDto mOpcionProductoDto;
    public View containerImagenCheck;
    public View containerImagenRadio;
    public ImageView imgCheck;
    public ImageView imgRadio;
    public View containerCheck;
    public View containerRadio;
    public TextView txtNombreCheck;
    public TextView txtNombreRadio;

    public FieldViewOpcionCheck(Context context) {
        super(context);
    }

    @Override
    public int getIdLayout() {
        return R.layout.fieldview_opcion_check;
    }

    @Override
    public void onViewInflater() {
        containerImagenCheck = findViewById(R.id.containerImagenCheck);
        containerImagenRadio = findViewById(R.id.containerImagenRadio);
        imgCheck = findViewById(R.id.imgCheck);
        imgRadio = findViewById(R.id.imgRadio);
        containerCheck = findViewById(R.id.containerCheck);
        containerRadio = findViewById(R.id.containerRadio);
        txtNombreCheck = findViewById(R.id.txtNombreCheck);
        txtNombreRadio = findViewById(R.id.txtNombreRadio);
        checkBox = findViewById(R.id.checkbox);
        radio = findViewById(R.id.radio);
    }

    public void setData(int tipoInfo,
                        int idOpcion,
                        OpcionPreguntaDto mOpcionProductoDto,
                        CompoundButton.OnCheckedChangeListener mRadioListener,
                        CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener) {
        this.mOpcionProductoDto = mOpcionProductoDto;
        // Both buttons carry the option as their tag so the shared listeners can get the option
        // back with getTag() without holding a reference to this row.
        radio.setTag(this.mOpcionProductoDto);
        checkBox.setTag(this.mOpcionProductoDto);

        // 6: multiple selection (checkbox), 7: single selection (radio)
        switch (tipoInfo) {
            // Code 6 is multiple choice, so the checked state comes from the option's own
            // IsChecked flag and several rows can be checked at once; a code other than 6 or 7
            // leaves both containers as the layout defines them.
            case 6:
                containerCheck.setVisibility(View.VISIBLE);
                containerRadio.setVisibility(View.GONE);
                txtNombreCheck.setText(mOpcionProductoDto.Descripcion);
                // The state is restored before the listener is attached, so filling the row does
                // not notify the listener.
                checkBox.setChecked(mOpcionProductoDto.IsChecked);
                checkBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
                if (!Utilss.isEmpty(mOpcionProductoDto.Imagen)) {
                    loadImage(imgCheck, 200, 200, mOpcionProductoDto.Imagen, false);
                    containerImagenCheck.setVisibility(View.VISIBLE);
                } else {
                    containerImagenCheck.setVisibility(View.GONE);
                }
                break;
            case 7:
                containerCheck.setVisibility(View.GONE);
                containerRadio.setVisibility(View.VISIBLE);
                // In radio mode the state comes from the question's selected IdOpcion instead;
                // e.g. idOpcion 3 checks only the option whose Id is 3, and idOpcion 0 leaves
                // every row unchecked.
                if (idOpcion > 0 && mOpcionProductoDto.Id == idOpcion)
                    radio.setChecked(true);
                else radio.setChecked(false);
                if (!Utilss.isEmpty(mOpcionProductoDto.Imagen)) {
                    loadImage(imgRadio, 200, 200, mOpcionProductoDto.Imagen, false);
                    containerImagenRadio.setVisibility(View.VISIBLE);
                } else {
                    containerImagenRadio.setVisibility(View.GONE);
                }
                txtNombreRadio.setText(mOpcionProductoDto.Descripcion);
                // Attached after setChecked for the same reason as the checkbox branch.
                radio.setOnCheckedChangeListener(mRadioListener);
                break;
        }
    }
}
