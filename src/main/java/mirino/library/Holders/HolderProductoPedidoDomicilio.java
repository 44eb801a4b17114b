/*
 * Binds a product row for an order: title, an optional price line and an image. Taps on the focus
 * view are reported to the listener. The caller inflates getXml's layout, constructs the holder
 * and calls setInfo per bind. Clicks depend on the item view's tag, which must be set first. The
 * holder also keeps quantity and total views, filled by a helper that takes the same DTO type.
 */
package mirino.library.Holders;

import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class HolderProductoPedidoDomicilio extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    private ImageView mImageView;
    public TextView txtTitle;
    public TextView txtDescription;
    public TextView txtCount;
    public TextView txtTotal;
    public View focus;

    public static int getXml(){
        return R.layout.holder_producto_pedido_domicilio;
    }

    public HolderProductoPedidoDomicilio(Context context, View view, EvtRecyclerViewHolder evtAuto){
        super(view);
        this.mContext = context;
        this.mEvtRecyclerView = evtAuto;

        this.mImageView = view.findViewById(R.id.mImageView);
        this.txtTotal = view.findViewById(R.id.txtTotal);

        this.focus =view.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);

        this.txtCount = view.findViewById(R.id.txtCount);
        // The title and description fields are bound to the layout's txtNombre and txtPrecio
        // views, so the description slot shows the price.
        this.txtTitle = view.findViewById(R.id.txtNombre);
        this.txtDescription = view.findViewById(R.id.txtPrecio);
    }

    public void setInfo(ProductoDto_old dto){
        txtTitle.setText(dto.getNombre()+"");
        // The price line reads as the localized "precio" label, a colon and getPrecioString. When
        // isValidPrecio is false it is set GONE, so it takes no space. Both branches set
        // visibility because a recycled holder may arrive with either state.
        if(dto.isValidPrecio()){
            txtDescription.setVisibility(View.VISIBLE);
            txtDescription.setText(mContext.getString(R.string.precio)+": "+dto.getPrecioString());
        }else{
            txtDescription.setVisibility(View.GONE);
        }
        if(dto.getImage().length()>0){
            // 350 by 175 keeps a 2:1 box; centerInside scales the image to fit inside it without
            // cropping.
            Picasso.get().load(Uri.parse(dto.getImage()))
                    .resize(350,175)
                    .centerInside()
                    .into(mImageView);
        }
    }

    /**
     * Quantity and total each get a localized label; the total is written as label, ": $" and
     * getTotal, for example "Total: $120".
     */
    private void updateTotalCount(ProductoDto_old dto){
        txtCount.setText(mContext.getResources().getString(R.string.cantidad)+" : "+dto.getCount());
        txtTotal.setText(mContext.getString(R.string.total)+": $"+dto.getTotal());
    }

    @Override
    public void onClick(View v) {
        if(mEvtRecyclerView!=null) {
            // Same tag contract as the sibling holders: position at index 0 and a HolderDto at
            // index 1, or the casts throw.
            Object[] objects = (Object[])itemView.getTag();
            int position = (int) objects[0];
            HolderDto dto = (HolderDto) objects[1];
            if (v.getId() == R.id.itemFocus) {
                mEvtRecyclerView.onEvtRecyclerViewClick(v, position, dto);
            }
        }
    }
}
