/*
 * Binds a winner entry to a list row. It shows a bingo board and its number when the board record
 * is present with a positive Id, and the user's photo and full name when a user record is present.
 * setData toggles the two sections independently, so a row can show a board, a user, both or
 * neither. Click routing and image loading come from HolderView.
 */
package mirino.library.Bingo.Holders;

import mirino.library.Bingo.Dto.GanadorTablaBingoDto;
import mirino.library.Bingo.Views.BingoView.BingoView;
import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HolderGanadorTablaBingo extends HolderView {

    /**
     * Both branches return the same layout, so orientation does not change what is inflated.
     */
    public static int getXml(boolean vertical) {
        if(vertical)
            return R.layout.holder_ganador_tabla_bingo;
        else
            return R.layout.holder_ganador_tabla_bingo;
    }

    public BingoView mBingoView;
    public View containerBingo;
    public ImageView imgUsuario;
    public TextView txtUsuario;
    public TextView txtTablaNumero;

    public HolderGanadorTablaBingo(Context context, View v, EvtRecyclerViewHolder evtRecyclerView) {
        super(context,v, evtRecyclerView);
        mBingoView = (BingoView) v.findViewById(R.id.mBingoView);
        imgUsuario = (ImageView) v.findViewById(R.id.imgUsuario);
        txtUsuario = (TextView) v.findViewById(R.id.txtUsuario);
        txtTablaNumero = (TextView) v.findViewById(R.id.txtTablaNumero);
        containerBingo = v.findViewById(R.id.containerBingo);
    }

    @Override
    public void setData(HolderDto holderDto, boolean vertical) {
        super.setData(holderDto,vertical);
        GanadorTablaBingoDto dto = (GanadorTablaBingoDto) holderDto.dto;

        LogsUtil.log("tabla isNull","-> "+(dto.Tabla==null));
        LogsUtil.log("Usuario isNull","-> "+(dto.Usuario==null));

        // A board with Id 0 or below counts as absent, and both the board container and the number
        // label are hidden.
        if(dto.Tabla!=null && dto.Tabla.Id > 0) {
            containerBingo.setVisibility(View.VISIBLE);
            // Same arguments and colours as the horizontal, listener-less branch of
            // HolderTablaBingo, so the board here is display-only.
            mBingoView.setData(dto.Tabla, null, false, 12);
            mBingoView.setColors("#ffffff", "#1f97f2");

            if(dto.Tabla.Numero>0){
                txtTablaNumero.setVisibility(View.VISIBLE);
                txtTablaNumero.setText(mContext.getResources().getString(R.string.tabla_numero)+": "+dto.Tabla.Numero);
            } else {
                // Every branch sets visibility explicitly because recycled rows would otherwise
                // keep the label from a previously bound numbered board.
                txtTablaNumero.setVisibility(View.GONE);
            }
        } else {
            containerBingo.setVisibility(View.GONE);
            txtTablaNumero.setVisibility(View.GONE);
        }
        if(dto.Usuario!=null) {
            txtUsuario.setVisibility(View.VISIBLE);
            imgUsuario.setVisibility(View.VISIBLE);

            // The photo is requested at 200x200 and cropped, so it fills a square.
            loadImage(imgUsuario,200,200,true, dto.Usuario.Imagen);
            txtUsuario.setText(dto.Usuario.NombreCompleto);
        } else{
            txtUsuario.setVisibility(View.GONE);
            imgUsuario.setVisibility(View.GONE);
        }
    }

}
