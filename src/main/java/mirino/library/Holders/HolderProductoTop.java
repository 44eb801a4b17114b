/*
 * Binds product cards from three DTO shapes (ProductoDtoOptimizado, ProductoDto and
 * ProductoDto_old) into one of three layouts. The static MirinoActivity.mCoonfigMiriNo is read by
 * getXml and by every setInfo method. When it is present with APP_ID_VALUE 4, vertical cards use
 * their own layout and each setInfo takes a short path: title, price text and a centre-cropped
 * image only. Otherwise a full path handles price visibility, orientation-based image size, the
 * company logo and colours. Callers should pass the same vertical flag to getXml, the constructor
 * and the chosen setInfo. They must also set the item view's tag before clicks arrive.
 */
package mirino.library.Holders;

import mirino.library.MirinoActivity;
import mirino.library.Dto.ProductoDto;
import mirino.library.Dto.ProductoDtoOptimizado;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class HolderProductoTop extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Static, so every holder instance shares them. Both start at -1 until updateProporcionView
     * measures a laid-out view with a positive width and stores its width and derived height.
     */
    private static int nW = -1;
    private static int nH = -1;

    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    private ImageView mImageView;
    private View mContainerIconEmpresa;
    private ImageView mImageViewIconEmpresa;

    public View backgroundImage;
    public TextView txtTitle;
    public TextView txtDescription;
    public View focus;
    private View btnIconEmpresa;

    public static int getXml(boolean vertical){
        if(vertical){

            // The null check comes first so a missing config falls back to
            // holder_producto_vertical instead of throwing; horizontal cards use one layout
            // whatever the config.
            if((MirinoActivity.mCoonfigMiriNo!=null) && (MirinoActivity.mCoonfigMiriNo.APP_ID_VALUE == 4)){
                return R.layout.holder_producto_tucaballo;
            }else{
                return  R.layout.holder_producto_vertical;
            }

        }else{
            return R.layout.holder_producto_top_horizontal;
        }
    }

    public HolderProductoTop(Context context, View view, EvtRecyclerViewHolder evtAuto, boolean vertical){
        super(view);
        this.mContext = context;
        this.mEvtRecyclerView = evtAuto;

        // The constructor looks up the same ids whichever of the three layouts was inflated. focus
        // and btnIconEmpresa get listeners immediately, so every layout passed in must contain
        // both.
        this.mImageView = view.findViewById(R.id.mImageView);
        this.mContainerIconEmpresa = view.findViewById(R.id.mContainerIconEmpresa);
        this.mImageViewIconEmpresa = view.findViewById(R.id.mImageViewIconEmpresa);

        this.backgroundImage = view.findViewById(R.id.backgroundImage);
        this.focus =view.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);

        this.btnIconEmpresa =view.findViewById(R.id.btnIconEmpresa);
        btnIconEmpresa.setOnClickListener(this);

        this.txtTitle = view.findViewById(R.id.txtTitle);
        this.txtDescription = view.findViewById(R.id.txtDescription);
    }

    public void setInfoOptimizado(ProductoDtoOptimizado dto, boolean vertical){
        // This branch sets title and price text and, if Imagen is not empty, a 750x375
        // centre-cropped image. It does not change visibility, logo or colours, so those keep
        // whatever a previous bind left on a recycled holder.
        if((MirinoActivity.mCoonfigMiriNo!=null) && (MirinoActivity.mCoonfigMiriNo.APP_ID_VALUE == 4)) {
            txtTitle.setText(dto.Nombre+"");
            txtDescription.setText(dto.getPrecioPesos()+"");
            if (!Utilss.isEmpty(dto.Imagen)) {
                Picasso.get().load(Uri.parse(dto.Imagen))
                        .resize(750, 375)
                        .centerCrop()
                        .into(mImageView);
            }

        }else{
            txtTitle.setText(dto.Nombre+"");
            // Upcoming products and those without a valid price hide the price with INVISIBLE,
            // keeping its space; only a valid price on a non-upcoming product is shown.
            if(!dto.IsProximamente)
            {
                if(dto.isValidPrecio()){
                    txtDescription.setVisibility(View.VISIBLE);
                    txtDescription.setText(dto.getPrecioPesos()+"");
                }else{
                    txtDescription.setVisibility(View.INVISIBLE);
                }
            }else{
                txtDescription.setVisibility(View.INVISIBLE);
            }
            if(dto.Imagen.length()>0){
                // As in the recommended holder: horizontal gives 750x375, vertical gives 1500x750
                // (w = 2 * 750). The initial values are always overwritten.
                int h = 375;
                int w = 1500;
                if(!vertical) {
                    w = 750;
                    h = 375;
                }else{
                    h = 750;
                    w = h*2;
                }
                Picasso.get().load(Uri.parse(dto.Imagen))
                        .resize(w,h)
                        .centerInside()
                        .into(mImageView);
            }

            // Failures while loading the logo or parsing Fondo are absorbed here, so a malformed
            // Fondo leaves the container colour unchanged and the background step still runs.
            try{
                if(dto.Logo.length()>0){
                    Picasso.get().load(Uri.parse(dto.Logo))
                            .resize(200,200)
                            .centerInside()
                            .into(mImageViewIconEmpresa);
                }
                if(dto.Fondo.length()>0){
                    mContainerIconEmpresa.setBackgroundColor(Color.parseColor(dto.Fondo));
                }
            }catch (Exception e){

            }

            // Parsed outside the try, so an unparseable ColorFondo throws out of
            // setInfoOptimizado.
            if(dto.ColorFondo.length()>0){
                backgroundImage.setBackgroundColor(Color.parseColor(dto.ColorFondo));
            }
        }
    }

    /**
     * The ProductoDto variant mirrors setInfoOptimizado but formats the price with
     * getPrecioString. Its short path crops the image to 500x300, and its full path takes the
     * company logo and colour from EmpresaLogo and EmpresaColorFondo.
     */
    public void setInfoNew(ProductoDto dto, boolean vertical){
        if((MirinoActivity.mCoonfigMiriNo!=null) && (MirinoActivity.mCoonfigMiriNo.APP_ID_VALUE == 4)) {
            txtTitle.setText(dto.Nombre+"");
            txtDescription.setText(dto.getPrecioString()+"");
            if (!Utilss.isEmpty(dto.Imagen)) {
                Picasso.get().load(Uri.parse(dto.Imagen))
                        .resize(500, 300)
                        .centerCrop()
                        .into(mImageView);
            }

        }else {
            txtTitle.setText(dto.Nombre + "");
            if (!dto.IsProximamente) {
                if (dto.isValidPrecio()) {
                    txtDescription.setVisibility(View.VISIBLE);
                    txtDescription.setText(dto.getPrecioString() + "");
                } else {
                    txtDescription.setVisibility(View.INVISIBLE);
                }
            } else {
                txtDescription.setVisibility(View.INVISIBLE);
            }
            if (dto.Imagen.length() > 0) {
                int h = 375;
                int w = 1500;
                if (!vertical) {
                    w = 750;
                    h = 375;
                } else {
                    h = 750;
                    w = h * 2;
                }
                Picasso.get().load(Uri.parse(dto.Imagen))
                        .resize(w, h)
                        .centerInside()
                        .into(mImageView);
            }

            // Vertical cards always load the company logo; the colour is applied only when present,
            // so a malformed EmpresaColorFondo makes parseColor throw.
            if (vertical) {
                Picasso.get().load(Uri.parse(dto.EmpresaLogo))
                        .resize(240, 200)
                        .centerInside()
                        .into(mImageViewIconEmpresa);
                if (!Utilss.isEmpty(dto.EmpresaColorFondo)) {
                    mContainerIconEmpresa.setBackgroundColor(Color.parseColor(dto.EmpresaColorFondo));
                }
            }
            if (dto.ColorFondo.length() > 0) {
                backgroundImage.setBackgroundColor(Color.parseColor(dto.ColorFondo));
            }
        }
    }

    /**
     * The ProductoDto_old variant reads name, image and company data through getters, and loads
     * the logo only when getLogoEmpresa is not empty. The banner argument does not change what
     * this method does.
     */
    public void setInfoOld(ProductoDto_old dto, boolean vertical, boolean banner){
        if((MirinoActivity.mCoonfigMiriNo!=null) && (MirinoActivity.mCoonfigMiriNo.APP_ID_VALUE == 4)){
            txtTitle.setText(dto.getNombre()+"");
            txtDescription.setText(dto.getPrecioString()+"");
            if (!Utilss.isEmpty(dto.getImage())) {
                Picasso.get().load(Uri.parse(dto.getImage()))
                        .resize(500, 300)
                        .centerCrop()
                        .into(mImageView);
            }
        }else {
            txtTitle.setText(dto.getNombre() + "");
            if (!dto.IsProximamente) {
                if (dto.isValidPrecio()) {
                    txtDescription.setVisibility(View.VISIBLE);
                    txtDescription.setText(dto.getPrecioString() + "");
                } else {
                    txtDescription.setVisibility(View.INVISIBLE);
                }
            } else {
                txtDescription.setVisibility(View.INVISIBLE);
            }
            if (dto.getImage().length() > 0) {
                int h = 375;
                int w = 1500;
                if (!vertical) {
                    w = 750;
                    h = 375;
                } else {
                    h = 750;
                    w = h * 2;
                }
                // centerCrop fills the whole w by h box and trims the overflow, where the other
                // two full paths use centerInside and leave the image uncropped.
                Picasso.get().load(Uri.parse(dto.getImage()))
                        .resize(w, h)
                        .centerCrop()
                        .into(mImageView);
            }

            if (vertical) {
                if (!Utilss.isEmpty(dto.getLogoEmpresa())) {
                    Picasso.get().load(Uri.parse(dto.getLogoEmpresa()))
                            .resize(240, 200)
                            .centerInside()
                            .into(mImageViewIconEmpresa);
                }
                // The company colour is parsed without a try, so a non-empty but unparseable value
                // throws out of setInfoOld.
                if (!Utilss.isEmpty(dto.getColor_fondo_empresa())) {
                    mContainerIconEmpresa.setBackgroundColor(Color.parseColor(dto.getColor_fondo_empresa()));
                }
            }
            if (dto.ColorFondo.length() > 0) {
                backgroundImage.setBackgroundColor(Color.parseColor(dto.ColorFondo));
            }
        }
    }
    @Override
    public void onClick(View v) {
        if(mEvtRecyclerView!=null) {
            // The tag must hold the position as an Integer at index 0; the DTO at index 1 is
            // passed through uncast to either callback.
            Object[] objects = (Object[])itemView.getTag();
            int position = (int) objects[0];
            Object dto = objects[1];
            int id = v.getId();
            if (id == R.id.itemFocus) {
                mEvtRecyclerView.onEvtRecyclerViewClick(v, position, dto);
            } else if (id == R.id.btnIconEmpresa) {
                mEvtRecyclerView.onEvtRecyclerViewChildClick(v, position, itemView, dto);
            }
        }
    }

    /**
     * Resizes v to the ratio w:h once it has a real width, since getWidth is 0 before the first
     * layout pass. For example, with w = 2 and h = 1, a view laid out 1080 wide becomes 1080 by
     * 540.
     */
    public void updateProporcionView(final View v, final int w, final int h){
        ViewTreeObserver vto = v.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    ViewTreeObserver obs = v.getViewTreeObserver();
                    // The listener removes itself first, so it runs at most once. Without this,
                    // the layout pass triggered by setLayoutParams would fire it again on every
                    // layout.
                    obs.removeOnGlobalLayoutListener(this);
                    int width = v.getWidth();
                    // If the width is still 0 nothing changes, and since the listener is already
                    // gone, the view keeps its size for good.
                    if (width > 0) {
                        nW = width;
                        // Integer arithmetic multiplies before dividing to limit truncation: 1000
                        // * 9 / 16 gives 562, where 1000 * (9 / 16) would give 0.
                        int height = nW * h / w;
                        nH = height;
                        // New LinearLayout.LayoutParams replace the view's existing ones, so
                        // margins or weight set earlier are reset to defaults.
                        v.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                        // Sets v's tag to "*", replacing any tag it held.
                        v.setTag("*");
                    }
                }catch (Exception e){
                    // Any exception while measuring or resizing is logged under "errorOngLOBAL"
                    // instead of crashing the layout pass.
                    LogsUtil.log("errorOngLOBAL",e);
                }
            }
        });
    }

}
