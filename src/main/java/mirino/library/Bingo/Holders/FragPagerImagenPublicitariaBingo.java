/*
 * Shows one advertising page of the bingo pager: a banner image, a company logo on a tinted
 * background, and a name and price. The page position arrives through the arguments bundle.
 * onViewCreated uses it to pull every value from the hosting MirinoActivity, then fills the views
 * in a second guarded block. Tapping the item area reports the same position back to the activity.
 */
package mirino.library.Bingo.Holders;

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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

/**
 * Pantalla de publicidad de empresas dentro de bingo.
 */

public class FragPagerImagenPublicitariaBingo extends Fragment {
    private int pos;

    private ImageView mImageView;
    private ImageView mBackgroundEmpresa;
    private ImageView mRound;

    private TextView txtEmpresa;
    private ImageView imgEmpresa;
    private TextView txtNombre;
    private TextView txtPrecio;

    private String img = "";
    private String NombreEmpresa = "";
    private String FondoEmpresa = "";
    private String ImagenEmpresa = "";
    private String Nombre = "";
    private String Precio = "";


    /**
     * Stores the position in the arguments so it survives recreation, and keeps the instance
     * retained across configuration changes.
     */
    public static FragPagerImagenPublicitariaBingo  newInstance(int pos) {
        FragPagerImagenPublicitariaBingo fr = new FragPagerImagenPublicitariaBingo ();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        fr.setArguments(args);
        fr.setRetainInstance(true);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_imagen_publicitaria_bingo , container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImageView            = (ImageView) view.findViewById(R.id.imgBanner);
        mBackgroundEmpresa    = view.findViewById(R.id.mBackgroundEmpresa);
        mRound                = view.findViewById(R.id.mRound);
        txtEmpresa            = (TextView) view.findViewById(R.id.txtEmpresa);
        imgEmpresa            = (ImageView) view.findViewById(R.id.imgEmpresa);
        txtNombre             = (TextView) view.findViewById(R.id.txtNombre);
        txtPrecio             = (TextView) view.findViewById(R.id.txtPrecio);

        View mFocus00         = view.findViewById(R.id.itemFocus);
        // The listener reads pos only when clicked, and pos is assigned further down in this
        // method.
        mFocus00.setOnClickListener(mOnClickListener);

        try {
            pos = getArguments().getInt("pos", 0);
            // Every field is read from the same activity entry; if the activity is not an
            // MirinoActivity, the cast fails and all strings stay empty.
            img = ((MirinoActivity) getActivity()).getContentViewPager(pos).Imagen;
            FondoEmpresa   = ((MirinoActivity) getActivity()).getContentViewPager(pos).FondoEmpresa;
            NombreEmpresa  = ((MirinoActivity) getActivity()).getContentViewPager(pos).NombreEmpresa;
            ImagenEmpresa  = ((MirinoActivity) getActivity()).getContentViewPager(pos).ImagenEmpresa;
            Nombre         = ((MirinoActivity) getActivity()).getContentViewPager(pos).Nombre;
            Precio         = ((MirinoActivity) getActivity()).getContentViewPager(pos).getPrecioPesos();
        } catch (Exception e){
            LogsUtil.log("errorInitFragPublicidad", e);
        }

        try{

            // When the activity reports no cropping, the banner is scaled to fit fully inside its
            // view instead of using the layout's scale type.
            if(!((MirinoActivity) getActivity()).setCropViewPager())
                mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            if(img.length() > 0) {
                mImageView.setVisibility(View.VISIBLE);
                // resize plus centerInside scales the image down to fit 750x375 while keeping its
                // ratio, so a 1500x600 banner ends up 750x300.
                Picasso.get().load(Uri.parse(img)).resize(750, 375).centerInside().into(mImageView);
            }else
                mImageView.setVisibility(View.GONE);

            // Only the exact lowercase string "#ffffff" shows the round overlay. Any other
            // spelling, such as "#FFFFFF", hides it because equals is case-sensitive.
            if(FondoEmpresa.equals("#ffffff"))
                mRound.setVisibility(View.VISIBLE);
            else
                mRound.setVisibility(View.GONE);

            // Color.parseColor throws on a value it cannot parse, which jumps to the catch and
            // leaves the logo, company name, name and price unset.
            mBackgroundEmpresa.setColorFilter(Color.parseColor(FondoEmpresa));
            Picasso.get().load(Uri.parse(ImagenEmpresa)).resize(250, 200).centerInside().into(imgEmpresa);
            txtEmpresa.setText(NombreEmpresa);
            txtNombre.setText(Nombre);
            txtPrecio.setText(Precio);

        }catch (Exception e){
            LogsUtil.log("errorParse", e);
        }
    }

    /**
     * Errors from the activity call, including a failed cast, are silently ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                ((MirinoActivity) getActivity()).onClickPromocion(pos);
            } catch (Exception e){}
        }
    };
}
