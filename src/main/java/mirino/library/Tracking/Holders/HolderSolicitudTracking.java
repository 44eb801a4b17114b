/*
 * Binds one tracking entry to a list row. The constructor looks up the date, description and image
 * views once, and setData fills them from the row's SolicitudTrackingDto, hiding the date and the
 * image when they are empty.
 */
package mirino.library.Tracking.Holders;

import mirino.library.Bingo.Holders.HolderView;
import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.Tracking.Dto.SolicitudTrackingDto;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HolderSolicitudTracking extends HolderView
{
    private TextView txtFecha, txtDescripcion;
    private ImageView img;

    public static int getXml(boolean isYoutube)
    {
        // Both branches return the same layout, so the flag does not change the row.
        if (isYoutube) return R.layout.holder_solicitud_tracking;
        else return R.layout.holder_solicitud_tracking;
    }

    public HolderSolicitudTracking(Context mContext, View view, EvtRecyclerViewHolder mEvt)
    {
        super(mContext, view, mEvt);

        txtDescripcion = view.findViewById(R.id.txtDescripcion);
        txtFecha = view.findViewById(R.id.txtFecha);
        img = view.findViewById(R.id.img);
    }

    @Override
    public void setData(HolderDto holderDto, boolean expandir)
    {
        super.setData(holderDto, expandir);
        // The row's dto must be a SolicitudTrackingDto, or this cast throws.
        SolicitudTrackingDto aux = (SolicitudTrackingDto)holderDto.dto;
        String date = aux.getFecha(mContext);
        // Visibility is set in both branches, so a reused row never keeps the previous entry's
        // date.
        if(!Utilss.isEmpty(date))
        {
            txtFecha.setText(date);
            txtFecha.setVisibility(View.VISIBLE);
        }
        else txtFecha.setVisibility(View.GONE);


        txtDescripcion.setText(aux.Descripcion);

        // The image view is hidden when Imagen is empty and shown otherwise, so a reused row never
        // shows a stale image.
        if(!Utilss.isEmpty(aux.Imagen))
        {
            loadImage(img,200,240,false,aux.Imagen);
            img.setVisibility(View.VISIBLE);
        }
        else img.setVisibility(View.GONE);
    }
}
