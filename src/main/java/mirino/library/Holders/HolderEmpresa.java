/*
 * Renders a company card in one of two layouts and sends taps on the card to the list listener.
 * getXml picks the layout from a flag, and setInfo takes a flag to choose which views to fill. The
 * vertical branch fills the name, address, background tint, round marker and opening label. The
 * horizontal branch sets the closed overlay and casts the focus view to CardView to tint it.
 * setInfoHorizontal repeats the horizontal steps for EmpresaDtoOptimizado, logos load through
 * Picasso, and onClick reads the position and item from the item view's tag.
 */
package mirino.library.Holders;

import mirino.library.Dto.EmpresaDto;
import mirino.library.Dto.EmpresaDtoOptimizado;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class HolderEmpresa extends RecyclerView.ViewHolder implements View.OnClickListener{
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

    public static int getXml(boolean vertical) {

        if(vertical) {

            return R.layout.holder_empresa_vertical;
        }
        else {
            return R.layout.holder_empresa;
        }
    }

    public HolderEmpresa(Context context, View itemView, EvtRecyclerViewHolder evt) {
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

        if(vertical) {
            // Without a logo any pending load is cancelled and the previous image is cleared, so a
            // recycled view does not keep another company's logo.
            if(dto.Logo.length() > 0)
                Picasso.get().load(Uri.parse(dto.Logo)).resize(400, 400).centerInside().into(mImageView);
            else {
                Picasso.get().cancelRequest(mImageView);
                mImageView.setImageDrawable(null);
            }

            // The label is made visible first because a recycled row may have been left INVISIBLE
            // below, when it had no next opening time.
            txtAbierto.setVisibility(View.VISIBLE);

            // equals is an exact, case-sensitive match, so only the lowercase "#ffffff" shows the
            // round marker; "#FFFFFF" hides it.
            if(dto.ColorFondo.equals("#ffffff")) {
                mRound.setVisibility(View.VISIBLE);
            }
            else {
                mRound.setVisibility(View.GONE);
            }



            if(dto.IsAbierto) {
                txtAbierto.setText(mContext.getString(R.string.abierto));
                txtAbierto.setBackgroundResource(R.drawable.shape_horario);
            }
            else {
                txtAbierto.setBackgroundResource(R.drawable.shape_horario_cerrado);

                // For a closed company the label shows the next opening time from
                // getProximoHorario. An empty result hides it with INVISIBLE, which keeps its
                // space in the layout.
                String horario = dto.getProximoHorario(mContext);
                if(horario.length() > 0) {
                    txtAbierto.setText(horario);
                }
                else {
                    txtAbierto.setVisibility(View.INVISIBLE);
                }
            }


            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as an empty ColorFondo. Here the result tints the background image.
            if(Build.VERSION.SDK_INT >= 8) {

                int color = Color.parseColor(dto.ColorFondo);
                mBackgroundEmpresa.setColorFilter(color);
            }


            txtNombre.setText(dto.Nombre);
            txtUbicacion.setText(dto.Direccion);
        }
        else {

            // Horizontal logos are requested at 300x300 instead of 400x400, scaled to fit inside
            // that box.
            if(dto.Logo.length() > 0)
                Picasso.get().load(Uri.parse(dto.Logo)).resize(300, 300).centerInside().into(mImageView);
            else {
                Picasso.get().cancelRequest(mImageView);
                mImageView.setImageDrawable(null);
            }


            // Coming-soon companies show the overlay with the proximamente label. Otherwise the
            // label reads cerrado, and the overlay shows only when the company is closed and has
            // no schedule ordering: IsAbierto false with HabilitarPedidoHorario true hides it. The
            // focus view is then tinted with ColorFondo and must be a CardView.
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
    }



    /**
     * Runs the same steps as the horizontal branch of setInfo for the lighter
     * EmpresaDtoOptimizado, with the same 300x300 logo and overlay rule.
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
            // The tag must be an Object array with the Integer position at index 0 and the item at
            // index 1.
            Object[] data = (Object[]) itemView.getTag();
            int position = (Integer) data[0];
            Object dto = data[1];
            mEvtRecyclerView.onEvtRecyclerViewClick(v, position, dto);
        }
    }
}
