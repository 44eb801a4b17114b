/*
 * Base ViewHolder for bingo rows. It keeps the context and event listener, wires an optional
 * itemFocus view, and routes clicks. Clicks on itemFocus go to onEvtRecyclerViewClick, and clicks
 * on any other view registered with this holder go to onButtonClick for subclasses. Position and
 * item are read from the itemView tag, so the adapter must set it before clicks arrive. Picasso
 * image loading, aspect-ratio sizing and gradient backgrounds are shared helpers.
 */
package mirino.library.Bingo.Holders;

import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class HolderView extends RecyclerView.ViewHolder implements View.OnClickListener {


    protected Context mContext;
    protected EvtRecyclerViewHolder mEvtRecyclerView;
    protected View focus;

    public HolderView(Context context, View v, final EvtRecyclerViewHolder evtRecyclerView) {
        super(v);
        mEvtRecyclerView = evtRecyclerView;
        mContext = context;

        // If the layout has no itemFocus, focus stays null and no row click is wired.
        focus = (View) v.findViewById(R.id.itemFocus);
        if(focus!=null)
            focus.setOnClickListener(this);
    }


    /**
     * Empty default; subclasses override it and call super first.
     */
    protected void setData(HolderDto holderDto, boolean vertical) { }

    @Override
    public void onClick(View v) {
        if (mEvtRecyclerView != null) {
            // A tag that is missing or is not an Object[] with an Integer first throws here,
            // outside the try below.
            Object[]  tagViewHolder = (Object[]) itemView.getTag();
            int recyclerPosition =  (int)tagViewHolder[0];
            Object obj = tagViewHolder[1];

            if (v.getId() == R.id.itemFocus) {
                // Exceptions from the listener are logged and swallowed, so a failing handler does
                // not propagate out of the click.
                try {
                    mEvtRecyclerView.onEvtRecyclerViewClick(v, recyclerPosition, obj);
                } catch (Exception ex){ LogsUtil.log("errorrecc",ex);}
            } else {
                onButtonClick(v, recyclerPosition, obj);
            }
        }
    }

    public void onButtonClick(View v, int position, Object data) { }


    public void loadImage(ImageView img, int width, int height, boolean isCroppped, String url){
        // centerCrop fills the width by height box and cuts off overflow, while centerInside fits
        // the whole image within it.
        if(isCroppped) Picasso.get().load(Uri.parse(url)).resize(width,height).centerCrop().into(img);
        else Picasso.get().load(Uri.parse(url)).resize(width,height).centerInside().into(img);
    }

    public void updateProporcionView(final View v, final int proporcioW, final int proporcionH){
        try {
            v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    try {// gets called after layout has been done
                        // The listener removes itself first, so the resize runs once after the
                        // next layout pass and not on later ones.
                        v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int w = v.getWidth();
                        // A width of 0 means the view is not laid out yet, and the params are left
                        // unchanged. Example: w=1080 with 16:9 gives 1080*9/16 = 607 after integer
                        // division. A proporcioW of 0 throws ArithmeticException, which is caught
                        // and logged.
                        if(w>0) {
                            int hNueva = (w * proporcionH) / proporcioW;
                            // New LinearLayout params replace the old ones, so any margins or
                            // weight the view had are dropped.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, hNueva);
                            v.setLayoutParams(layoutParams);

                        }
                    } catch (Exception ex) {
                                LogsUtil.log("errorOngLOBAL", ex);
                    }
                }});
        } catch (Exception ex){ LogsUtil.print(ex);}
    }

    /**
     * The extra object is ignored, so adapters can call one signature for every holder.
     */
    public void setData(HolderDto holderDto, boolean vertical, Object objectAux) {
        setData(holderDto, vertical);
    }


    public void setBackgroundGradient(View view, String colorInicial, String colorfinal, boolean isHorizontal){
        try {
            // Color.parseColor throws on an unparseable string. The catch logs it and leaves the
            // background unchanged.
            int colors[] = {Color.parseColor(colorInicial), Color.parseColor(colorfinal)};
            GradientDrawable gd = new GradientDrawable(isHorizontal ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.TOP_BOTTOM, colors);
            // A radius of 0 gives square corners.
            gd.setCornerRadius(0f);
            view.setBackground(gd);
        } catch (Exception ex){ LogsUtil.print("error ser gradient",ex);}
    }
}
