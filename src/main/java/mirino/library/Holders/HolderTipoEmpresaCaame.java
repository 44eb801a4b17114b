/*
 * Binds one company-type entry to a list row: a banner image, a company icon on a colored box, a
 * subtitle and a banner background color, all taken from a TipoEmpresaDto in setInfo. Images load
 * asynchronously through Picasso, resized before display. Taps on the row focus area and on the
 * icon button both reach onClick, which reads the position and data from the row's tag. It then
 * forwards each tap to the EvtRecyclerViewHolder as either a row click or a child click.
 */
package mirino.library.Holders;

import mirino.library.Dto.TipoEmpresaDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class HolderTipoEmpresaCaame extends RecyclerView.ViewHolder implements View.OnClickListener{
    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    private ImageView mImageView;
    private View mContainerIconEmpresa;
    private ImageView mImageViewIconEmpresa;
    public  View backgroundImage;
    public  View focus;
    private View btnIconEmpresa;
    public  TextView  txtTitle;
    public  TextView  txtDescription;

    public static int getXml(){
        return R.layout.holder_tipoempresa_caame;
    }

    /**
     * Looks up every child view once, so setInfo only writes to them; itemFocus and btnIconEmpresa
     * must exist in the layout because click listeners are attached to them right away.
     */
    public HolderTipoEmpresaCaame(Context mContext, View v, EvtRecyclerViewHolder pEvtRecyclerView, boolean conBanner) {
        super(v);
        this.mContext=mContext;
        this.mEvtRecyclerView=pEvtRecyclerView;
        this.mImageView = (ImageView)v.findViewById(R.id.mImageView);
        this.mContainerIconEmpresa = v.findViewById(R.id.mContainerIconEmpresa);
        this.mImageViewIconEmpresa = (ImageView)v.findViewById(R.id.mImageViewIconEmpresa);
        this.backgroundImage = v.findViewById(R.id.backgroundImage);
        this.focus = v.findViewById(R.id.itemFocus);
        this.focus.setOnClickListener(this);
        this.btnIconEmpresa = v.findViewById(R.id.btnIconEmpresa);
        this.btnIconEmpresa.setOnClickListener(this);
        this.txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        this.txtDescription = (TextView) v.findViewById(R.id.txtDescription);
    }

    public void setInfo(TipoEmpresaDto dto,boolean compacto){
        // Concatenating with "" makes a null SubTitulo show as the text "null" instead of
        // throwing.
        this.txtDescription.setText("" + dto.SubTitulo);

        // Banner must not be null, since length() is called on it. The compact flag picks the
        // decode size: compacto true gives 1500x750 and false gives 750x375, both 2:1.
        if(dto.Banner.length() > 0) {
            int alto = 750;
            int ancho = 1500;
            if (!compacto) {
                alto = 375;
                ancho = 750;
            }
            Picasso.get()
                    .load(Uri.parse(dto.Banner))
                    .resize(ancho, alto)
                    .centerInside()
                    .into(this.mImageView);
        }

        // Any exception from the icon load or from Color.parseColor on an unknown ColorFondo is
        // swallowed, so the icon box simply keeps its previous background.
        try {
            if (dto.getImagen().length() > 0) {
                Picasso.get()
                        .load(Uri.parse(dto.getImagen()))
                        .resize(200, 200)
                        .centerInside()
                        .into(this.mImageViewIconEmpresa);
            }

            if (dto.ColorFondo.length() > 0)
                this.mContainerIconEmpresa.setBackgroundColor(Color.parseColor(dto.ColorFondo));
        }catch (Exception f){}

        // Outside the try block, so an unparsable ColorFondoBanner throws out of setInfo.
        if(dto.ColorFondoBanner.length() > 0)
            this.backgroundImage.setBackgroundColor(Color.parseColor(dto.ColorFondoBanner));
    }

    @Override
    public void onClick(View v) {
        if(this.mEvtRecyclerView!=null){
            // The tag must be an Object[] whose index 0 is the Integer position and index 1 is the
            // row data.
            Object[]objects=(Object[])this.itemView.getTag();
            int position=(int)objects[0];
            Object dato=objects[1];

            // The view id decides the callback: itemFocus gives a row click, btnIconEmpresa gives
            // a child click that also passes the row view.
            int identificador=v.getId();
            if(identificador == R.id.itemFocus)
                this.mEvtRecyclerView.onEvtRecyclerViewClick(v,position,dato);
            else if(identificador == R.id.btnIconEmpresa)
                this.mEvtRecyclerView.onEvtRecyclerViewChildClick(v,position,this.itemView,dato);
        }
    }
}
