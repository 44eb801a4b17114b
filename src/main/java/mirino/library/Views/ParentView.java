/*
 * Abstract LinearLayout base whose subclasses give a layout id and a hook that runs right after
 * that layout is inflated into the view. Every constructor ends in initiateView, and the image
 * helpers load a URL or a resource into a child ImageView at a given size through Picasso or
 * Glide.
 */
package mirino.library.Views;

import mirino.library.Utils.LogsUtil;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.squareup.picasso.Picasso;

/**
 * Base of the views built from a layout: the constructors inflate getIdLayout() into the view and
 * then call onViewInflater() to look up the children.
 */
public abstract class ParentView extends LinearLayout {

    public ParentView(Context context) {
        super(context);
        initiateView(context);
    }

    public ParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiateView(context);
    }

    public ParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initiateView(context);
    }

    /**
     * Runs inside the superclass constructor, before the subclass's field initializers, so a field
     * set in onViewInflater must not also have an initializer, or it is overwritten afterwards.
     */
    private void initiateView(Context context) {
        setOrientation(VERTICAL);
        // Attaching to this view makes the layout's views children of this vertical LinearLayout.
        LayoutInflater.from(context).inflate(getIdLayout(), this, true);
        onViewInflater();
    }

    public abstract int getIdLayout();

    public abstract void onViewInflater();

    public void loadImage(ImageView img, int ancho, int alto, String url, boolean crop) {
        try {
            if (crop) {
                // centerCrop fills ancho by alto and cuts the excess, while centerInside fits the
                // whole image inside it; a null url throws here and is logged, but failed
                // downloads are not reported.
                Picasso.get().load(Uri.parse(url)).resize(ancho, alto).centerCrop().into(img);
            } else {
                Picasso.get().load(Uri.parse(url)).resize(ancho, alto).centerInside().into(img);
            }
        } catch (Exception ex) {
            LogsUtil.log("loadImage", ex);
        }
    }

    public void loadImage(ImageView img, int ancho, int alto, String url) {
        loadImage(img, ancho, alto, url, false);
    }

    public void loadImage(ImageView img, int ancho, int alto, int idRecurso) {
        try {
            Picasso.get().load(idRecurso).resize(ancho, alto).centerInside().into(img);
        } catch (Exception ex) {
            LogsUtil.log("loadImage", ex);
        }
    }

    /**
     * The date of the last change is the cache key, so a new photo under the same URL is reloaded.
     */
    public void loadImageNoCache(ImageView img, int ancho, int alto, String url, String fechaRegistro) {
        try {
            // A null date falls back to one fixed key, so those loads share a cached entry per
            // URL.
            Glide.with(getContext())
                    .load(Uri.parse(url))
                    .override(ancho, alto)
                    .centerCrop()
                    .apply(new RequestOptions().signature(new ObjectKey(fechaRegistro == null ? "" : fechaRegistro)))
                    .into(img);
        } catch (Exception ex) {
            LogsUtil.log("loadImageNoCache", ex);
        }
    }

    /**
     * Once the view has its width, its height is set to keep the proportion ancho:alto.
     */
    public void updateProporcionView(final View view, final int proporcionW, final int proporcionH) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the resize runs once, on the first layout pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = view.getWidth();
                if (width > 0 && proporcionW > 0) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // Integer math: width 300 with 16:9 gives 9 * 300 / 16 = 168; a zero width or
                    // proporcionW leaves the height alone with no retry.
                    params.height = proporcionH * width / proporcionW;
                    view.setLayoutParams(params);
                }
            }
        });
    }
}
