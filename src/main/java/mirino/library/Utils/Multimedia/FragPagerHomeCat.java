/*
 * One page of a home category pager. It reads pos and homecat from its arguments and asks the
 * hosting MirinoActivity for the page image and the category's width and height. It then loads the
 * image with Picasso at half that size. A tap sends pos and homecat back to the activity through
 * onClickHomeCat.
 */
package mirino.library.Utils.Multimedia;

import mirino.library.MirinoActivity;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

/**
 * One home category page; image and size come from the hosting MirinoActivity.
 */
public class FragPagerHomeCat extends Fragment {
    private int pos,homecat;
    private String img = "";
    private ImageView mImageView;

    public static FragPagerHomeCat newInstance(int pos,int homecat) {
        FragPagerHomeCat fragment = new FragPagerHomeCat();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        args.putInt("homecat", homecat);
        fragment.setArguments(args);
        fragment.setRetainInstance(true);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_home_cat, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageView = (ImageView) view.findViewById(R.id.imgBanner);
        // Default size is 1500 by 750, kept if the activity lookups fail.
        int ancho,alto;ancho = 1500;alto = 750;
        view.findViewById(R.id.itemFocus).setOnClickListener(mOnClickListener);

        // A failure is logged. If it happens before the image lookup, img stays empty, and the
        // code below then hides the image.
        try {
            pos = getArguments().getInt("pos", 0);
            homecat = getArguments().getInt("homecat", 0);
            img = ((MirinoActivity)getActivity()).getPaginaHomeCat(pos,homecat).Imagen;
            ancho = ((MirinoActivity)getActivity()).getAnchoPaginaHomeCat(homecat);
            int alto_ = ((MirinoActivity)getActivity()).getAltoPaginaHomeCat(homecat);
            // A size of zero or less falls back to the default: width 0 and height 600 give 1500
            // by 600, and then a 750 by 300 request to Picasso.
            ancho = ancho > 0 ? ancho : 1500;
            alto = alto_ > 0 ? alto_ : alto;
            LogsUtil.log("cararia","w:"+ancho+" h:"+alto+" "+img);

        } catch (Exception e) {LogsUtil.log("error888",e);}


        try
        {
            // When the activity reports false, the image is fitted whole inside the view;
            // otherwise the layout's scale type stays.
            boolean tieneFunction = ((MirinoActivity)getActivity()).setCropViewPager();
            if(!tieneFunction) {
                mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            // An empty URL hides the view instead of loading anything.
            if(img.length() > 0){
                mImageView.setVisibility(View.VISIBLE);
                Picasso.get().load(Uri.parse(img))
                        .resize(ancho/2, alto/2)
                        .centerInside()
                        .into(mImageView);
                LogsUtil.log("hi","world");
            }else{
                LogsUtil.log("hi","mundo");
                mImageView.setVisibility(View.GONE);
            }



        } catch (Exception e){
            LogsUtil.log("errorParse",e);
        }
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Errors from the host, including a host that is not a MirinoActivity, are ignored.
            try {
                ((MirinoActivity)getActivity()).onClickHomeCat(pos,homecat);
            }catch (Exception e){}
        }
    };



}
