/*
 * Full-screen image viewer for the product held in A_ProductoDetalleActivity.mProductoDto.
 * onCreate fills the product and company header, binds a ViewPager of the product's media images
 * to a dots indicator, and picks the starting index from the "img" extra. setData loads the image
 * at actualPos into mImageView, toggles the arrow buttons and moves the pager to match. onClick
 * shifts actualPos by one and calls setData again. The shared state is actualPos, mUrls and the
 * screen size read once in onCreate.
 */
package mirino.library;

import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.Multimedia.AdapterPagerMedia;

import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.util.ArrayList;

public class ProductoImagenesActivity extends MirinoActivity implements View.OnClickListener {

    private ImageView mImageView;
    private ImageView mImageViewEmpresa, mBackgroundEmpresa, mRoundEmpresa;

    private TextView txtEmpresaNombre;

    private TextView txtProductoNombre, txtProductoPrecio;

    /**
     * setData does nothing when actualPos is not below size(), which is the case for an empty
     * list.
     */
    private ArrayList<String> mUrls;
    private int actualPos=0;

    private View btnLeft,btnRight;

    /**
     * Screen size in pixels, read once in onCreate and used as the bounds for the main image.
     */
    int w=0;
    int h=0;

    private SpringDotsIndicator mDotsIndicator;
    private ViewPager mViewPagerAux;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initMirinoActivty(R.id.toolbar, R.id.toolbar_content, -1, false, false);

        mImageView=(ImageView)findViewById(R.id.mImageView);

        String img = "";

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            img = getIntent().getExtras().getString("img","");
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        w = size.x;
        h = size.y;

        mViewPagerAux = findViewById(R.id.mViewPagerAux);
        AdapterPagerMedia mAdapterPagerMedia =new AdapterPagerMedia( getFragManager() , A_ProductoDetalleActivity.mProductoDto.getContenidosMediaImagenes() );
        mViewPagerAux.setAdapter(mAdapterPagerMedia);

        mDotsIndicator =findViewById(R.id.mDotsIndicator);
        mDotsIndicator.setViewPager(mViewPagerAux);

        txtProductoNombre = findViewById(R.id.txtProductoNombre);
        txtProductoPrecio = findViewById(R.id.txtProductoPrecio);

        txtEmpresaNombre = findViewById(R.id.txtEmpresaNombre);
        btnLeft=findViewById(R.id.btnLeft);
        btnRight=findViewById(R.id.btnRight);

        View mBack = (View)findViewById(R.id.btnBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        txtProductoNombre.setText(A_ProductoDetalleActivity.mProductoDto.getNombre());

        // When selections exist, the price is hidden with INVISIBLE, which keeps its layout space,
        // instead of showing one fixed price.
        if(A_ProductoDetalleActivity.mProductoDto.mSelecciones!=null&&A_ProductoDetalleActivity.mProductoDto.mSelecciones.size()>0){
            txtProductoPrecio.setVisibility(View.INVISIBLE);
        }else{
            txtProductoPrecio.setText(A_ProductoDetalleActivity.mProductoDto.getPrecioString());
        }

        txtEmpresaNombre.setText(A_ProductoDetalleActivity.mProductoDto.NombreEmpresa);
        mBackgroundEmpresa=findViewById(R.id.mBackgroundEmpresa);
        mImageViewEmpresa=findViewById(R.id.mImageViewEmpresa);
        mRoundEmpresa=findViewById(R.id.mRoundEmpresa);

        mBackgroundEmpresa.setColorFilter(Color.parseColor(A_ProductoDetalleActivity.mProductoDto.getColor_fondo_empresa()));
        // This is an exact string comparison: only the lowercase "#ffffff" shows the round frame,
        // so "#FFFFFF" hides it.
        if(A_ProductoDetalleActivity.mProductoDto.getColor_fondo_empresa().equals("#ffffff")){
            mRoundEmpresa.setVisibility(View.VISIBLE);
        }else{
            mRoundEmpresa.setVisibility(View.GONE);
        }
        // The logo is scaled to fit within 340x300 px, keeping its aspect ratio.
        Picasso.get()
                .load(Uri.parse(A_ProductoDetalleActivity.mProductoDto.getLogoEmpresa()))
                .resize(340, 300)
                .centerInside()
                .into(mImageViewEmpresa);

        mUrls = A_ProductoDetalleActivity.mProductoDto.getImagenes();
        actualPos=0;

        ///Seleccionamos la imagen del click
        int position=0;
        if(img.length()>0){
            for(String url : mUrls ){
                if(url.equals(img)){
                    actualPos = position;
                    break;
                }
                position++;
            }
        }

        // With zero or one image there is nothing to page through; setData keeps both arrows
        // hidden in those cases too.
        if(mUrls.size()<2){
            btnLeft.setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
            mDotsIndicator.setVisibility(View.GONE);
        }

        setData();

        // For a non-zero start, the background task waits one second, then onPostExecute re-binds
        // the dots and moves the pager to actualPos again. Any exception thrown there is
        // swallowed.
        if(actualPos!=0){
            new AsyncTask<String, String, String>() {

                @Override
                protected String doInBackground(String... strings) {

                    try{ Thread.sleep(1000); }catch (Exception err){}

                    return null;
                }

                @Override
                protected void onPostExecute(String value) {
                    super.onPostExecute(value);
                    try{

                        mDotsIndicator.setViewPager(mViewPagerAux);
                        mViewPagerAux.setCurrentItem(actualPos);
                        setData();

                    } catch (Exception err){

                    }
                }
            }.execute();
        }

    }

    @Override
    public int getIdLayout() {
        return R.layout.activity_producto_imagenes;
    }

    /**
     * Exceptions are logged and not rethrown, so a failed load leaves the previous image on
     * screen.
     */
    private void setData(){

        try{

            if(actualPos<mUrls.size()){

                if(actualPos==0) btnLeft.setVisibility(View.GONE);
                else btnLeft.setVisibility(View.VISIBLE);

                // The left arrow hides at index 0 and the right one at size-1. For 3 images at
                // actualPos 1, both arrows show.
                if(actualPos==mUrls.size()-1) btnRight.setVisibility(View.GONE);
                else btnRight.setVisibility(View.VISIBLE);

                String url = mUrls.get(actualPos);

                // centerInside fits the image within the screen width and the height minus 60 px.
                // On a 1080x1920 screen the bounds are 1080x1860.
                Picasso.get()
                        .load(Uri.parse(url))
                        .resize(w, h-60)
                        .centerInside()
                        .into(mImageView);

                mViewPagerAux.setCurrentItem(actualPos);
                LogsUtil.log("fijado","*****");
            }

        }catch (Exception err){
            LogsUtil.log("erroSetData",err);
        }
    }

    @Override
    public void onClick(View v) {

        // Each branch commits the new index only when it stays within 0..size-1, so taps past
        // either end do nothing.
        int id = v.getId();
        if(id==R.id.btnRight){

            int p = actualPos+1;

            if(p<mUrls.size()){
                actualPos = p;
                setData();
            }

        }else if(id==R.id.btnLeft){

            int p = actualPos-1;

            if(p>=0){
                actualPos = p;
                setData();
            }
        }
    }


}
