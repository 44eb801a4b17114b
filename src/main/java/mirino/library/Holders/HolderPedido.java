/*
 * Shows one order with its status, date, payment type, destination and total, a status color band,
 * and a monitoring button that appears only for assigned orders. The constructor finds the views
 * and registers this holder for both the monitor button and the row's focus area. setInfo rewrites
 * the text fields and the visibility of the city line and the monitor area on each bind. onClick
 * reads the position and item from the row's tag. It sends a monitor tap as a child click with the
 * focus view as parent, and a row tap as a plain click.
 */
package mirino.library.Holders;

import mirino.library.Dto.PedidoDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class HolderPedido extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View focus;
    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;
    private TextView txtEstado, txtTotal, txtDireccion, txtCiudad, txtFecha, txtTipoPago;
    private View btnMonitorear, backColor, containerMonitorerar;

    public static int getXml() {
        return R.layout.holder_pedido;
    }

    public HolderPedido(Context context, View itemView, EvtRecyclerViewHolder evtRecyclerView) {
        super(itemView);

        mContext = context;
        mEvtRecyclerView = evtRecyclerView;

        txtEstado = itemView.findViewById(R.id.txtEstado);
        txtTotal = itemView.findViewById(R.id.txtTotal);
        txtDireccion = itemView.findViewById(R.id.txtDireccion);
        txtCiudad = itemView.findViewById(R.id.txtCiudad);
        txtFecha = itemView.findViewById(R.id.txtFecha);
        txtTipoPago = itemView.findViewById(R.id.txtTipoPago);

        btnMonitorear = itemView.findViewById(R.id.btnMonitorear);

        backColor = itemView.findViewById(R.id.backColor);
        containerMonitorerar = itemView.findViewById(R.id.containerMonitorerar);

        btnMonitorear.setOnClickListener(this);

        focus = itemView.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);
    }

    public void setInfo(PedidoDto dto) {
        txtEstado.setText(dto.getEstado());
        txtFecha.setText(dto.getFechaFormat());
        // Labels come from string resources and the values come from the dto getters, joined with
        // a space.
        txtTipoPago.setText(mContext.getString(R.string.tipopago)+" "+dto.getFormaPago());

        // A non-empty shipping address shows the destination label with the address, plus a city
        // line built from the municipality and department. An empty address shows the GPS label as
        // the destination and hides the city line with GONE. getDireccionEnvio must not return
        // null.
        if(dto.getDireccionEnvio().length() > 0){
            txtDireccion.setText(mContext.getString(R.string.destino)+": "+dto.getDireccionEnvio());
            txtCiudad.setText(mContext.getString(R.string.ciudad)+": "+dto.getMunicipio()+", "+dto.getDepartamento());
            txtCiudad.setVisibility(View.VISIBLE);
        }
        else{
            txtDireccion.setText(mContext.getString(R.string.destino)+": "+mContext.getString(R.string.gps));
            txtCiudad.setVisibility(View.GONE);
        }

        txtTotal.setText(mContext.getString(R.string.valor_total)+" "+dto.getTotalString());

        String estado = dto.getEstado();

        // State comparisons are exact and case-sensitive: "Asignado" shows the monitor button,
        // while "asignado" would hide it.
        if(estado.equals("Asignado")){
            containerMonitorerar.setVisibility(View.VISIBLE);
        }
        else{
            containerMonitorerar.setVisibility(View.GONE);
        }


        // Each of the five known states picks its own color for the band. A state that matches
        // none of them sets no color here.
        if(estado.equals("Asignado")){
            backColor.setBackgroundColor(mContext.getResources().getColor(R.color.color_asignado));
        }
        else if(estado.equals("Entregado")){
            backColor.setBackgroundColor(mContext.getResources().getColor(R.color.color_entregado));
        }
        else if(estado.equals("Solicitado")){
            backColor.setBackgroundColor(mContext.getResources().getColor(R.color.color_solicitado));
        }
        else if(estado.equals("Cancelado")){
            backColor.setBackgroundColor(mContext.getResources().getColor(R.color.color_cancelado));
        }
        else if(estado.equals("Despachado")){
            backColor.setBackgroundColor(mContext.getResources().getColor(R.color.color_despachado));
        }
    }


    @Override
    public void onClick(View v) {
        if(mEvtRecyclerView != null) {
            int idBtn = v.getId();

            // Each branch reads the tag only after matching the view id. A monitor tap passes the
            // focus view as the parent, which lets the receiver tell it apart from a row tap.
            if(idBtn == R.id.btnMonitorear){
                Object[] _oResult = (Object[])itemView.getTag();
                int index       = (Integer) _oResult[0];
                Object dto      = _oResult[1];

                mEvtRecyclerView.onEvtRecyclerViewChildClick(v, index, focus, dto);
            }
            else if(idBtn ==  R.id.itemFocus){
                Object[] _oResult = (Object[])itemView.getTag();
                int index       = (Integer) _oResult[0];
                Object dto      = _oResult[1];

                mEvtRecyclerView.onEvtRecyclerViewClick(v, index, dto);
            }
        }
    }
}
