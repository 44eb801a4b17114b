/*
 * Shows one page of a full-promotion pager. newInstance stores the page index in the arguments.
 * onViewCreated reads that index and asks the host MirinoActivity for the promotion's image URL,
 * its background color and the banner size. It then loads the image with Picasso and paints the
 * background, and an empty string hides the matching view. A tap on the focus view sends the same
 * index back to the host through onClickPromocionCompleta.
 */
package mirino.library.Utils.Multimedia;

import mirino.library.MirinoActivity;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

/**
 * Pager page for one full promotion; its index picks the content from the host MirinoActivity and
 * is reported back on tap.
 */
public class FragPagerImagenPublicitariaCompleta extends Fragment {

    /**
     * Page index read in onViewCreated and reused by the click listener, so a tap before the view
     * exists reports 0.
     */
    private int pos;
    private String img = "";
    private String ColorFondo = "";
    private ImageView mImageView;
    private View backgroundBanner;

    public static FragPagerImagenPublicitariaCompleta newInstance(int pos) {

        FragPagerImagenPublicitariaCompleta f1 = new FragPagerImagenPublicitariaCompleta();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        f1.setArguments(args);
        // Asks the FragmentManager to keep this instance across activity recreation; the index
        // still travels in the arguments.
        f1.setRetainInstance(true);
        return f1;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.frag_imagen_publicitaria_completa, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImageView = view.findViewById(R.id.imgBanner);
        backgroundBanner = view.findViewById(R.id.backgroundBanner);

        view.findViewById(R.id.itemFocus).setOnClickListener(mOnClickListener);

        // Fallback size, kept when the host throws or reports a non-positive value; the image is
        // decoded at half of it, so the defaults give 750 by 375.
        int anchoBanner = 1500;
        int altoBanner = 750;
        // Any failure here (no arguments, host not an MirinoActivity) keeps the empty strings, so
        // the image and background are hidden below.
        try {
            pos = this.getArguments().getInt("pos", 0);
            img = ((MirinoActivity) getActivity()).getContentPromocionCompleta(pos).Imagen;
            ColorFondo = ((MirinoActivity) getActivity()).getContentPromocionCompleta(pos).ColorFondo;
            anchoBanner = ((MirinoActivity) getActivity()).getAnchoPromocionCompleta();
            altoBanner = ((MirinoActivity) getActivity()).getAltoPromocionCompleta();
            if(anchoBanner <= 0) anchoBanner = 1500;
            if(altoBanner <= 0) altoBanner = 750;
        }catch (Exception e){}
        try {
            if (img.length() > 0) {
                mImageView.setVisibility(View.VISIBLE);
                // centerInside scales the image to fit inside the halved bounds without cropping.
                Picasso.get()
                        .load(Uri.parse(img))
                        .resize(anchoBanner/2,altoBanner/2)
                        .centerInside()
                        .into(mImageView);
            } else {
                mImageView.setVisibility(View.GONE);
            }

            if(ColorFondo.length() > 0) {
                backgroundBanner.setVisibility(View.VISIBLE);
                // Color.parseColor throws on a malformed string; the catch below logs it, after
                // the image load has already started.
                backgroundBanner.setBackgroundColor(Color.parseColor(ColorFondo));
            }else {
                backgroundBanner.setVisibility(View.GONE);
            }
        }catch (Exception e){
            LogsUtil.log("errorParse", e);
        }
    }

    /**
     * Fires only if the host is an MirinoActivity; otherwise the tap is ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Uses the index stored by onViewCreated, so the tap names the same promotion whose
            // content was shown.
            try {
                ((MirinoActivity) getActivity()).onClickPromocionCompleta(pos);
            }catch (Exception e){}
        }
    };

}
