/*
 * Recycler view holder for one bingo in a list. It shows the name, the description, a 1-based
 * ordinal over a fixed badge image, and an optional picture. Clicks on the item area are forwarded
 * to the EvtRecyclerViewHolder listener together with the position and item stored in the itemView
 * tag.
 */
package mirino.library.Bingo.Holders;

import mirino.library.Bingo.Dto.BingoDto;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class HolderBingo extends RecyclerView.ViewHolder implements View.OnClickListener{
    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    private ImageView mImageView;
    private ImageView imgNumeroBingo;

    public  View focus;

    public TextView txtNumeroBingo;
    public TextView txtNombre;
    public TextView txtDescripcion;

    /**
     * Both orientations use holder_bingo.
     */
    public static int getXml(boolean mVertical) {
        if(mVertical)
            return R.layout.holder_bingo;
        else
            return R.layout.holder_bingo;
    }

    public HolderBingo(Context mContext, View view, EvtRecyclerViewHolder mEvtRecyclerView) {
        super(view);
        this.mContext               = mContext;
        this.mEvtRecyclerView       = mEvtRecyclerView;

        //initView
        mImageView                  = (ImageView) view.findViewById(R.id.mImageView);
        imgNumeroBingo              = (ImageView) view.findViewById(R.id.imgNumeroBingo);

        focus                       = view.findViewById(R.id.itemFocus);
        // Only the focus view gets this holder as its click listener.
        focus.setOnClickListener(this);
        txtNombre                   = (TextView) view.findViewById(R.id.txtNombre);
        txtDescripcion              = (TextView) view.findViewById(R.id.txtDescripcion);
        txtNumeroBingo              = (TextView) view.findViewById(R.id.txtNumeroBingo);
    }

    public void setData(int position, BingoDto oPendiente, boolean itemActivo) {
        txtNombre.setText(oPendiente.Nombre);
        txtDescripcion.setText(oPendiente.Descripcion);
        // Integer addition runs before the string concatenation, so position 0 shows "1".
        txtNumeroBingo.setText(position + 1 + "");

        // The badge is the same bundled image for every row, scaled to fit 200x200.
        Picasso.get().load(R.mipmap.img_numerobingo).resize(200, 200).centerInside().into(imgNumeroBingo);

        // An empty Imagen skips the load and clears the view, so a recycled holder does not keep
        // the previous item's picture.
        if(oPendiente.Imagen.length() > 0)
            Picasso.get().load(Uri.parse(oPendiente.Imagen)).resize(900,450).centerInside().into((ImageView) mImageView);
        else {
            Picasso.get().cancelRequest(mImageView);
            mImageView.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View view) {
        // With no listener, clicks are ignored.
        if(mEvtRecyclerView != null){
            // The tag must be an Object[] holding the Integer position at index 0 and the item at
            // index 1. Otherwise the cast throws.
            Object[] oObject = (Object[]) itemView.getTag();
            int position   = (Integer) oObject[0];
            Object dto     = (Object) oObject[1];

            int id = view.getId();
            // itemFocus sends a plain item click. btnIconEmpresa sends a child click that also
            // passes the row's itemView.
            if (id == R.id.itemFocus) {
                mEvtRecyclerView.onEvtRecyclerViewClick(view, position, dto);
            } else if (id == R.id.btnIconEmpresa) {
                mEvtRecyclerView.onEvtRecyclerViewChildClick(view, position, itemView, dto);
            }
        }
    }
}
