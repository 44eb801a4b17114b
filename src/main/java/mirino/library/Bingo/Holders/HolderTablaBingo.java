/*
 * Binds a bingo board to a list row in one of two display modes, and shows the board's number when
 * it is positive. Instead of overriding the two-argument setData, it declares its own setData that
 * also takes an EvtBingoView listener. HolderView.setData(holderDto, vertical, aux) therefore
 * reaches only the empty base method for this class.
 */
package mirino.library.Bingo.Holders;

import mirino.library.Bingo.Dto.TablaBingoDto;
import mirino.library.Bingo.Views.BingoView.BingoView;
import mirino.library.Bingo.Views.BingoView.EvtBingoView;
import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class HolderTablaBingo extends HolderView {

    /**
     * This is the only holder here whose vertical and horizontal layouts differ.
     */
    public static int getXml(boolean vertical) {
        if(vertical)
            return R.layout.holder_tabla_bingo;
        else
            return R.layout.holder_tabla_bingo_horizontal;
    }

    public BingoView mBingoView;
    private TextView txtTablaNumero;

    public HolderTablaBingo(Context context, View v, EvtRecyclerViewHolder evtRecyclerView) {
        super(context,v, evtRecyclerView);
        mBingoView = (BingoView) v.findViewById(R.id.mBingoView);
        txtTablaNumero = (TextView)  v.findViewById(R.id.txtTablaNumero);
    }

    public void setData(HolderDto holderDto, EvtBingoView evtBingoView, boolean esHorizontal) {
        TablaBingoDto dto = (TablaBingoDto) holderDto.dto;

        // When esHorizontal is true, the board gets no listener, false, 12 and fixed colours.
        // Otherwise it gets the supplied listener, true and 22, and setColors is not called.
        if(esHorizontal) {
            mBingoView.setData(dto, null, false, 12);
            mBingoView.setColors("#ffffff", "#1f97f2");
        }
        else {
            LogsUtil.log("ES HORIZONTAL", "TRUEEE");
            mBingoView.setData(dto, evtBingoView, true, 22);
        }

        // findViewById returns null when the inflated layout lacks this id, and in that case the
        // number label step is skipped.
        if(txtTablaNumero!=null){
            if(dto.Numero>0){
                txtTablaNumero.setVisibility(View.VISIBLE);
                txtTablaNumero.setText(mContext.getResources().getString(R.string.tabla_numero)+": "+dto.Numero);
            } else {
                txtTablaNumero.setVisibility(View.GONE);
            }
        }
    }

}
