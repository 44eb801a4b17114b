/*
 * Binds a recommended-product card from a ProductoDtoOptimizado: title, price, a main image sized
 * by orientation, a company logo on a coloured container, and a background colour. Taps on the
 * card go to the listener's click callback. Taps on the company icon button go to its child-click
 * callback along with the item view. The caller must pass the same vertical flag to
 * setInfoOptimizado that decides the image size. The item view's tag must be set before clicks, as
 * in the other holders.
 */
package mirino.library.Holders;

import mirino.library.Dto.ProductoDtoOptimizado;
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

public class HolderProductoRecomendado extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    private ImageView mImageView;
    private View mContainerIconEmpresa;
    private ImageView mImageViewIconEmpresa;

    public View backgroundImage;
    public TextView txtTitle;
    public TextView txtDescription;
    public TextView txtRecomendado;
    public View focus;
    private View btnIconEmpresa;

    public static int getXml(boolean vertical){
        if(vertical){
            return R.layout.holder_producto_recomendado;
        }else{
            return R.layout.holder_producto_recomendado;
        }
    }

    public HolderProductoRecomendado(Context context, View view, EvtRecyclerViewHolder evtAuto, boolean vertical){
        super(view);
        this.mContext = context;
        this.mEvtRecyclerView = evtAuto;

        // Every view looked up here must exist in the inflated layout; focus and btnIconEmpresa
        // get listeners at once, so either missing throws a NullPointerException.
        this.txtRecomendado = view.findViewById(R.id.txtRecomendado);

        this.mImageView = view.findViewById(R.id.mImageView);
        this.mContainerIconEmpresa = view.findViewById(R.id.mContainerIconEmpresa);
        this.mImageViewIconEmpresa = view.findViewById(R.id.mImageViewIconEmpresa);

        this.backgroundImage = view.findViewById(R.id.backgroundImage);
        this.focus =view.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);

        this.btnIconEmpresa =view.findViewById(R.id.btnIconEmpresa);
        btnIconEmpresa.setOnClickListener(this);

        this.txtTitle = view.findViewById(R.id.txtTitle);
        this.txtDescription = view.findViewById(R.id.txtDescription);
    }

    public void setInfoOptimizado(ProductoDtoOptimizado dto, boolean vertical){
        txtTitle.setText(dto.Nombre+"");
        // An upcoming product (IsProximamente) or one without a valid price hides the price with
        // INVISIBLE, not GONE, so the line keeps its space in the card.
        if(!dto.IsProximamente)
        {
            if(dto.isValidPrecio()){
                txtDescription.setVisibility(View.VISIBLE);
                txtDescription.setText(dto.getPrecioPesos()+"");
            }else{
                txtDescription.setVisibility(View.INVISIBLE);
            }
        }else{
            txtDescription.setVisibility(View.INVISIBLE);
        }
        if(dto.Imagen.length()>0){
            // The starting 375 and 1500 are always replaced. Horizontal cards request 750x375;
            // vertical ones set h to 750 and w to 2*750 = 1500. Both keep a 2:1 box that
            // centerInside fits the image into.
            int h = 375;
            int w = 1500;
            if(!vertical) {
                w = 750;
                h = 375;
            }else{
                h = 750;
                w = h*2;
            }
            Picasso.get().load(Uri.parse(dto.Imagen))
                    .resize(w,h)
                    .centerInside()
                    .into(mImageView);
        }

        // Color.parseColor throws IllegalArgumentException for an unrecognised colour string. This
        // catch absorbs that and any other failure in the logo and Fondo steps, so a bad Fondo
        // leaves the container's colour as it was and binding continues.
        try{
            if(dto.Logo.length()>0){
                Picasso.get().load(Uri.parse(dto.Logo))
                        .resize(200,200)
                        .centerInside()
                        .into(mImageViewIconEmpresa);
            }
            if(dto.Fondo.length()>0){
                mContainerIconEmpresa.setBackgroundColor(Color.parseColor(dto.Fondo));
            }
        }catch (Exception e){

        }
        // Products with IsDescuentoDomicilio hide the company button; every other product shows
        // it. Both states are set explicitly because the view may be recycled.
        if(dto.IsDescuentoDomicilio){
            btnIconEmpresa.setVisibility(View.GONE);
        }else{
            btnIconEmpresa.setVisibility(View.VISIBLE);
        }

        // ColorFondo is parsed outside the try block, so an unparseable value here propagates out
        // of setInfoOptimizado.
        if(dto.ColorFondo.length()>0){
            backgroundImage.setBackgroundColor(Color.parseColor(dto.ColorFondo));
        }
    }

    @Override
    public void onClick(View v) {
        if(mEvtRecyclerView!=null) {
            Object[] objects = (Object[])itemView.getTag();
            int position = (int) objects[0];
            // The DTO is passed on as a plain Object without a cast, so any type at tag index 1 is
            // accepted; index 0 must still be an Integer.
            Object dto = objects[1];
            int id = v.getId();
            if (id == R.id.itemFocus) {
                mEvtRecyclerView.onEvtRecyclerViewClick(v, position, dto);
            } else if (id == R.id.btnIconEmpresa) {
                // The child-click callback also gets itemView, so the listener can tell which row
                // the company button belongs to.
                mEvtRecyclerView.onEvtRecyclerViewChildClick(v, position, itemView, dto);
            }
        }
    }
}
