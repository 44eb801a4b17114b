/*
 * Binds one item of a list to a row that shows the item's image and a bold-labelled date taken
 * from getFechaDescarga. The date line is hidden when that date is empty.
 */
package mirino.library.FormularioDinamico.Holders;

import mirino.library.Bingo.Holders.HolderView;
import mirino.library.Dto.HolderDto;
import mirino.library.FormularioDinamico.Dto.FormularioDinamicoDto;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HolderFormularioDinamicoOffline extends HolderView {

    /**
     * Both branches return the same layout, so isGrid does not change which row layout is
     * inflated.
     */
    public static int getXml(boolean isGrid)
    {
        if(isGrid)
            return R.layout.holder_formulario_dinamico_offline;
        else
            return R.layout.holder_formulario_dinamico_offline;
    }

    private ImageView img;
    private TextView txtFecha;

    public HolderFormularioDinamicoOffline(Context context, View itemView, EvtRecyclerViewHolder evt) {
        super(context, itemView, evt);
        img = itemView.findViewById(R.id.img);
        txtFecha = itemView.findViewById(R.id.txtFecha);
    }

    @Override
    public void setData(HolderDto data, boolean isFirstOne) {
        super.setData(data, isFirstOne);
        // data.dto must hold a FormularioDinamicoDto, or the cast throws ClassCastException.
        FormularioDinamicoDto o = (FormularioDinamicoDto) data.dto;
        loadImage(img, 500, 300, false, o.Imagen);

        String fecha = o.getFechaDescarga(mContext);
        // Visibility is set in both branches, so a row bound again for another item never keeps
        // the previous item's date line.
        if(!Utilss.isEmpty(fecha))
        {
            fecha = "<b>Fecha de descarga: </b> " + fecha;
            txtFecha.setText(Html.fromHtml(fecha));
            txtFecha.setVisibility(View.VISIBLE);
        }
        else
            txtFecha.setVisibility(View.GONE);
    }

}
