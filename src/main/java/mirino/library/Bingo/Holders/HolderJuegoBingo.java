/*
 * Binds a bingo game to a list row and switches layout by Estado. A value of 3 shows the end date
 * in the winner section, and any other value shows the start date, fill type and optional
 * requirement in the game section. The inherited focus overlay is visible only for a game that is
 * not in state 3 and whose CumpleCondiciones is true. Rows that fail the conditions are dimmed to
 * 70% opacity. A click on the winners button reaches HolderView.onClick, which passes it to
 * onButtonClick here, and that forwards it to the listener as a child click.
 */
package mirino.library.Bingo.Holders;

import mirino.library.Bingo.Dto.JuegoBingoDto;
import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HolderJuegoBingo extends HolderView{

    /**
     * Both branches return the same layout.
     */
    public static int getXml(boolean vertical) {
        if(vertical)
            return R.layout.holder_juego_bingo;
        else
            return R.layout.holder_juego_bingo;
    }

    private View containerJuego, containerGanador;
    private ImageView imagenTipo, imagenPremio;
    private TextView txtTextoTipo, txtFecha, txtTextoCondiciones, txtNombrePremio, txtFechaFin, txtNombreJuego;
    private View containerHolder;

    public HolderJuegoBingo(Context context, View v, EvtRecyclerViewHolder evtRecyclerView) {
        super(context,v, evtRecyclerView);

        containerJuego = v.findViewById(R.id.containerJuego);
        containerGanador = v.findViewById(R.id.containerGanador);
        imagenTipo = (ImageView)  v.findViewById(R.id.imagenTipo);
        imagenPremio = (ImageView)  v.findViewById(R.id.imagenPremio);
        txtTextoTipo = (TextView)  v.findViewById(R.id.txtTextoTipo);
        txtFecha = (TextView)  v.findViewById(R.id.txtFecha);
        txtFechaFin = (TextView)  v.findViewById(R.id.txtFechaFin);
        txtTextoCondiciones = (TextView)  v.findViewById(R.id.txtTextoCondiciones);
        txtNombrePremio = (TextView)  v.findViewById(R.id.txtNombrePremio);
        txtNombreJuego = (TextView)  v.findViewById(R.id.txtNombreJuego);
        containerHolder = v.findViewById(R.id.containerHolder);


        // Because the id is not itemFocus, HolderView.onClick routes this button to onButtonClick
        // rather than to the row click.
        v.findViewById(R.id.btnGanadores).setOnClickListener(this);
    }

    @Override
    public void setData(HolderDto holderDto, boolean vertical) {
        super.setData(holderDto,vertical);
        final JuegoBingoDto dto = (JuegoBingoDto) holderDto.dto;

        // The type icon is scaled inside 100x100 and the prize image inside 500x300, neither one
        // cropped.
        loadImage(imagenTipo, 100,100,false, dto.ImagenTipo);
        loadImage(imagenPremio,500,300,false, dto.getPremioImagen());
        txtNombrePremio.setText(mContext.getString(R.string.premio)+": "+dto.getPremioNombre());
        txtNombreJuego.setText(dto.Nombre);

        // Estado 3 selects the winner section. Every other value is treated the same way, as an
        // active game.
        if(dto.Estado==3){
            txtFechaFin.setText(dto.getFechaFin(mContext));
            containerJuego.setVisibility(View.GONE);
            containerGanador.setVisibility(View.VISIBLE);
            // Hiding focus removes the row click for games in state 3.
            focus.setVisibility(View.GONE);


        } else {
            txtFecha.setText(dto.getFecha(mContext));
            txtTextoTipo.setText(mContext.getString(R.string.llenar_tabla_en)+": "+dto.TextoTipo);

            // The requirement line appears only when the text is not empty, and it is hidden
            // otherwise so recycled rows drop old text.
            if(!Utilss.isEmpty(dto.TextoCondiciones)){
                txtTextoCondiciones.setVisibility(View.VISIBLE);
                txtTextoCondiciones.setText(mContext.getString(R.string.requisito)+": "+dto.TextoCondiciones);
            } else {
                txtTextoCondiciones.setVisibility(View.GONE);
            }

            containerJuego.setVisibility(View.VISIBLE);
            containerGanador.setVisibility(View.GONE);
            focus.setVisibility(View.VISIBLE);
        }

        // This runs after the state branch so it can override it: failing conditions hide focus
        // even for an active game. Alpha is reset to 1.0 in the other case because views are
        // recycled.
        if(dto.CumpleCondiciones){
            containerHolder.setAlpha(1.0f);
        } else {
            focus.setVisibility(View.GONE);
            containerHolder.setAlpha(0.7f);
        }



    }

    @Override
    public void onButtonClick(View v, int position, Object data) {
        super.onButtonClick(v,position,data);


        if (v.getId() == R.id.btnGanadores) {
            // Besides position and data from the tag, itemView is passed so the listener gets the
            // whole row.
            mEvtRecyclerView.onEvtRecyclerViewChildClick(v,position,itemView, data);
        }
    }
}
