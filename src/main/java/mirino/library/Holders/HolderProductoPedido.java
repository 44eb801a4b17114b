/*
 * Shows one line of an order: product name, quantity, unit price, line total, an optional comment
 * and an image. setInfo fills it from a ProductoDto and setInfoOld from a ProductoDto_old. Both
 * run the same order of steps and use private helpers for the quantity and total texts. Images
 * load through loadImage, inherited from HolderParent. Only taps on the card body reach the
 * listener, with the position and item read from the item view's tag.
 */
package mirino.library.Holders;

import mirino.library.Dto.HolderDto;
import mirino.library.Dto.ProductoDto;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HolderProductoPedido extends HolderParent implements View.OnClickListener {

    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    private ImageView mImageView;
    public TextView txtTotal, txtComentario;
    public View focus;
    public TextView txtCount, txtTitle, txtDescription;

    public static int getXml() {
        return R.layout.holder_producto_pedido;
    }

    public HolderProductoPedido(Context mContext, View view, EvtRecyclerViewHolder evt) {
        super(view);
        this.mContext = mContext;
        this.mEvtRecyclerView = evt;

        this.mImageView = (ImageView) view.findViewById(R.id.mImageView);

        this.txtTotal = (TextView) view.findViewById(R.id.txtTotal);
        this.txtComentario = (TextView) view.findViewById(R.id.txtComentario);

        this.focus = view.findViewById(R.id.itemFocus);
        this.focus.setOnClickListener(this);

        this.txtCount = (TextView) view.findViewById(R.id.txtCount);
        // txtTitle is bound to the view with id txtNombre and txtDescription to the view with id
        // txtPrecio, so field names and layout ids differ.
        this.txtTitle = (TextView) view.findViewById(R.id.txtNombre);
        this.txtDescription = (TextView) view.findViewById(R.id.txtPrecio);
    }

    public void setInfo(ProductoDto p) {

        txtTitle.setText("" + p.Nombre);

        // The count and total texts are always written, even when the checks below hide those
        // views.
        updateTotalCount(p);

        // An invalid price hides both the quantity and the price line. The total has its own
        // isValidTotal check.
        if (p.isValidPrecio()) {
            txtCount.setVisibility(View.VISIBLE);
            txtDescription.setVisibility(View.VISIBLE);
            // The price line is the precio string resource, then ": ", then the formatted price.
            txtDescription.setText(mContext.getString(R.string.precio) + ": " + p.getPrecioString());
        } else {
            txtCount.setVisibility(View.GONE);
            txtDescription.setVisibility(View.GONE);
        }

        if (p.isValidTotal()) {
            txtTotal.setVisibility(View.VISIBLE);
        } else {
            txtTotal.setVisibility(View.GONE);
        }

        // Every "null" substring is removed before the empty check, so a comment of exactly "null"
        // hides the view. The removal also applies inside longer words.
        if (!Utilss.isEmpty(p.Comentario.replace("null", ""))) {
            txtComentario.setVisibility(View.VISIBLE);

            // Only comments containing a literal "<b>" go through Html.fromHtml. All others are
            // shown as plain text, with any tags visible.
            if (p.Comentario.contains("<b>")) {
                txtComentario.setText(Html.fromHtml(p.Comentario.replace("null", "")));
            } else {
                txtComentario.setText(p.Comentario.replace("null", ""));
            }

        } else {
            txtComentario.setVisibility(View.GONE);
        }

        // An empty image makes the view INVISIBLE, which keeps its space in the row.
        if (p.Imagen.length() > 0) {
            mImageView.setVisibility(View.VISIBLE);
            loadImage(mImageView, 350, 175, p.Imagen);
        } else {
            mImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs the same steps for a ProductoDto_old, but the comment is shown as it is, with no "null"
     * removal and no HTML parsing.
     */
    public void setInfoOld(ProductoDto_old p) {

        txtTitle.setText("" + p.getNombre());

        updateTotalCountOld(p);

        if (p.isValidPrecio()) {
            txtCount.setVisibility(View.VISIBLE);
            txtDescription.setVisibility(View.VISIBLE);
            txtDescription.setText(mContext.getString(R.string.precio) + ": " + p.getPrecioString());
        } else {
            txtCount.setVisibility(View.GONE);
            txtDescription.setVisibility(View.GONE);
        }

        if (p.isValidTotal()) {
            txtTotal.setVisibility(View.VISIBLE);
        } else {
            txtTotal.setVisibility(View.GONE);
        }

        if (!Utilss.isEmpty(p.Comentario)) {
            txtComentario.setVisibility(View.VISIBLE);
            txtComentario.setText(p.Comentario);
        } else {
            txtComentario.setVisibility(View.GONE);
        }

        if (p.getImage().length() > 0) {
            mImageView.setVisibility(View.VISIBLE);
            loadImage(mImageView, 350, 175, p.getImage());
        } else {
            mImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The quantity label is the cantidad string, " : " and the count string. The total label is
     * the total string, ": " and the total string.
     */
    private void updateTotalCount(ProductoDto p) {
        txtCount.setText(mContext.getResources().getString(R.string.cantidad) + " : " + p.getCountString());
        txtTotal.setText(mContext.getString(R.string.total) + ": " + p.getTotalString());
    }

    private void updateTotalCountOld(ProductoDto_old p) {
        txtCount.setText(mContext.getResources().getString(R.string.cantidad) + " : " + p.getCountString());
        txtTotal.setText(mContext.getString(R.string.total) + ": " + p.getTotalString());
    }

    @Override
    public void onClick(View view) {
        if (mEvtRecyclerView != null) {

            // The tag must be an Object array holding an Integer position and then a HolderDto;
            // only the itemFocus tap is reported.
            Object[] o = (Object[]) itemView.getTag();
            final int position = (Integer) o[0];
            HolderDto hold = (HolderDto)o[1];

            final int id = view.getId();

            if (id == R.id.itemFocus) {

                mEvtRecyclerView.onEvtRecyclerViewClick(view, position, hold);
            }
        }
    }
}
