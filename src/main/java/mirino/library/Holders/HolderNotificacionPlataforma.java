/*
 * Shows one platform notification card with its title, its body and a labelled date. Taps on the
 * card go to the recycler callback with the position and item from the row's tag. Each bind
 * overwrites all three text views, so a reused card shows only the current notification.
 */
package mirino.library.Holders;

import mirino.library.Dto.NotificacionPlataformaDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public class HolderNotificacionPlataforma extends HolderParent implements View.OnClickListener {

    public CardView focus;
    public TextView txtTitle, txtFecha, txtDescripcion;
    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    public static int getXml() {
        return R.layout.holder_notificacion_plataforma;
    }

    public HolderNotificacionPlataforma(Context context, View itemView, EvtRecyclerViewHolder evtRecyclerView) {
        super(itemView);

        mContext = context;
        mEvtRecyclerView = evtRecyclerView;

        focus = itemView.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);

        txtTitle = itemView.findViewById(R.id.txtTitle);
        txtFecha = itemView.findViewById(R.id.txtFecha);
        txtDescripcion = itemView.findViewById(R.id.txtDescripcion);
    }

    public void setInfo(NotificacionPlataformaDto dto) {
        txtTitle.setText(dto.Titulo);
        txtDescripcion.setText(dto.Descripcion);

        // The date line is built from the localized label, a colon and the date text from
        // getFecha.
        txtFecha.setText(mContext.getResources().getString(R.string.fecha)+ ": "+ dto.getFecha(mContext));
    }


    @Override
    public void onClick(View v) {
        if(mEvtRecyclerView != null) {
            // The tag is read when the tap happens rather than kept from the constructor, so the
            // position and item come from the latest bind.
            Object[] _oResult = (Object[])itemView.getTag();
            int index       = (Integer) _oResult[0];
            Object dto      = _oResult[1];

            mEvtRecyclerView.onEvtRecyclerViewClick(v, index, dto);
        }
    }
}
