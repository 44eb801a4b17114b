/*
 * Shows a discounted product card in vertical or horizontal form. getXml picks the layout, and the
 * constructor looks up the card's views and listens for taps. setInfoOptimizado fills the card
 * from a ProductoDtoOptimizado and takes the same isV flag to choose the image size. Taps on the
 * card body and on the company icon go to the listener with the position and item kept in the item
 * view's tag.
 */
package mirino.library.Holders;

import mirino.library.Dto.ProductoDtoOptimizado;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class HolderProductoDescuento extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    public TextView txtDescuento;
    private ImageView mImageView;
    private View mContainerIconEmpresa;
    private ImageView mImageViewIconEmpresa;

    public View backgroundImage;
    public View focus;
    private View btnIconEmpresa;

    public TextView txtTitle, txtDescription;

    /**
     * isV true gives the vertical layout and false gives the horizontal one; both must contain
     * every id the constructor looks up.
     */
    public static int getXml(boolean isV) {
        return isV ? R.layout.holder_producto_descuento_vertical : R.layout.holder_producto_descuento_horizontal;
    }

    public HolderProductoDescuento(Context mContext, View view, EvtRecyclerViewHolder evt, boolean isV) {
        super(view);

        this.mContext = mContext;
        this.mEvtRecyclerView = evt;

        this.txtDescuento = view.findViewById(R.id.txtDescuento);
        this.mImageView = view.findViewById(R.id.mImageView);
        this.mContainerIconEmpresa = view.findViewById(R.id.mContainerIconEmpresa);
        this.mImageViewIconEmpresa = view.findViewById(R.id.mImageViewIconEmpresa);
        this.backgroundImage = view.findViewById(R.id.backgroundImage);

        this.focus = view.findViewById(R.id.itemFocus);
        this.focus.setOnClickListener(this);

        this.btnIconEmpresa = view.findViewById(R.id.btnIconEmpresa);
        this.btnIconEmpresa.setOnClickListener(this);

        this.txtTitle = view.findViewById(R.id.txtTitle);
        this.txtDescription = view.findViewById(R.id.txtDescription);
    }

    public void setInfoOptimizado(ProductoDtoOptimizado p, boolean isV) {

        txtTitle.setText("" + p.Nombre);

        // A discount by value shows the peso string followed by TextoDescuento, and an empty peso
        // string hides the label. Otherwise Descuento is shown as a percentage: Descuento 15 gives
        // "15%" followed by TextoDescuento, and zero or less hides the label.
        if(p.IsDescuentoPorValor) {

            String descuento = p.getValorDescuentoPesos();
            if(!Utilss.isEmpty(descuento)){
                txtDescuento.setVisibility(View.VISIBLE);
                txtDescuento.setText(descuento + p.TextoDescuento);

            }else {
                txtDescuento.setVisibility(View.GONE);
            }

        }else {
            if(p.Descuento > 0) {
                txtDescuento.setVisibility(View.VISIBLE);
                txtDescuento.setText(p.Descuento + "%" + p.TextoDescuento);
            }else{
                txtDescuento.setVisibility(View.GONE);
            }
        }

        // INVISIBLE rather than GONE keeps the price's space in the card when the item is
        // IsProximamente or has no valid price.
        if(!p.IsProximamente){
            if(p.isValidPrecio()) {
                txtDescription.setVisibility(View.VISIBLE);
                txtDescription.setText(""+p.getPrecioPesos());
            }else{
                txtDescription.setVisibility(View.INVISIBLE);
            }
        }else{
            txtDescription.setVisibility(View.INVISIBLE);
        }

        // Both sizes keep a 2:1 ratio, 1500x750 for vertical and 750x375 for horizontal.
        // centerInside scales the picture to fit that box without cropping. An empty Imagen skips
        // loading, so a recycled holder keeps its previous picture.
        if (p.Imagen.length() > 0) {
            int imgW = isV ? 1500 : 750;
            int imgH = isV ? 750 : 375;
            Picasso.get().load(Uri.parse(p.Imagen)).resize(imgW, imgH).centerInside().into(mImageView);
        }

        // Any exception in this block is swallowed so binding continues, for example
        // Color.parseColor rejecting the Fondo string. An exception on the logo step also skips
        // the Fondo colour.
        try {
            if (p.Logo.length() > 0) {
                Picasso.get().load(Uri.parse(p.Logo)).resize(200, 200).centerInside().into(mImageViewIconEmpresa);
            }
            if (p.Fondo.length() > 0) {
                mContainerIconEmpresa.setBackgroundColor(Color.parseColor(p.Fondo));
            }
        }catch (Exception e){}

        // IsDescuentoDomicilio items hide the company icon button, so those cards can only report
        // the body tap.
        if(p.IsDescuentoDomicilio){
            btnIconEmpresa.setVisibility(View.GONE);
        }else {
            btnIconEmpresa.setVisibility(View.VISIBLE);
        }

        // An empty ColorFondo leaves the background colour from the previous binding.
        if (p.ColorFondo.length() > 0) {
            backgroundImage.setBackgroundColor(Color.parseColor(p.ColorFondo));
        }
    }

    @Override
    public void onClick(View view) {
        if (mEvtRecyclerView != null) {

            // The tag holds an Integer position and then the bound item, which is passed on as a
            // plain Object.
            Object[] o = (Object[]) itemView.getTag();
            final int position = (Integer) o[0];
            Object hold = o[1];

            final int id = view.getId();

            // A body tap is reported as an item click. A company icon tap is reported as a child
            // click that carries the item view.
            if (id == R.id.itemFocus) {

                mEvtRecyclerView.onEvtRecyclerViewClick(view, position, hold);

            } else if (id == R.id.btnIconEmpresa){

                mEvtRecyclerView.onEvtRecyclerViewChildClick(view, position, itemView, hold);
            }
        }
    }
}
