/*
 * Binds a category or subcategory tile and forwards taps on it. The constructor records the card's
 * and the title's default colors before any data is bound. setInfo uses them to reset a recycled
 * tile in the vertical layout when an item has no image. In the other layout it applies an
 * optional card color and logo. A tap on the card reads position and item from the item view's tag
 * and calls onEvtRecyclerViewClick.
 */
package mirino.library.Holders;

import mirino.library.Dto.CategoriaDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class HolderSubcategoria extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView fabIcon, background;
    private Context mContext;
    public View focus;
    private EvtRecyclerViewHolder mEvtRecyclerView;
    public TextView txtTitle;
    public View backGradient;
    /**
     * Captured once from the inflated layout so a recycled card can be returned to its original
     * look.
     */
    private ColorStateList mDefaultCardColor, mDefaultTextColor;

    /**
     * vertical selects holder_categoria_vertical, otherwise holder_subcategoria; the value passed
     * to setInfo should match it.
     */
    public static int getXml(boolean vertical) {
        return vertical ? R.layout.holder_categoria_vertical : R.layout.holder_subcategoria;
    }

    public HolderSubcategoria(Context context, View itemView, EvtRecyclerViewHolder eventos) {
        super(itemView);
        mContext = context;
        mEvtRecyclerView = eventos;

        backGradient = itemView.findViewById(R.id.mBackgroundCategoria);

        focus = itemView.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);
        fabIcon = itemView.findViewById(R.id.fabIcon);
        background = itemView.findViewById(R.id.imagen);

        txtTitle = itemView.findViewById(R.id.txtTitle);
        // The focus view must be a CardView in both layouts, or this cast throws
        // ClassCastException.
        mDefaultCardColor = ((CardView) focus).getCardBackgroundColor();
        mDefaultTextColor = txtTitle.getTextColors();
    }

    public void setInfo(CategoriaDto dto, boolean vertical) {
        LogsUtil.log("****", "-----------------------------");
        // Concatenating with "" turns a null name into the text "null".
        txtTitle.setText("" + dto.getnombre());

        if(vertical){

            if(dto.getImg().length() > 0){
                // With an image the card shows the picture scaled to fit inside 400 by 400 and
                // makes the gradient overlay visible.
                Picasso.get().load(Uri.parse(dto.getImg())).resize(400, 400).centerInside().into(background);
                backGradient.setVisibility(View.VISIBLE);
            } else {
                // Cancelling first keeps a load still pending for the row's previous item from
                // landing in this reused view later.
                Picasso.get().cancelRequest(background);
                background.setImageDrawable(null);
                ((CardView)focus).setCardBackgroundColor(mDefaultCardColor);
                txtTitle.setTextColor(mDefaultTextColor);
                if(dto.getColor_fondo_categoria().length() > 0){
                    ((CardView)focus).setCardBackgroundColor(Color.parseColor(dto.getColor_fondo_categoria()));
                    // A text color is applied only when a background color is also set.
                    if(dto.getColor_text_categoria().length() > 0){
                        txtTitle.setTextColor(Color.parseColor(dto.getColor_text_categoria()));
                    }
                }
                backGradient.setVisibility(View.GONE);
            }

        } else {
            // Without ColorFondoCat the card keeps the color it already has.
            if (dto.ColorFondoCat.length() > 0) {
                ((CardView) focus).setCardBackgroundColor(Color.parseColor(dto.ColorFondoCat));
            }

            if (!Utilss.isEmpty(dto.Logo)) {
                Picasso.get().load(Uri.parse(dto.Logo)).resize(400, 400).centerInside().into(fabIcon);
                fabIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the tile's layout does not
                // shift.
                fabIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mEvtRecyclerView != null) {
            Object[] datosItem = (Object[]) itemView.getTag();
            int posItem = (int) datosItem[0];
            Object datoItem = datosItem[1];

            mEvtRecyclerView.onEvtRecyclerViewClick(v, posItem, datoItem);
        }
    }
}
