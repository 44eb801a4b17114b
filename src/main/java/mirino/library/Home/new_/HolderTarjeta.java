/*
 * Binds a TarjetaHomeDto to a card row in a recycler list: a main image, an optional logo box and
 * up to five text lines. setData casts the holder's dto to TarjetaHomeDto, loads images through
 * the inherited loadImage, and shows or hides each view according to the data. Because rows are
 * reused, each optional view is set both visible and gone in the two branches, so old content from
 * a previous card does not show. The fifth text line also gets a top-to-bottom gradient background
 * through setGradient.
 */
package mirino.library.Home.new_;

import mirino.library.Bingo.Holders.HolderView;
import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HolderTarjeta extends HolderView {

    public static int getXml(boolean isLarge){
         // Both values of isLarge give R.layout.holder_tarjeta.
         return isLarge? R.layout.holder_tarjeta:R.layout.holder_tarjeta;
    }

    private ImageView mImageView;
    private TextView txtTexto1;
    private TextView txtTexto2;
    private TextView txtTexto3;
    private TextView txtTexto4;
    private TextView txtTexto5;
    private View btnIconEmpresa;
    private View mContainerIconEmpresa;

    /**
     * Looks up every child view once here so setData can rebind a reused row without searching
     * again.
     */
    public HolderTarjeta(Context ctx, View view, EvtRecyclerViewHolder recyclerViewHolder) {
        super(ctx, view, recyclerViewHolder);

        mImageView=view.findViewById(R.id.mImageView);
        txtTexto1=view.findViewById(R.id.txtTexto1);
        txtTexto2=view.findViewById(R.id.txtTexto2);
        txtTexto3=view.findViewById(R.id.txtTexto3);
        txtTexto4=view.findViewById(R.id.txtTexto4);
        txtTexto5=view.findViewById(R.id.txtTexto5);

        btnIconEmpresa=view.findViewById(R.id.btnIconEmpresa);
        mContainerIconEmpresa=view.findViewById(R.id.mContainerIconEmpresa);
    }

    @Override
    public void setData(HolderDto holderDto, boolean isLandScape) {
        super.setData(holderDto, isLandScape);

        // The cast throws ClassCastException if the holder carries any other Dto type.
        TarjetaHomeDto data = (TarjetaHomeDto) holderDto.dto;
        // With a declared size, the image loads at half of it: 1500 by 750 loads as 750 by 375,
        // honouring Crop. If either size is zero or negative, it loads at a fixed 750 by 375
        // without cropping.
        if(data.ImagenWidth>0&&data.ImagenHeight>0){
            loadImage(mImageView,data.ImagenWidth/2,data.ImagenHeight/2,data.Crop,data.Imagen);
        }else{
            loadImage(mImageView,750,375,false,data.Imagen);
        }

        if (!Utilss.isEmpty(data.Logo)){

            mContainerIconEmpresa.setVisibility(View.VISIBLE);
            // The logo loads at 200 by 200 and uses the same Crop flag as the main image.
            loadImage((ImageView) btnIconEmpresa,200,200,data.Crop,data.Logo);
            try{
                if(!Utilss.isEmpty(data.ColorFondoLogo)){
                    mContainerIconEmpresa.setBackgroundColor(Color.parseColor(data.ColorFondoLogo));
                }
            }catch (Exception e){
                LogsUtil.log("errorcolor",e);
            }
        }else{
            mContainerIconEmpresa.setVisibility(View.GONE);
        }

        // A missing text object (null) hides its line. A present one shows its Descripcion even if
        // that is empty.
        if (data.Texto1!=null){
            txtTexto1.setText(data.Texto1.Descripcion);
            txtTexto1.setVisibility(View.VISIBLE);
        }else{
            txtTexto1.setVisibility(View.GONE);
        }

        if (data.Texto2!=null){
            txtTexto2.setVisibility(View.VISIBLE);
            txtTexto2.setText(data.Texto2.Descripcion);
        }else{
            txtTexto2.setVisibility(View.GONE);
        }
        if (data.Texto3!=null){
            txtTexto3.setVisibility(View.VISIBLE);
            txtTexto3.setText(data.Texto3.Descripcion);
        }else{
            txtTexto3.setVisibility(View.GONE);
        }
        if (data.Texto4!=null){
            txtTexto4.setVisibility(View.VISIBLE);
            txtTexto4.setText(data.Texto4.Descripcion);
        }else{
            txtTexto4.setVisibility(View.GONE);
        }
        if (data.Texto5!=null){
            txtTexto5.setVisibility(View.VISIBLE);
            txtTexto5.setText(data.Texto5.Descripcion);
            // Only the fifth line uses its start and end background colours; the other lines use
            // only Descripcion.
            setGradient(data.Texto5.ColorFondoInicio,data.Texto5.ColorFondoFin,txtTexto5);
        }else{
            txtTexto5.setVisibility(View.GONE);
        }

    }

    @Override
    public void onButtonClick(View view, int n, Object o) {
        super.onButtonClick(view, n, o);
    }

    /**
     * Both colours must parse. If either fails, including on null, the error is logged and the
     * view keeps its current background. The gradient runs top to bottom with square corners.
     */
    public void setGradient(String colorFondoInicio, String colorFondoFin, View view){
        try {
            int[] colors = new int[2];
            final int color2 = Color.parseColor(colorFondoInicio);
            final int color3 = Color.parseColor(colorFondoFin);
            colors[0] = color2;
            colors[1] = color3;
            final GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gd.setCornerRadius(0);
            view.setBackground(gd);
        }
        catch (final Exception ex) {
            LogsUtil.print("error ser gradient", ex);
        }
    }
}
