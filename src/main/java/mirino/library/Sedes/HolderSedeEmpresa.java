/*
 * Binds one branch to a grid cell and forwards taps on the cell's focus view to the list's event
 * listener. setData casts the row's payload to SedeDto and fills image, name, rating, delivery
 * time, address and an optional status chip. Empty text fields hide their views, and closed
 * branches are faded by the DTO's alpha. Colors come as strings parsed at bind time; a bad value
 * is logged and leaves that view's existing color.
 */
package mirino.library.Sedes;

import mirino.library.Bingo.Holders.HolderView;
import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public class HolderSedeEmpresa extends HolderView implements View.OnClickListener {

    private TextView txtDireccion, txtTiempoAproximado, txtEstado;
    private CardView mBackgroundEmpresa;
    private TextView txtNombre;
    private ImageView mImageView;
    private TextView txtPuntuacion;
    View containterPuntuacion;
    public CardView containerEstado;

    /**
     * Both branches return the same layout.
     */
    public static int getXml(boolean preferred) {
        return preferred ? R.layout.holder_sede : R.layout.holder_sede;
    }

    public HolderSedeEmpresa(Context mContext, View itemView, EvtRecyclerViewHolder mEvtRecyclerView) {
        super(mContext, itemView, mEvtRecyclerView);

        txtDireccion = itemView.findViewById(R.id.txtDireccion);
        txtTiempoAproximado = itemView.findViewById(R.id.txtTiempoEntrega);
        containterPuntuacion = itemView.findViewById(R.id.containterPuntuacion);
        txtEstado = itemView.findViewById(R.id.txtEstado);
        mBackgroundEmpresa = itemView.findViewById(R.id.mBackgroundEmpresa);
        containerEstado = itemView.findViewById(R.id.containerEstado);
        mImageView = itemView.findViewById(R.id.mImageView);
        txtNombre = itemView.findViewById(R.id.txtNombre);
        txtPuntuacion = itemView.findViewById(R.id.txtPuntuacion);
        itemView.findViewById(R.id.itemFocus).setOnClickListener(this);
    }

    @Override
    public void setData(HolderDto dto, boolean selectable) {
        super.setData(dto, selectable);
        SedeDto sedeDto = (SedeDto) dto.dto;
        loadImage(mImageView, 200, 200, false, sedeDto.Imagen);
        // Estado 1 means open; closed sedes are faded
        if (sedeDto.Estado == 1) {
            mBackgroundEmpresa.setAlpha(1);
        }else {
            // AlfaCerrado falls back to 0.2 when the JSON lacks it, so closed cells default to 20%
            // opacity.
            mBackgroundEmpresa.setAlpha(sedeDto.AlfaCerrado);
        }
        // The rating block shows only for ratings above zero; a 0 rating hides it though its text
        // is still set.
        if(sedeDto.Calificacion>0){
            containterPuntuacion.setVisibility(View.VISIBLE);
        }else{
            containterPuntuacion.setVisibility(View.GONE);
        }
        if (!Utilss.isEmpty(sedeDto.TiempoEntrega)) {
            txtTiempoAproximado.setText(sedeDto.TiempoEntrega);
            txtTiempoAproximado.setVisibility(View.VISIBLE);
        } else {
            txtTiempoAproximado.setVisibility(View.GONE);
        }
        if (!Utilss.isEmpty(sedeDto.Direccion)) {
            txtDireccion.setText(sedeDto.Direccion);
            txtDireccion.setVisibility(View.VISIBLE);
        } else {
            txtDireccion.setVisibility(View.GONE);
        }
        txtNombre.setText(sedeDto.Nombre);
        txtPuntuacion.setText(sedeDto.Calificacion+"");
        if (!Utilss.isEmpty(sedeDto.TextoEstado)) {

            txtEstado.setVisibility(View.VISIBLE);
            txtEstado.setText(sedeDto.TextoEstado);
            // Both colors share one try, so a bad status background color also skips the text
            // color.
            try {
                containerEstado.setCardBackgroundColor(Color.parseColor(sedeDto.ColorEstado));
                txtEstado.setTextColor(Color.parseColor(sedeDto.ColorTextoEstado));
            } catch (Exception e) {
                LogsUtil.log("error parseColor", e);
            }
        } else {
            txtEstado.setVisibility(View.GONE);
        }



        try {
            mBackgroundEmpresa.setCardBackgroundColor(Color.parseColor(sedeDto.ColorFondo));
        } catch (Exception e) {
            LogsUtil.log("error parseColor", e);
        }

    }

    @Override
    public void onClick(View view) {
        if (mEvtRecyclerView != null) {
            Object[] array = (Object[]) itemView.getTag();
            int position = (int) array[0];
            Object Object = array[1];
            mEvtRecyclerView.onEvtRecyclerViewClick(view, position, Object);
        }
    }

}
