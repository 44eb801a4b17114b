/*
 * Binds one product's name, description and image into a list row, and passes taps on the row's
 * focus view to the listener given at construction. A caller inflates the layout from getXml,
 * builds the holder, and calls setInfo on each bind. It must also set the item view's tag before
 * any tap arrives.
 */
package mirino.library.Holders;

import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ProductoDto;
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

public class HolderProductoPedidoDomiServicio extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    private ImageView mImageView;
    public View focus;
    public TextView txtNombre;
    public TextView txtDescripcion;

    public static int getXml(){
        return R.layout.holder_producto_pedido_domiservicio;
    }

    public HolderProductoPedidoDomiServicio(Context context, View view, EvtRecyclerViewHolder evtAuto){
        super(view);
        this.mContext = context;
        this.mEvtRecyclerView = evtAuto;

        this.mImageView = view.findViewById(R.id.mImageView);

        this.focus =view.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);

        this.txtNombre = view.findViewById(R.id.txtNombre);
        this.txtDescripcion = view.findViewById(R.id.txtDescripcion);
    }

    public void setInfo(ProductoDto dto){
        // Appending "" goes through Java string concatenation, so a null Nombre or Descripcion
        // shows as the text "null" instead of reaching setText as null.
        txtNombre.setText(dto.Nombre+"");
        txtDescripcion.setText(dto.Descripcion+"");
        // An empty Imagen starts no load, so a recycled row keeps whatever image it showed last; a
        // null Imagen throws here.
        if(dto.Imagen.length()>0){
            Picasso.get().load(Uri.parse(dto.Imagen))
                    .resize(350,350)
                    .centerInside()
                    .into(mImageView);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener, taps are ignored and the tag is never read.
        if(mEvtRecyclerView!=null) {
            // The item view's tag must be an Object array with the adapter position at index 0 and
            // a HolderDto at index 1; any other shape makes these casts throw ClassCastException.
            Object[] objects = (Object[])itemView.getTag();
            int position = (int) objects[0];
            HolderDto dto = (HolderDto) objects[1];
            if (v.getId() == R.id.itemFocus) {
                mEvtRecyclerView.onEvtRecyclerViewClick(v, position, dto);
            }
        }
    }
}
