/*
 * Binds a product name into a list row and forwards taps to the listener given at construction.
 * setInfo writes the name. onClick reads the position and item from the item view's tag, so the
 * tag must be set before any tap arrives.
 */
package mirino.library.Holders;

import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class HolderProductoCarDomiServicio extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    public View focus;
    public TextView txtNombre;

    /**
     * Layout to inflate for this holder. It must contain itemFocus, txtNombre and btnRemove,
     * because the constructor attaches listeners to two of them without null checks.
     */
    public static int getXml() {
        return R.layout.holder_producto_car_domiservicio;
    }

    public HolderProductoCarDomiServicio(Context mContext, View view, EvtRecyclerViewHolder evt) {
        super(view);

        this.mContext = mContext;
        this.mEvtRecyclerView = evt;

        this.focus = view.findViewById(R.id.itemFocus);
        this.focus.setOnClickListener(this);

        this.txtNombre = view.findViewById(R.id.txtNombre);

        View btnRemove = view.findViewById(R.id.btnRemove);
        btnRemove.setOnClickListener(this);
    }

    public void setInfo(ProductoDto_old p) {
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        txtNombre.setText("" + p.getNombre());
    }

    @Override
    public void onClick(View view) {
        if (mEvtRecyclerView != null) {

            // The tag must be an Object array holding an Integer position and then a HolderDto
            // that wraps the product; any other shape throws ClassCastException.
            Object[] o = (Object[]) itemView.getTag();
            final int position = (Integer) o[0];
            HolderDto hold = (HolderDto)o[1];
            ProductoDto_old p = (ProductoDto_old) hold.getmClass();

            final int id = view.getId();

            // A tap on the body is reported as a plain item click. A tap on the remove button is
            // reported as a child click that also passes the whole item view.
            if (id == R.id.itemFocus) {

                mEvtRecyclerView.onEvtRecyclerViewClick(view, position, hold);

            } else if (id == R.id.btnRemove){

                mEvtRecyclerView.onEvtRecyclerViewChildClick(view, position, itemView, hold);
            }
        }
    }
}
