/*
 * Binds one product option DTO to a row widget and shows it in one of four layouts, picked by the
 * integer `tipo` passed to `setData`: a checkbox row (1), a selectable radio row (2), a quantity
 * stepper (3), or a display-only row with a bold quantity prefix and an optional total (4).
 * `setData` uses the widget fields that `onViewInflater` looks up, so those must be bound first.
 * It stores the DTO and tags both the radio and the checkbox with it, so a listener shared by many
 * rows can tell which option fired. In the stepper layout, the inner click listener changes the
 * DTO's `Cantidad`, refreshes the labels and then forwards the same click to the caller's
 * listener.
 */
package mirino.library.ProductosRelacionados.Views;

import mirino.library.ProductosRelacionados.Dto.OpcionProductoDto;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.ParentView;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class OpcionProductoView extends ParentView
{
    public ImageView imgRadio;
    public ImageView imgCheck;
    public ImageView imgCantidad;

    public TextView txtNombreCheck;
    public TextView txtPrecioCheck;
    public View containerCheck;
    public CheckBox checkBox;
    public View containerImagenCheck;

    public TextView txtNombreRadio;
    public TextView txtPrecioRadio;
    public TextView txtTotalRadio;
    public View containerRadio;
    public CheckBox radio;
    public View containerImagenRadio;

    public TextView txtNombre;
    public TextView txtPrecio;
    public View containerImagenCantidad;
    public View containerCantidad;
    public TextView txtCantidad;
    public View btnRestar;
    public View btnAgregar;
    public View btnAgregarPrimero;
    public View containerCantidades;

    /**
     * Caller's click listener. It is kept by `setData` and called only after the internal quantity
     * handling has finished. It may be null.
     */
    private View.OnClickListener onClickListener;
    /**
     * Option currently bound by `setData`. It is null until then. The inner click listener changes
     * its `Cantidad` directly, so the caller sees the same object change.
     */
    public OpcionProductoDto mOpcionProductoDto;


    public OpcionProductoView(Context context)
    {
        super(context);
    }

    @Override
    public int getIdLayout()
    {
        return R.layout.opcion_producto_view;
    }

    @Override
    public void onViewInflater()
    {
        txtPrecioRadio = (TextView) findViewById(R.id.txtPrecioRadio);
        txtPrecioCheck = (TextView) findViewById(R.id.txtPrecioCheck);
        txtPrecio = (TextView) findViewById(R.id.txtPrecio);
        txtTotalRadio = (TextView) findViewById(R.id.txtTotalRadio);

        btnAgregarPrimero = findViewById(R.id.btnAgregarPrimero);
        containerCantidades = findViewById(R.id.containerCantidades);

        imgCheck = (ImageView) findViewById(R.id.imgCheck);
        imgCantidad = (ImageView) findViewById(R.id.imgCantidad);
        imgRadio = (ImageView) findViewById(R.id.imgRadio);
        containerImagenCantidad = findViewById(R.id.containerImagenCantidad);
        containerImagenCheck = findViewById(R.id.containerImagenCheck);
        containerImagenRadio = findViewById(R.id.containerImagenRadio);

        containerCheck = findViewById(R.id.containerCheck);
        containerRadio = findViewById(R.id.containerRadio);

        txtNombreCheck = (TextView) findViewById(R.id.txtNombreCheck);
        txtNombreRadio = (TextView) findViewById(R.id.txtNombreRadio);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        radio = (CheckBox) findViewById(R.id.radio);

        containerCantidad = findViewById(R.id.containerCantidad);
        txtNombre = (TextView) findViewById(R.id.txtNombre);
        txtCantidad = (TextView) findViewById(R.id.txtCantidad);
        btnAgregar = findViewById(R.id.btnAgregar);
        btnRestar = findViewById(R.id.btnRestar);
    }

    /**
     * Only `tipo` values 1 to 4 are handled. Any other value leaves all visibilities as they were.
     * `idSeleccion` is read only for type 2, `listenerCheckBox` only for type 1 and
     * `listenerRadio` only for type 2. `onClickListener` is stored for every type but is reached
     * only through the type 3 buttons.
     */
    public void setData(int tipo, int idSeleccion, OpcionProductoDto opcionProductoDto, CompoundButton.OnCheckedChangeListener listenerRadio, CompoundButton.OnCheckedChangeListener listenerCheckBox, View.OnClickListener onClickListener)
    {
        this.onClickListener = onClickListener;
        this.mOpcionProductoDto = opcionProductoDto;

        // The parent's shared listeners read this tag back with `getTag`, and that is the only way
        // they learn which option's button changed.
        radio.setTag(mOpcionProductoDto);
        checkBox.setTag(mOpcionProductoDto);

        String precio;
        String text;
        String total;

        // Each case shows one of the three containers and hides the other two. A reused view
        // relies on this to drop the layout of its previous type.
        switch (tipo){
            case 1:
                containerCheck.setVisibility(View.VISIBLE);
                containerRadio.setVisibility(View.GONE);
                containerCantidad.setVisibility(View.GONE);

                txtNombreCheck.setText(opcionProductoDto.Nombre);

                // The price label appears only when `getPrecioPesos` gives non-empty text, which
                // is shown with a leading plus. For example, text "X" displays as "+ X".
                if(!Utilss.isEmpty(text = opcionProductoDto.getPrecioPesos())){
                    txtPrecioCheck.setText("+ "+ text);
                    txtPrecioCheck.setVisibility(View.VISIBLE);
                }
                else{
                    txtPrecioCheck.setVisibility(View.GONE);
                }

                checkBox.setOnCheckedChangeListener(listenerCheckBox);

                if(!Utilss.isEmpty(opcionProductoDto.Imagen)){
                    loadImage(imgCheck, 200, 200, opcionProductoDto.Imagen, false);
                    containerImagenCheck.setVisibility(View.VISIBLE);
                }
                else{
                    containerImagenCheck.setVisibility(View.GONE);
                }
                break;
            case 2:
                containerCheck.setVisibility(View.GONE);
                containerRadio.setVisibility(View.VISIBLE);
                containerCantidad.setVisibility(View.GONE);

                if(!Utilss.isEmpty(text = opcionProductoDto.getPrecioPesos())){
                    txtPrecioRadio.setText("+ "+ text);
                    txtPrecioRadio.setVisibility(View.VISIBLE);
                }
                else{
                    txtPrecioRadio.setVisibility(View.GONE);
                }

                // The radio starts checked only when `idSeleccion` is positive and equals this
                // option's `Id`. For example, `idSeleccion` 5 checks only the option whose `Id` is
                // 5, and 0 means no default.
                if(idSeleccion > 0 && opcionProductoDto.Id == idSeleccion){
                    radio.setChecked(true);
                }
                else{
                    radio.setChecked(false);
                }

                txtNombreRadio.setText(opcionProductoDto.Nombre);

                // The checked state is set above, before `listenerRadio` is attached, so applying
                // the default selection does not fire the new listener.
                radio.setOnCheckedChangeListener(listenerRadio);

                if(!Utilss.isEmpty(opcionProductoDto.Imagen)){
                    loadImage(imgRadio, 200, 200, opcionProductoDto.Imagen, false);
                    containerImagenRadio.setVisibility(View.VISIBLE);
                }
                else if(opcionProductoDto.ImagenRes != -1){
                    imgRadio.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imgRadio.setImageResource(opcionProductoDto.ImagenRes);
                }
                else{
                    containerImagenRadio.setVisibility(View.GONE);
                }
                break;
            case 3:
                containerCheck.setVisibility(View.GONE);
                containerRadio.setVisibility(View.GONE);
                containerCantidad.setVisibility(View.VISIBLE);

                txtNombre.setText(opcionProductoDto.Nombre);

                if(!Utilss.isEmpty(text = opcionProductoDto.getPrecioPesos())){
                    txtPrecio.setText("+ "+ text);
                    txtPrecio.setVisibility(View.VISIBLE);
                }
                else{
                    txtPrecio.setVisibility(View.GONE);
                }

                // The buttons go to the internal listener rather than the caller's, so the DTO and
                // the labels are updated before the caller hears of the click.
                btnAgregar.setOnClickListener(mOnClickListener);
                btnRestar.setOnClickListener(mOnClickListener);
                btnAgregarPrimero.setOnClickListener(mOnClickListener);

                if(!Utilss.isEmpty(opcionProductoDto.Imagen)){
                    loadImage(imgCantidad, 200, 200, opcionProductoDto.Imagen, false);
                    containerImagenCantidad.setVisibility(View.VISIBLE);
                }
                else{
                    containerImagenCantidad.setVisibility(View.GONE);
                }

                // A `Cantidad` of 0 or less shows only the first-add button. Any positive count
                // shows the stepper with that number. For example, `Cantidad` 2 shows "2".
                if(opcionProductoDto.Cantidad <= 0){
                    containerCantidades.setVisibility(View.GONE);
                    btnAgregarPrimero.setVisibility(View.VISIBLE);
                }
                else{
                    containerCantidades.setVisibility(View.VISIBLE);
                    btnAgregarPrimero.setVisibility(View.GONE);
                    txtCantidad.setText(opcionProductoDto.Cantidad +"");
                }

                break;
            case 4:
                containerCheck.setVisibility(View.GONE);
                containerRadio.setVisibility(View.VISIBLE);
                containerCantidad.setVisibility(View.GONE);

                if(!Utilss.isEmpty(precio = opcionProductoDto.getPrecioPesos())){
                    txtPrecioRadio.setText("+ "+ precio);
                    txtPrecioRadio.setVisibility(View.VISIBLE);
                }
                else{
                    txtPrecioRadio.setVisibility(View.GONE);
                }

                // Type 4 reuses the radio container for layout but hides the radio itself, so the
                // row cannot be selected.
                radio.setVisibility(View.GONE);

                // The quantity is put in bold before the name. For example, `Cantidad` 3 and
                // `Nombre` "Tea" render as a bold 3 followed by "Tea".
                txtNombreRadio.setText(Html.fromHtml("<b>"+ opcionProductoDto.Cantidad + "</b> "+ opcionProductoDto.Nombre));

                total = opcionProductoDto.getTotal();

                // The total line appears only when `getTotal` returns non-empty text. It is
                // prefixed with a bold "Total" label.
                if(!Utilss.isEmpty(total)){
                    txtTotalRadio.setVisibility(View.VISIBLE);
                    txtTotalRadio.setText(Html.fromHtml("<b>Total</b>: "+ total));
                }
                else{
                    txtTotalRadio.setVisibility(View.GONE);
                }

                if(!Utilss.isEmpty(opcionProductoDto.Imagen)){
                    loadImage(imgRadio, 200, 200, opcionProductoDto.Imagen, false);
                    containerImagenRadio.setVisibility(View.VISIBLE);
                } else {
                    containerImagenRadio.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Handles the three stepper buttons by view id, using the DTO stored by the last `setData`.
     * After that it always passes the click on to the caller's listener.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            int id = view.getId();
            if(id == R.id.btnAgregar){
                // When `agregarCantidad` returns false, a short toast says none are left. The
                // count label is refreshed either way.
                if(!mOpcionProductoDto.agregarCantidad()){
                    Toast.makeText(getContext(), "No hay más disponibles", Toast.LENGTH_SHORT).show();
                }
                txtCantidad.setText(mOpcionProductoDto.Cantidad +"");
            }
            else if(id == R.id.btnRestar){
                mOpcionProductoDto.restarCantidad();
                txtCantidad.setText(mOpcionProductoDto.Cantidad +"");

                // Dropping to 0 or below, for example subtracting from 1, swaps the stepper back
                // to the first-add button.
                if(mOpcionProductoDto.Cantidad <=0){
                    btnAgregarPrimero.setVisibility(View.VISIBLE);
                    containerCantidades.setVisibility(View.GONE);
                }
            }
            else if(id == R.id.btnAgregarPrimero){
                // The result of `agregarCantidad` is not checked here, so no toast appears and the
                // stepper is shown whatever count results.
                mOpcionProductoDto.agregarCantidad();
                txtCantidad.setText(mOpcionProductoDto.Cantidad +"");
                containerCantidades.setVisibility(View.VISIBLE);
                btnAgregarPrimero.setVisibility(View.GONE);
            }

            // The same view is forwarded, so the caller can tell which button was pressed and read
            // the already-updated `Cantidad`.
            if(onClickListener != null){
                onClickListener.onClick(view);
            }
        }
    };
}
