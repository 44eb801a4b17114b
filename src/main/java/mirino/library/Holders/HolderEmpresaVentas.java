/*
 * Shows a company's sales summary in a list row: logo, name, address, background tint, and the
 * figures for deliveries, percentage and earnings. The constructor finds the views once. setInfo
 * fills them from an EmpresaDto. onClick passes the position and item stored in the item view's
 * tag to the list listener when the row's focus view is tapped.
 */
package mirino.library.Holders;

import mirino.library.Dto.EmpresaDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class HolderEmpresaVentas extends RecyclerView.ViewHolder implements View.OnClickListener{
    private EvtRecyclerViewHolder mEvtRecyclerView;
    private Context mContext;

    private TextView txtDomicilios;
    private TextView txtPorcentaje;
    private TextView txtGanancias;
    private TextView txtNombre;
    private TextView txtUbicacion;
    private ImageView mBackgroundEmpresa;
    private ImageView mRound;
    private ImageView mImageView;

    public View containerCerrado;

    public View focus;

    /**
     * Both branches return holder_empresa_ventas, so the flag does not change the layout.
     */
    public static int getXml(boolean vertical) {

        if(vertical) {

            return R.layout.holder_empresa_ventas;
        }
        else {
            return R.layout.holder_empresa_ventas;
        }
    }

    public HolderEmpresaVentas(Context context, View itemView, EvtRecyclerViewHolder evt) {
        super(itemView);


        mContext = context;
        mEvtRecyclerView = evt;


        txtDomicilios = (TextView) itemView.findViewById(R.id.txtDomicilios);
        txtPorcentaje = (TextView) itemView.findViewById(R.id.txtPorcentaje);
        txtGanancias = (TextView) itemView.findViewById(R.id.txtGanancias);
        txtNombre = (TextView) itemView.findViewById(R.id.txtNombre);
        txtUbicacion = (TextView) itemView.findViewById(R.id.txtUbicacion);
        mBackgroundEmpresa = (ImageView) itemView.findViewById(R.id.mBackgroundEmpresa);
        mRound= (ImageView) itemView.findViewById(R.id.mRound);
        mImageView = (ImageView) itemView.findViewById(R.id.mImageView);

        containerCerrado = itemView.findViewById(R.id.containerCerrado);



        focus = itemView.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);
    }

    public void setInfo(EmpresaDto dto) {

        // The logo is requested at 340x300 with centerInside, so it scales to fit within that box
        // and keeps its aspect ratio. An empty Logo cancels any pending load and clears the
        // recycled image instead.
        if(dto.Logo.length() > 0) {
            Picasso.get().load(Uri.parse(dto.Logo)).resize(340, 300).centerInside().into(mImageView);
        } else {
            Picasso.get().cancelRequest(mImageView);
            mImageView.setImageDrawable(null);
        }


        // Only the exact lowercase string "#ffffff" shows the round marker; any other value,
        // including "#FFFFFF", hides it.
        if(dto.ColorFondo.equals("#ffffff")) {
            mRound.setVisibility(View.VISIBLE);
        }
        else {
            mRound.setVisibility(View.GONE);
        }


        if(Build.VERSION.SDK_INT >= 8) {

            // Color.parseColor throws IllegalArgumentException when ColorFondo is not a colour
            // string it can parse.
            int color = Color.parseColor(dto.ColorFondo);
            mBackgroundEmpresa.setColorFilter(color);
        }


        txtNombre.setText(dto.Nombre);
        txtUbicacion.setText(dto.Direccion);


        // Each figure is turned into text by concatenation. The percent sign goes before the
        // value, so a Porcentaje of 15 shows "%15". The earnings text comes from
        // getGananciasPesos.
        txtDomicilios.setText(dto.Domicilios + "");
        txtPorcentaje.setText("%" + dto.Porcentaje);
        txtGanancias.setText("" + dto.getGananciasPesos());


    }



    @Override
    public void onClick(View v) {

        if(mEvtRecyclerView != null) {
            // The tag must be an Object array with the Integer position at index 0 and the item at
            // index 1, or these casts throw.
            Object[] data = (Object[]) itemView.getTag();
            int position = (Integer) data[0];
            Object dto = data[1];
            mEvtRecyclerView.onEvtRecyclerViewClick(v, position, dto);
        }
    }
}
