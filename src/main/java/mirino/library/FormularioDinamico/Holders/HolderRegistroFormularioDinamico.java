/*
 * Binds one item of a list to a row that shows its name, an HTML description and a bold-labelled
 * date. The date line is hidden when getFechaDescarga returns an empty value.
 */
package mirino.library.FormularioDinamico.Holders;

import mirino.library.Bingo.Holders.HolderView;
import mirino.library.Dto.HolderDto;
import mirino.library.FormularioDinamico.Dto.RegistroFormularioDinamicoDto;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class HolderRegistroFormularioDinamico extends HolderView {

    /**
     * isGrid is ignored in effect, because both branches return the same row layout.
     */
    public static int getXml(boolean isGrid)
    {
        if(isGrid)
            return R.layout.holder_registro_formulario_dinamico;
        else
            return R.layout.holder_registro_formulario_dinamico;
    }

    private TextView txtFecha;
    private TextView txtNombre;
    private TextView txtDescripcion;

    public HolderRegistroFormularioDinamico(Context context, View itemView, EvtRecyclerViewHolder evt) {
        super(context, itemView, evt);
        txtNombre = itemView.findViewById(R.id.txtNombre);
        txtDescripcion = itemView.findViewById(R.id.txtDescripcion);
        txtFecha = itemView.findViewById(R.id.txtFecha);
    }

    @Override
    public void setData(HolderDto data, boolean isFirstOne) {
        super.setData(data, isFirstOne);
        // The cast requires data.dto to be a RegistroFormularioDinamicoDto, otherwise
        // ClassCastException is thrown.
        RegistroFormularioDinamicoDto o = (RegistroFormularioDinamicoDto) data.dto;

        String fecha = o.getFechaDescarga(mContext);
        // Setting visibility in both branches means a row bound again does not keep a date shown
        // for an earlier item.
        if(!Utilss.isEmpty(fecha))
        {
            fecha = "<b>Fecha: </b> " + fecha;
            txtFecha.setText(Html.fromHtml(fecha));
            txtFecha.setVisibility(View.VISIBLE);
        }
        else
            txtFecha.setVisibility(View.GONE);

        txtNombre.setText(o.Nombre);
        // DescripcionHtml is parsed as HTML, so tags in it render as formatting and are not shown
        // as text.
        txtDescripcion.setText(Html.fromHtml(o.DescripcionHtml));
    }

}
