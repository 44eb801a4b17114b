/*
 * Binds one campaign entry to a list row. The constructor looks up the child views once and makes
 * this holder the click listener of the row's focus card. setData fills those views from the
 * CampanaDto inside the HolderDto, and onClick passes the click to the list listener with the
 * position and data stored in the row's tag. The home-delivery value, collected value and detail
 * blocks appear only when their text is non-empty.
 */
package mirino.library.Donaciones.Holders;

import mirino.library.Bingo.Holders.HolderView;
import mirino.library.Donaciones.Dto.CampanaDto;
import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public class HolderCampana extends HolderView {
    /**
     * Wrappers around the optional rows; setData toggles them between VISIBLE and GONE instead of
     * clearing their text.
     */
    private View containerDetalle,containerValorDomicilio,containerValorRecaudado;

    public ImageView img, icon;
    public TextView txtBoton, txtTipoTexto, txtNombre, txtDescripcion, txtDetalle, txtEstadoTexto, txtFecha, txtValorRecaudado,txtValorDomicilio;
    private CardView cardEstado;
    public CardView focus;

    private EvtRecyclerViewHolder mEvtRecyclerView;
    /**
     * Layout resource this holder is built for; every id looked up in the constructor must exist
     * in it.
     */
    public static int getXml(){
        return R.layout.holder_campana;
    }
    public HolderCampana(Context context, View v, EvtRecyclerViewHolder evtRecyclerView) {
        super(context, v, evtRecyclerView);
        mEvtRecyclerView = evtRecyclerView;

        txtBoton = v.findViewById(R.id.txtBoton);
        cardEstado = v.findViewById(R.id.cardEstado);
        focus = v.findViewById(R.id.itemFocus);

        // Only the focus card reports clicks, and it routes them to this holder's onClick.
        focus.setOnClickListener(this);
        containerValorDomicilio=v.findViewById(R.id.containerValorDomicilio);
        containerValorRecaudado=v.findViewById(R.id.containerValorRecaudado);
        containerDetalle = v.findViewById(R.id.containerDetalle);

        txtDetalle = v.findViewById(R.id.txtDetalle);
        img = v.findViewById(R.id.img);

        icon = v.findViewById(R.id.icon);
        txtFecha = v.findViewById(R.id.txtFecha);
        txtTipoTexto = v.findViewById(R.id.txtTipoTexto);
        txtEstadoTexto = v.findViewById(R.id.txtEstadoTexto);
        txtNombre = v.findViewById(R.id.txtNombre);
        txtDescripcion = v.findViewById(R.id.txtDescripcion);
        txtDetalle = v.findViewById(R.id.txtDetalle);
        txtValorRecaudado = v.findViewById(R.id.txtValorRecaudado);
        txtValorDomicilio = v.findViewById(R.id.txtValorDomicilio);
    }

    @Override
    public void setData(HolderDto holderDto, boolean isSelected) {
        super.setData(holderDto,isSelected);
        // The cast requires the HolderDto built for this holder to carry a CampanaDto; any other
        // type throws ClassCastException here.
        CampanaDto campana = (CampanaDto)holderDto.dto;
        // Estado 1 selects the first color and any other value the second; an exception here is
        // swallowed so the text fields below still get bound.
        try {
            if(campana.Estado == 1)
                cardEstado.setCardBackgroundColor(Color.parseColor("#01c94d"));
            else
                cardEstado.setCardBackgroundColor(Color.parseColor("#ff4600"));
        }catch (Exception ex){}

        txtBoton.setText(campana.TextoBoton);
        txtFecha.setText("Fecha: " + campana.getFecha(mContext));
        txtTipoTexto.setText(campana.TipoTexto);
        txtEstadoTexto.setText("Estado: " + campana.EstadoTexto);
        txtNombre.setText(campana.Nombre);
        txtDescripcion.setText(campana.Descripcion);
        String valorDomicilio=campana.getValorDomicilio();
        // Each optional block sets its visibility in both branches because holders are reused, so
        // a row must not keep the previous item's block visible.
        if(!Utilss.isEmpty(valorDomicilio)){
            containerValorDomicilio.setVisibility(View.VISIBLE);
            txtValorDomicilio.setText("LinkPago Domicilio requerido: "+valorDomicilio);
        }else {
            containerValorDomicilio.setVisibility(View.GONE);
        }
        String valorRecaudado=campana.getValorRecaudado();
        if(!Utilss.isEmpty(valorRecaudado)){
            containerValorRecaudado.setVisibility(View.VISIBLE);
            txtValorRecaudado.setText("LinkPago Recaudado: "+valorRecaudado);
        }else {
            containerValorRecaudado.setVisibility(View.GONE);
        }
        if(!Utilss.isEmpty(campana.Detalle)) {
            containerDetalle.setVisibility(View.VISIBLE);
            txtDetalle.setText(campana.Detalle);
        }else {
            containerDetalle.setVisibility(View.GONE);
        }

        // The scale type follows the same Crop flag that is passed to loadImage below, so the view
        // and the requested image agree.
        if(campana.Crop)
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        else
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


        // The image is requested at half the campaign's stated size with integer division, e.g.
        // Ancho 1500 and Alto 301 give 750 by 150; the icon always uses a fixed 200 by 200 without
        // crop.
        loadImage(img, campana.Ancho/2, campana.Alto/2, campana.Crop, campana.Imagen);
        loadImage(icon, 200, 200, false, campana.Icono);

    }

    @Override
    public void onClick(View v) {
        if(mEvtRecyclerView!=null) {
            // The row tag is expected to be an Object[] holding the Integer position at index 0
            // and the item at index 1. Without a listener the click is ignored.
            Object[] params = (Object[]) itemView.getTag();
            int position = (int) params[0];
            Object data = params[1];
            mEvtRecyclerView.onEvtRecyclerViewClick(v, position, data);
        }
    }
}
