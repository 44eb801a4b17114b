/*
 * Recycler view holder that shows one ball. It finds the BalotaView in the inflated layout and, on
 * each bind, passes the item's BalotaDto to it and sets its margin.
 */
package mirino.library.Bingo.Holders;

import mirino.library.Bingo.Dto.BalotaDto;
import mirino.library.Bingo.Views.BalotaView.BalotaView;
import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;

/**
 * Holder que despliega una balota
 */


public class HolderBalota extends HolderView {
    public BalotaView mBalotaView;

    /**
     * Both orientations use the same holder_balota layout.
     */
    public static int getXml(boolean mVertical) {
        if(mVertical)
            return R.layout.holder_balota;
        else
            return R.layout.holder_balota;
    }

    public HolderBalota(Context mContext, View view, EvtRecyclerViewHolder mEvtRecyclerView) {
        super(mContext, view, mEvtRecyclerView);

        mBalotaView  = (BalotaView) view.findViewById(R.id.mBalotaView);
    }

    @Override
    public void setData(HolderDto oHolder, boolean itemActivo) {
        super.setData(oHolder, itemActivo);
        // The holder's dto must be a BalotaDto. Any other type throws ClassCastException.
        BalotaDto oBalota = (BalotaDto) oHolder.dto;

        mBalotaView.setData(oBalota, null, 15);
        // getDimensionPixelSize rounds the p4 dimension to whole pixels for the first margin
        // argument. The other two arguments are zero.
        mBalotaView.setMargen(mContext.getResources().getDimensionPixelSize(R.dimen.p4), 0, 0);
    }
}
