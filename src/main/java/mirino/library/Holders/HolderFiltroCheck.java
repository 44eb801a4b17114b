/*
 * Binds one filter option to a row that shows its description and a check icon, and sends taps on
 * the row's focus area to the shared recycler callback. The constructor finds the text and icon
 * views once. setInfo rewrites both on every bind, so a reused row keeps nothing from the option
 * it showed before.
 */
package mirino.library.Holders;

import mirino.library.Dto.FiltroDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class HolderFiltroCheck extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context                 mContext;
    private EvtRecyclerViewHolder   mEvtRecyclerView;
    private TextView txtDescripcion;
    private ImageView imgCheck;

    public static int getXml(){
        return R.layout.holder_filtro_check;
    }

    public HolderFiltroCheck(Context context, View itemView, EvtRecyclerViewHolder evtRecyclerView) {
        super(itemView);

        mContext = context;
        mEvtRecyclerView = evtRecyclerView;

        txtDescripcion = itemView.findViewById(R.id.txtDescripcion);
        imgCheck = itemView.findViewById(R.id.imgCheck);

        itemView.findViewById(R.id.itemFocus).setOnClickListener(this);
    }

    public void setInfo(FiltroDto dto){
        // INVISIBLE rather than GONE keeps the icon's space, so text in unchecked rows sits in the
        // same place as in checked ones.
        if(dto.IsChecked){
            imgCheck.setVisibility(View.VISIBLE);
        }
        else{
            imgCheck.setVisibility(View.INVISIBLE);

        }
        txtDescripcion.setText(dto.Descripcion);
    }

    @Override
    public void onClick(View v) {
        // With no callback set, the tap is ignored. Otherwise the row's tag must be an Object[]
        // with an Integer position at index 0 and the item at index 1, or the casts throw.
        if(mEvtRecyclerView != null){
            Object[] _oResult = (Object[])itemView.getTag();
            int position = (Integer) _oResult[0];
            Object dto   = _oResult[1];

            mEvtRecyclerView.onEvtRecyclerViewClick(v, position, dto);
        }
    }
}
