/*
 * Renders a company as a square card in holder_empresa_cuadrada and passes taps on the card to the
 * list listener. setInfo and setInfoHorizontal run the same steps for EmpresaDto and
 * EmpresaDtoOptimizado. Each loads or clears the logo, picks the coming-soon or closed label and
 * overlay, and tints the focus card with ColorFondo. For that last step the focus view must be a
 * CardView and ColorFondo a string Color.parseColor accepts, or it throws. onClick reads the
 * position and item from the item view's tag.
 */
package mirino.library.Holders;

import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.EmpresaDtoOptimizado;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class HolderEmpresaCuadradoVertical extends RecyclerView.ViewHolder implements View.OnClickListener{
    private EvtRecyclerViewHolder mEvtRecyclerView;
    private Context mContext;

    private TextView txtAbierto;
    private TextView txtNombre;
    private TextView txtUbicacion;
    private ImageView mBackgroundEmpresa;
    private ImageView mRound;

    public View containerCerrado;
    public View focus;
    private ImageView mImageView;

    /**
     * Both branches return holder_empresa_cuadrada, so vertical does not change the layout.
     */
    public static int getXml(boolean vertical) {

        if(vertical) {

            return R.layout.holder_empresa_cuadrada;
        }
        else {
            return R.layout.holder_empresa_cuadrada;
        }
    }

    public HolderEmpresaCuadradoVertical(Context context, View itemView, EvtRecyclerViewHolder evt) {
        super(itemView);


        mContext = context;
        mEvtRecyclerView = evt;


        txtAbierto = (TextView) itemView.findViewById(R.id.txtAbierto);
        txtNombre = (TextView) itemView.findViewById(R.id.txtNombre);
        txtUbicacion = (TextView) itemView.findViewById(R.id.txtUbicacion);
        mBackgroundEmpresa = (ImageView) itemView.findViewById(R.id.mBackgroundEmpresa);
        mRound= (ImageView) itemView.findViewById(R.id.mRound);

        containerCerrado = itemView.findViewById(R.id.containerCerrado);
        mImageView = (ImageView) itemView.findViewById(R.id.mImageView);


        focus = itemView.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);
    }

    public void setInfo(EmpresaDto dto, boolean vertical) {


        // Without a logo the recycled ImageView is cleared.
        if(dto.Logo.length() > 0)
            Picasso.get().load(Uri.parse(dto.Logo)).resize(300, 300).centerInside().into(mImageView);
        else {
            Picasso.get().cancelRequest(mImageView);
            mImageView.setImageDrawable(null);
        }


        // A coming-soon company shows the overlay and the proximamente label whatever its opening
        // state.
        if(dto.IsProximamente) {
            containerCerrado.setVisibility(View.VISIBLE);
            txtAbierto.setText(mContext.getResources().getString(R.string.proximamente));
        }
        else {
            txtAbierto.setText(mContext.getResources().getString(R.string.cerrado));

            // Only IsAbierto false with HabilitarPedidoHorario false shows the overlay. An open
            // company, or a closed one that takes orders by schedule, gets GONE, so a recycled row
            // drops an earlier overlay.
            if (!dto.IsAbierto && !dto.HabilitarPedidoHorario)
                containerCerrado.setVisibility(View.VISIBLE);
            else
                containerCerrado.setVisibility(View.GONE);
        }

        ((CardView)focus).setCardBackgroundColor(Color.parseColor(dto.ColorFondo));
    }



    /**
     * Mirrors setInfo for the lighter dto, with the same 300x300 logo size, overlay rule and
     * CardView tint.
     */
    public void setInfoHorizontal(EmpresaDtoOptimizado dto) {

        if(dto.Logo.length() > 0)
            Picasso.get().load(Uri.parse(dto.Logo)).resize(300, 300).centerInside().into(mImageView);
        else {
            Picasso.get().cancelRequest(mImageView);
            mImageView.setImageDrawable(null);
        }

        if(dto.IsProximamente) {
            containerCerrado.setVisibility(View.VISIBLE);
            txtAbierto.setText(mContext.getResources().getString(R.string.proximamente));
        }
        else {
            txtAbierto.setText(mContext.getResources().getString(R.string.cerrado));

            if (!dto.IsAbierto && !dto.HabilitarPedidoHorario)
                containerCerrado.setVisibility(View.VISIBLE);
            else
                containerCerrado.setVisibility(View.GONE);
        }

        ((CardView)focus).setCardBackgroundColor(Color.parseColor(dto.ColorFondo));
    }

    @Override
    public void onClick(View v) {

        if(mEvtRecyclerView != null) {
            // The adapter must have tagged the item view with an Object array holding the Integer
            // position at index 0 and the item at index 1.
            Object[] data = (Object[]) itemView.getTag();
            int position = (Integer) data[0];
            Object dto = data[1];
            mEvtRecyclerView.onEvtRecyclerViewClick(v, position, dto);
        }
    }
}
