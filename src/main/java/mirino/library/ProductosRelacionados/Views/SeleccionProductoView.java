/*
 * Lays out one product selection: an optional icon, a description, a "mandatory" label, and one
 * `OpcionProductoView` per option, added to a container in list order. Each option DTO is linked
 * back to its row through `opcion.view`, which the radio handling and `clearChecks` use to reach
 * every radio. Three listeners owned by this view are shared by all rows. The radio listener keeps
 * a single choice and records `IdSeleccionado`. The checkbox listener copies the checked state
 * into `IsChecked`. The click listener reports quantity changes. Each one reports to the
 * `EvtSeleccionProductoView` callback, if one is set.
 */
package mirino.library.ProductosRelacionados.Views;

import mirino.library.ProductosRelacionados.Dto.OpcionProductoDto;
import mirino.library.ProductosRelacionados.Dto.SeleccionProductoDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;
import mirino.library.Views.ParentView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

public class SeleccionProductoView extends ParentView
{
    /**
     * Receives every option change. It may be null, in which case changes update only the DTOs.
     */
    private EvtSeleccionProductoView mEvtSeleccionProductoView;

    public SeleccionProductoDto mSeleccionProductoDto;

    public TextView txtObligatorio;
    public ViewGroup container;
    public TextView txtSeleccion;
    public ImageView icon;

    public SeleccionProductoView(Context context)
    {
        super(context);
    }

    @Override
    public int getIdLayout()
    {
        return R.layout.seleccion_producto_viewgroup;
    }

    @Override
    public void onViewInflater()
    {
        txtObligatorio = (TextView) findViewById(R.id.txtObligatorio);
        container = (ViewGroup) findViewById(R.id.container);
        txtSeleccion = (TextView) findViewById(R.id.txtSeleccion);
        icon = (ImageView) findViewById(R.id.icon);
    }

    /**
     * Any exception is swallowed, for example a container that is still null. `setData` appends
     * rows without clearing, so this must run before binding again to avoid duplicate rows.
     */
    public void clearViews(){
        try{
            container.removeAllViews();
        }
        catch(Exception ex){}
    }

    /**
     * `seleccionProductoDto` and its `Opciones` must be non-null, since both are read here without
     * a null check.
     */
    public void setData(SeleccionProductoDto seleccionProductoDto, EvtSeleccionProductoView evtSeleccionProductoView){
        mEvtSeleccionProductoView = evtSeleccionProductoView;
        mSeleccionProductoDto = seleccionProductoDto;

        if(!Utilss.isEmpty(seleccionProductoDto.Icono)){
            icon.setVisibility(VISIBLE);
            loadImage(icon, 200,200, seleccionProductoDto.Icono);
        }
        else{
            icon.setVisibility(GONE);
        }

        if(!Utilss.isEmpty(seleccionProductoDto.Descripcion)){
            txtSeleccion.setText(seleccionProductoDto.Descripcion);
            txtSeleccion.setVisibility(VISIBLE);
        }
        else{
            txtSeleccion.setVisibility(GONE);
        }

        OpcionProductoView opcionProductoView = null;
        for(OpcionProductoDto opcion : seleccionProductoDto.Opciones){
            opcionProductoView = new OpcionProductoView(getContext());
            container.addView(opcionProductoView);
            // Every row gets the selection's type and default id, plus the same three listeners,
            // so the listeners rely on the tag to tell rows apart.
            opcionProductoView.setData(seleccionProductoDto.TipoOpcionesProducto, seleccionProductoDto.IdSeleccionadoDefecto, opcion, mRadioListener, mOnCheckedChangeListener, mOnClickListener);

            // This back-link is set after the row is bound. The radio listener and `clearChecks`
            // reach every row's radio through it.
            opcion.view = opcionProductoView;
        }

        if(seleccionProductoDto.IsObligatorio){
            txtObligatorio.setVisibility(VISIBLE);
        }
        else{
            txtObligatorio.setVisibility(GONE);
        }

        // Hides an invisible selection and shows a visible one again.
        if(!seleccionProductoDto.IsVisible){
            setVisibility(View.GONE);
        }
        else{
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * When a radio becomes checked, the option's `Id` is recorded and every radio is silently
     * unchecked, and then the tapped one is checked again. For example, with options 3 and 7,
     * tapping 7 leaves `IdSeleccionado` 7 and only option 7 flagged. When a radio is unchecked, a
     * mandatory selection forces it back on, while an optional one resets `IdSeleccionado` to 0.
     */
    private CompoundButton.OnCheckedChangeListener mRadioListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b)
        {
            try{
                OpcionProductoDto optProd = (OpcionProductoDto)compoundButton.getTag();

                if(b){
                    mSeleccionProductoDto.IdSeleccionado = optProd.Id;

                    for(OpcionProductoDto opcion : mSeleccionProductoDto.Opciones){
                        opcion.IsChecked = false;

                        // Detaching first stops `setChecked` from calling this listener again for
                        // each row. Without it, a mandatory selection would check the rows right
                        // back.
                        opcion.view.radio.setOnCheckedChangeListener(null);
                        opcion.view.radio.setChecked(false);
                        opcion.view.radio.setOnCheckedChangeListener(this);
                    }

                    optProd.IsChecked = true;

                    // The loop above also unchecked the tapped button, so it is checked again here
                    // with the listener detached.
                    compoundButton.setOnCheckedChangeListener(null);
                    compoundButton.setChecked(true);
                    compoundButton.setOnCheckedChangeListener(this);
                }
                else{
                    if(mSeleccionProductoDto.IsObligatorio){
                        compoundButton.setOnCheckedChangeListener(null);
                        compoundButton.setChecked(true);
                        compoundButton.setOnCheckedChangeListener(this);

                        optProd.IsChecked = true;
                    }
                    else{
                        mSeleccionProductoDto.IdSeleccionado = 0;
                        optProd.IsChecked = b;
                    }
                }

                // The callback runs in every branch, after the DTOs reflect the new state.
                if(mEvtSeleccionProductoView != null){
                    mEvtSeleccionProductoView.onEvtSeleccionProductoView(mSeleccionProductoDto, optProd);
                }
            }
            catch(Exception ex){
                // A missing tag or row link lands here and is only logged, so the callback is
                // skipped for that change.
                LogsUtil.print(ex);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b)
        {
            // Relies on `setData` having tagged the checkbox with its option.
            OpcionProductoDto optProd = (OpcionProductoDto)compoundButton.getTag();

            // Only `IsChecked` follows the checkbox. `IdSeleccionado` is untouched, so
            // `hasChecked` does not reflect checkbox choices.
            optProd.IsChecked = b;

            try{
                if(mEvtSeleccionProductoView != null){
                    mEvtSeleccionProductoView.onEvtSeleccionProductoView(mSeleccionProductoDto, optProd);
                }
            }
            catch(Exception ex){}
        }
    };

    /**
     * Resets the DTO flags, the radios and IdSeleccionado without firing mRadioListener, so
     * hasChecked returns false afterwards.
     */
    public void clearChecks(){
        try{
            mSeleccionProductoDto.IdSeleccionado = 0;
            for(OpcionProductoDto opcion : mSeleccionProductoDto.Opciones){
                opcion.IsChecked = false;

                opcion.view.radio.setOnCheckedChangeListener(null);
                opcion.view.radio.setChecked(false);
                opcion.view.radio.setOnCheckedChangeListener(mRadioListener);
            }
        }
        catch(Exception ex){ ex.printStackTrace();}
    }

    public boolean hasChecked(){
        try{
            // Any nonzero `IdSeleccionado` counts as checked. If the DTO is unset, the exception
            // is caught and the method reports false.
            return !(mSeleccionProductoDto.IdSeleccionado == 0);
        }
        catch(Exception ex){
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Forwards stepper clicks with a null option, because the clicked button's tag is not read
     * here.
     */
    private OnClickListener mOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if(mEvtSeleccionProductoView != null){
                mEvtSeleccionProductoView.onEvtSeleccionProductoView(mSeleccionProductoDto, null);
            }
        }
    };

    /**
     * `optProd` is the toggled option for radio and checkbox changes, and null for quantity button
     * clicks.
     */
    public interface EvtSeleccionProductoView{
        void onEvtSeleccionProductoView(SeleccionProductoDto mSeleccionProductoDto, OpcionProductoDto optProd);
    }
}
