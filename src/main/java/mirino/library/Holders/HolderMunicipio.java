/*
 * Shows one location as a single line of text. Taps on the row's focus area go to the recycler
 * callback with the position and item taken from the row's tag. The text is reset from
 * LocationDto.getLocation on each bind.
 */
package mirino.library.Holders;

import mirino.library.Dto.LocationDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class HolderMunicipio extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View focus;
    public TextView txtTitle;
    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    public static int getXml() {
        return R.layout.holder_municipio;
    }

    public HolderMunicipio(Context context, View itemView, EvtRecyclerViewHolder evtRecyclerView) {
        super(itemView);

        mContext = context;
        mEvtRecyclerView = evtRecyclerView;

        focus = itemView.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);

        txtTitle = itemView.findViewById(R.id.txtTitle);
    }

    public void setInfo(LocationDto dto) {
        txtTitle.setText(dto.getLocation());
    }


    @Override
    public void onClick(View v) {
        // With no callback, the tap is dropped. The tag must be an Object[] holding an Integer
        // position and then the item.
        if(mEvtRecyclerView != null) {
            Object[] _oResult = (Object[])itemView.getTag();
            int index       = (Integer) _oResult[0];
            Object dto      = _oResult[1];

            mEvtRecyclerView.onEvtRecyclerViewClick(v, index, dto);
        }
    }
}
