/*
 * Binds one donation entry to a list row, using the same view lookup and click routing pattern as
 * the campaign holder. setData reads a DonacionDto from the HolderDto. It colors the state card,
 * shows the payment value and home-delivery value only when present, renders Extras and Detalle as
 * HTML, and shows the icon only when its URL is non-empty. onClick forwards the row's stored
 * position and data to the list listener.
 */
package mirino.library.Donaciones.Holders;

import mirino.library.Bingo.Holders.HolderView;
import mirino.library.Donaciones.Dto.DonacionDto;
import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public class HolderDonacion extends HolderView {
    /**
     * Wrappers for the two money rows, hidden with GONE when their formatted value is empty.
     */
    private View containerValor,containerValorDomicilio;

    public TextView txtFecha, txtCampana, txtValor,txtValorDomicilio, txtExtras, txtEstadoTexto, txtTipoTexto, txtReferencia, txtDetalle;
    private ImageView icon;
    private CardView cardEstado;
    public CardView focus;

    private EvtRecyclerViewHolder mEvtRecyclerView;
    /**
     * Layout resource this holder expects; the ids read in the constructor must exist in it.
     */
    public static int getXml(){
        return R.layout.holder_donacion;
    }
    public HolderDonacion(Context context, View v, EvtRecyclerViewHolder evtRecyclerView) {
        super(context, v, evtRecyclerView);
        mEvtRecyclerView = evtRecyclerView;

        cardEstado = v.findViewById(R.id.cardEstado);
        focus = v.findViewById(R.id.itemFocus);
        txtDetalle = v.findViewById(R.id.txtDetalle);
        // The focus card is the only clickable view, and its clicks reach this holder's onClick.
        focus.setOnClickListener(this);

        containerValor = v.findViewById(R.id.containerValor);
        containerValorDomicilio = v.findViewById(R.id.containerValorDomicilio);
        txtValorDomicilio = v.findViewById(R.id.txtValorDomicilio);
        icon = v.findViewById(R.id.icon);
        txtFecha = v.findViewById(R.id.txtFecha);
        txtCampana = v.findViewById(R.id.txtCampana);
        txtValor = v.findViewById(R.id.txtValor);
        txtExtras = v.findViewById(R.id.txtExtras);
        txtEstadoTexto = v.findViewById(R.id.txtEstadoTexto);
        txtTipoTexto = v.findViewById(R.id.txtTipoTexto);
        txtReferencia = v.findViewById(R.id.txtReferencia);
    }

    @Override
    public void setData(HolderDto holderDto, boolean isSelected) {
        super.setData(holderDto,isSelected);
        // The cast fails with ClassCastException if the HolderDto does not carry a DonacionDto.
        DonacionDto donacion = (DonacionDto) holderDto.dto;
        try {
            // Here Estado 2, not 1, selects the first color, and every other state the second. A
            // failure is swallowed so binding continues.
            if(donacion.Estado == 2)
                cardEstado.setCardBackgroundColor(Color.parseColor("#01c94d"));
            else
                cardEstado.setCardBackgroundColor(Color.parseColor("#ff4600"));
        }catch (Exception ex){}
        txtFecha.setText("Fecha: " + donacion.getFecha(mContext));
        txtCampana.setText(donacion.Campana);

        // getValorPesos returns already formatted text; an empty result hides the whole value row
        // rather than showing a bare label.
        String valor=donacion.getValorPesos();
        if(!Utilss.isEmpty(valor)) {
            containerValor.setVisibility(View.VISIBLE);
            txtValor.setText("LinkPago: " + valor);
        }else {
            containerValor.setVisibility(View.GONE);
        }
        String valorDomicilio=donacion.getValorDomicilioPesos();
        if(!Utilss.isEmpty(valorDomicilio)) {
            containerValorDomicilio.setVisibility(View.VISIBLE);
            txtValorDomicilio.setText("LinkPago Domicilio: " + valorDomicilio);
        }else {
            containerValorDomicilio.setVisibility(View.GONE);
        }
        // Unlike the money rows, the type label hides itself because it has no wrapper container.
        if(!Utilss.isEmpty(donacion.TipoTexto)) {
            txtTipoTexto.setVisibility(View.VISIBLE);
            txtTipoTexto.setText(donacion.TipoTexto);
        }else {
            txtTipoTexto.setVisibility(View.GONE);
        }

        if(!Utilss.isEmpty(donacion.Extras)) {
            txtExtras.setVisibility(View.VISIBLE);
            // Extras is parsed as HTML markup, so tags in the text become styling instead of
            // appearing literally.
            txtExtras.setText(Html.fromHtml(donacion.Extras));
        }else {
            txtExtras.setVisibility(View.GONE);
        }
        if(!Utilss.isEmpty(donacion.Detalle)) {
            txtDetalle.setVisibility(View.VISIBLE);
            txtDetalle.setText(Html.fromHtml(donacion.Detalle));
        }else {
            txtDetalle.setVisibility(View.GONE);
        }

        txtEstadoTexto.setText("Estado: " + donacion.EstadoTexto);
        // The reference shown to the user is the donation Id, prefixed with a label.
        txtReferencia.setText("Referencia: " + donacion.Id);

        // Skipping loadImage for an empty URL and hiding the view keeps a recycled row from
        // showing the previous donation's icon.
        if(!Utilss.isEmpty(donacion.Icono)) {
            icon.setVisibility(View.VISIBLE);
            loadImage(icon, 200, 200, false, donacion.Icono);
        }else {
            icon.setVisibility(View.GONE);
        }

    }
    @Override
    public void onClick(View v) {
        if(mEvtRecyclerView!=null) {
            // The row tag must be an Object[] with the Integer position first and the item second.
            // No listener means the click does nothing.
            Object[] params = (Object[]) itemView.getTag();
            int position = (int) params[0];
            Object data = params[1];
            mEvtRecyclerView.onEvtRecyclerViewClick(v, position, data);
        }
    }
}
