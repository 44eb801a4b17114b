/*
 * One promotional banner page. It takes only its position and looks up that position's image URL
 * and background color in the hosting MirinoActivity. It shows each one only if it is non-empty,
 * and reports taps back through onClickPromocion.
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

public class FragPagerImagenPublicitaria extends Fragment {
    private int pos;
    private String img = "",ColorFondo = "";
    private ImageView mImageView;
    private View backgroundBanner;

    public static FragPagerImagenPublicitaria newInstance(int pos) {
        FragPagerImagenPublicitaria fragment = new FragPagerImagenPublicitaria();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        fragment.setArguments(args);
        fragment.setRetainInstance(true);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_imagen_publicitaria, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageView = (ImageView) view.findViewById(R.id.imgBanner);
        backgroundBanner = view.findViewById(R.id.backgroundBanner);
        view.findViewById(R.id.itemFocus).setOnClickListener(mOnClickListener);

        // If the lookup throws, img and ColorFondo stay empty, and both views are hidden below.
        try {
            pos = getArguments().getInt("pos", 0);
            img = ((MirinoActivity)getActivity()).getContentViewPager(pos).Imagen;
            ColorFondo = ((MirinoActivity)getActivity()).getContentViewPager(pos).ColorFondo;
        } catch (Exception e) {}


        try
        {
            if(img.length() > 0){
                mImageView.setVisibility(View.VISIBLE);
                // Fixed 750 by 375 target, a 2:1 box; centerInside keeps the image's aspect ratio
                // within it.
                Picasso.get().load(Uri.parse(img))
                        .resize(750, 375)
                        .centerInside()
                        .into(mImageView);
            }else{
                mImageView.setVisibility(View.GONE);
            }

            // Runs after the image load in the same try. An invalid color string makes
            // Color.parseColor throw, which is logged and leaves the background as inflated while
            // the image still loads.
            if(ColorFondo.length() > 0){
                backgroundBanner.setVisibility(View.VISIBLE);
                backgroundBanner.setBackgroundColor(Color.parseColor(ColorFondo));
            }else{
                backgroundBanner.setVisibility(View.GONE);
            }

        } catch (Exception e){
            LogsUtil.log("errorParse",e);
        }
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The position was read from the arguments in onViewCreated, so a tap reports the
            // page's own index; host errors are ignored.
            try {
                ((MirinoActivity)getActivity()).onClickPromocion(pos);
            }catch (Exception e){}
        }
    };



}
