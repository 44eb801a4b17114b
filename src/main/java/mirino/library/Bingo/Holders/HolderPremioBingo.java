/*
 * Binds a prize to a list row, showing its image, prize name, bingo name and formatted date.
 * Claimed prizes are dimmed to 70% and lose the focus overlay, so only unclaimed prizes can be
 * opened through HolderView.onClick.
 */
package mirino.library.Bingo.Holders;

import mirino.library.Bingo.Dto.PremioBingoDto;
import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HolderPremioBingo extends HolderView {

    public static int getXml(boolean vertical) {
        if(vertical)
            return R.layout.holder_premio_bingo;
        else
            return R.layout.holder_premio_bingo;
    }

    private View containerHolder;
    private ImageView imagenPremio;
    private TextView txtFechaFin, txtNombrePremio, txtNombreBingo;

    public HolderPremioBingo(Context context, View v, EvtRecyclerViewHolder evtRecyclerView) {
        super(context,v, evtRecyclerView);

        imagenPremio = (ImageView)  v.findViewById(R.id.imagenPremio);
        txtFechaFin = (TextView)  v.findViewById(R.id.txtFechaFin);
        txtNombrePremio = (TextView)  v.findViewById(R.id.txtNombrePremio);
        txtNombreBingo = (TextView)  v.findViewById(R.id.txtNombreBingo);
        containerHolder = v.findViewById(R.id.containerHolder);

    }

    @Override
    public void setData(HolderDto holderDto, boolean vertical) {
        super.setData(holderDto,vertical);
        final PremioBingoDto dto = (PremioBingoDto) holderDto.dto;

        // Same 500x300 uncropped sizing as the prize image in HolderJuegoBingo.
        loadImage(imagenPremio, 500,300,false, dto.Imagen);
        txtNombrePremio.setText(dto.Nombre);
        txtNombreBingo.setText(dto.NombreBingo);
        txtFechaFin.setText(dto.getFecha(mContext));


        // Uses focus without a null check, so the layout must contain itemFocus, because the base
        // constructor leaves focus null otherwise. Both branches set alpha and visibility so
        // recycled rows do not keep the claimed look.
        if(dto.IsReclamado){
            focus.setVisibility(View.GONE);
            containerHolder.setAlpha(0.7f);
        } else {
            containerHolder.setAlpha(1.0f);
            focus.setVisibility(View.VISIBLE);
        }
    }

}
