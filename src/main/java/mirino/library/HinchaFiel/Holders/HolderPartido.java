/*
 * Binds one match card in a RecyclerView. setData takes the PartidoDto carried in the HolderDto
 * and fills in the cover image, each team's logo, short name and goals, the optional text and
 * status, and the date formatted through PartidoDto.getFecha. Views are looked up once in the
 * constructor and reused for every item bound to this holder.
 */
package mirino.library.HinchaFiel.Holders;

import mirino.library.Bingo.Holders.HolderView;
import mirino.library.Dto.HolderDto;
import mirino.library.HinchaFiel.Dto.PartidoDto;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HolderPartido extends HolderView{
    private TextView txtTexto, txtNombreEquipo1, txtGolesEquipo1, txtNombreEquipo2, txtGolesEquipo2;
    private TextView txtEstado, txtFecha;
    private ImageView img;
    private ImageView imgEquipo1, imgEquipo2;

    public static int getXml(boolean isTablet) {
        return isTablet ? R.layout.holder_partido : R.layout.holder_partido;
    }

    public HolderPartido(Context context, View v, EvtRecyclerViewHolder eventHolder) {
        super(context, v, eventHolder);

        img = v.findViewById(R.id.img);
        imgEquipo1 = v.findViewById(R.id.imgEquipo1);
        txtNombreEquipo1 = v.findViewById(R.id.txtNombreEquipo1);
        txtGolesEquipo1 = v.findViewById(R.id.txtGolesEquipo1);
        txtNombreEquipo2 = v.findViewById(R.id.txtNombreEquipo2);
        imgEquipo2 = v.findViewById(R.id.imgEquipo2);
        txtGolesEquipo2 = v.findViewById(R.id.txtGolesEquipo2);
        txtTexto = v.findViewById(R.id.txtTexto);
        txtEstado = v.findViewById(R.id.txtEstado);
        txtFecha = v.findViewById(R.id.txtFecha);
    }

    /**
     * SETEAR INFORMACIÓN EN EL HOLDER, APARTIR DEL OBJETO
     * @param holderDto CONTENIDO CON TODA LA INFORMACION QUE SE DEBE MOSTRAR
     * @param isOption SI ESTA SELECCIONADO O NO
     */
    @Override
    public void setData(HolderDto holderDto, boolean isOption) {
        super.setData(holderDto, isOption);
        // The adapter must pair this holder only with HolderDto items whose dto is a PartidoDto;
        // any other type throws ClassCastException.
        PartidoDto partidoDto = (PartidoDto) holderDto.dto;

        // Each optional part is set to shown or hidden on every bind because holders are recycled:
        // without the VISIBLE branch, a view hidden for one match would stay hidden for the next.
        if(!Utilss.isEmpty(partidoDto.Imagen)){
            img.setVisibility(View.VISIBLE);
            loadImage(img, partidoDto.Ancho, partidoDto.Alto, partidoDto.Crop, partidoDto.Imagen);
        }else{
            img.setVisibility(View.GONE);
        }

        // Team logos use a fixed 200 by 200 request with false for crop, unlike the cover, which
        // uses the match's own size and crop values.
        loadImage(imgEquipo1, 200, 200, false, partidoDto.EquipoDto1.Logo);
        txtNombreEquipo1.setText(partidoDto.EquipoDto1.NombreCorto);
        // Goals are turned into a String, so 3 becomes "3", because setText with an int would
        // treat it as a string resource id.
        txtGolesEquipo1.setText(partidoDto.EquipoDto1.Goles+"");

        loadImage(imgEquipo2, 200, 200, false, partidoDto.EquipoDto2.Logo);
        txtNombreEquipo2.setText(partidoDto.EquipoDto2.NombreCorto);
        txtGolesEquipo2.setText(partidoDto.EquipoDto2.Goles+"");

        if(!Utilss.isEmpty(partidoDto.Texto)){
            txtTexto.setVisibility(View.VISIBLE);
            txtTexto.setText(partidoDto.Texto);
        }else{
            txtTexto.setVisibility(View.GONE);
        }

        if(!Utilss.isEmpty(partidoDto.Estado)){
            txtEstado.setVisibility(View.VISIBLE);
            txtEstado.setText(partidoDto.Estado);
        }else{
            txtEstado.setVisibility(View.GONE);
        }

        txtFecha.setText(partidoDto.getFecha(mContext));
    }


}
