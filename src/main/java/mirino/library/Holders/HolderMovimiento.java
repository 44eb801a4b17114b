/*
 * Shows one account movement as a colored card with its amount, its date and an optional detail.
 * Taps on the card are forwarded with the row's position and item. setInfo sets every field on
 * each bind, including whether the detail is visible, so a reused card carries nothing over from
 * the movement it showed before.
 */
package mirino.library.Holders;

import mirino.library.Dto.MovimientoDto;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public class HolderMovimiento extends RecyclerView.ViewHolder implements View.OnClickListener {

    public CardView focus;
    public TextView txtTitle, txtFecha, txtDescripcion;
    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    public static int getXml() {
        return R.layout.holder_movimiento;
    }

    public HolderMovimiento(Context context, View itemView, EvtRecyclerViewHolder evtRecyclerView) {
        super(itemView);

        mContext = context;
        mEvtRecyclerView = evtRecyclerView;

        focus = itemView.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);

        txtTitle = itemView.findViewById(R.id.txtTitle);
        txtFecha = itemView.findViewById(R.id.txtFecha);
        txtDescripcion = itemView.findViewById(R.id.txtDescripcion);
    }

    public void setInfo(MovimientoDto dto) {
        // The sign picks the color: a Valor such as "-2000" contains a minus and gets the
        // cancelled color, while "2000" gets the delivered color. Valor must not be null.
        if(dto.Valor.contains("-")){
            focus.setCardBackgroundColor(mContext.getResources().getColor(R.color.color_cancelado));
        }
        else{
            focus.setCardBackgroundColor(mContext.getResources().getColor(R.color.color_entregado));
        }


        // Labels come from string resources and are joined with the raw Valor, so the amount is
        // shown exactly as stored.
        txtTitle.setText(mContext.getResources().getString(R.string.movimiento)+ ": "+ dto.Valor);
        txtFecha.setText(mContext.getResources().getString(R.string.fecha)+ ": "+ dto.getFecha(mContext));

        // When Utilss.isEmpty reports the detail empty, the text view is hidden with GONE and the
        // card shrinks to the title and date.
        if(!Utilss.isEmpty(dto.Detalle)){
            txtDescripcion.setVisibility(View.VISIBLE);
            txtDescripcion.setText(dto.Detalle);
        }
        else{
            txtDescripcion.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        if(mEvtRecyclerView != null) {
            Object[] _oResult = (Object[])itemView.getTag();
            int index       = (Integer) _oResult[0];
            Object dto      = _oResult[1];

            mEvtRecyclerView.onEvtRecyclerViewClick(v, index, dto);
        }
    }
}
