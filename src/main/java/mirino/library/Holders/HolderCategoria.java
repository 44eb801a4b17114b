/*
 * Binds one category tile whose layout and styling depend on device size and on the configured
 * APP_ID_VALUE. getXml picks the layout, and the constructor caches whichever views that layout
 * has. setInfo fills in the title and image and applies colors from the CategoriaDto, branching
 * the same way getXml did, so it should get the same isTablet and isSmall values. Taps on
 * itemFocus go to the EvtRecyclerViewHolder with the position and item taken from the row's tag.
 */
package mirino.library.Holders;

import mirino.library.MirinoActivity;
import mirino.library.Dto.CategoriaDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class HolderCategoria extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context mContext;

    public TextView txtTitle, txtEmpresa;
    private ImageView mImageView, mBackgroundEmpresa, mImageViewIconEmpresa, mRound;
    private View mBackgroundCategoria;

    public TextView txtCantidad ;

    /**
     * Tablets use the vertical layouts, with vertical2 for small tiles; phones ignore isSmall. The
     * APP_ID_VALUE 4 variants are used only once mCoonfigMiriNo is set, so before that the default
     * layouts are chosen.
     */
    public static int getXml(boolean isTablet, boolean isSmall){
        if(isTablet){
            if(isSmall){
                return R.layout.holder_categoria_vertical2;
            }else {
                if(MirinoActivity.mCoonfigMiriNo!=null && MirinoActivity.mCoonfigMiriNo.APP_ID_VALUE==4)
                    return R.layout.holder_categoria_vertical_tucaballo;
                else
                    return R.layout.holder_categoria_vertical;
            }
        }else{
            if(MirinoActivity.mCoonfigMiriNo!=null && MirinoActivity.mCoonfigMiriNo.APP_ID_VALUE==4)
                return R.layout.holder_categoria_tucaballo;
            else
                return R.layout.holder_categoria;
        }
    }

    public View containerEmpresaIcono2;

    public View focus;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    public HolderCategoria(Context context, View v, EvtRecyclerViewHolder eventHolder) {
        super(v);
        mContext=context;
        mEvtRecyclerView=eventHolder;

        // Several of these views exist only in some layouts and stay null otherwise. setInfo
        // null-checks mImageView, mBackgroundCategoria and containerEmpresaIcono2 but not the
        // others.
        containerEmpresaIcono2 = v.findViewById(R.id.containerEmpresaIcono2);

        focus=v.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);

        txtTitle=(TextView)v.findViewById(R.id.txtTitle);

        mImageView = v.findViewById(R.id.imagen);
        txtEmpresa = v.findViewById(R.id.txtEmpresa);
        mBackgroundEmpresa = v.findViewById(R.id.mBackgroundEmpresa);
        mImageViewIconEmpresa = v.findViewById(R.id.mImageViewIconEmpresa);
        mRound = v.findViewById(R.id.mRound);


        try {
            txtCantidad=(TextView)v.findViewById(R.id.txtCantidad);
        }catch (Exception e){

        };

        //SOLO EN ALGUNOS LAYOUTS
        try {
            mBackgroundCategoria = v.findViewById(R.id.mBackgroundCategoria);
        }catch (Exception e){ }
    }

    public void setInfo(CategoriaDto categoriaDto, boolean isTablet, boolean isSmall){
        // Computed with the same test as getXml, so the branches below match the layout this
        // holder was inflated with.
        boolean isTucaballo = MirinoActivity.mCoonfigMiriNo!=null && MirinoActivity.mCoonfigMiriNo.APP_ID_VALUE==4;
        txtTitle.setText(categoriaDto.getnombre()+"");

        //SETEAR LA IMAGEN ES EL DEFAULT
        if(!isTucaballo && mImageView!=null) {
            if(!Utilss.isEmpty(categoriaDto.getImg())){
                mImageView.setVisibility(View.VISIBLE);
                Picasso.get().load(Uri.parse(categoriaDto.getImg())).resize(400, 400).centerInside().into(mImageView);
            }else{
                mImageView.setVisibility(View.GONE);
            }
        }

        if(isTablet && !isSmall){
            if(isTucaballo){

                // With an image, the background overlay is shown; without one, the card takes the
                // category's own background and text colors instead.
                if(categoriaDto.getImg().length()>0){

                    if(mImageView!=null) {
                        //CARGAR LA URL Y SETEAR LO QUE DEVUELVA
                        Picasso.get().load(Uri.parse(categoriaDto.getImg())).resize(400, 400).centerInside().into(mImageView);
                    }

                    if(mBackgroundCategoria!=null) {
                        mBackgroundCategoria.setVisibility(View.VISIBLE);
                    }
                }else {

                    // The text color is set only when a background color is also given.
                    // Color.parseColor accepts forms such as "#1A2B3C"; an unparsable background
                    // value throws and is caught, leaving the card's current color.
                    if (categoriaDto.getColor_fondo_categoria().length() > 0) {
                        try {
                            ((CardView) focus).setCardBackgroundColor(Color.parseColor(categoriaDto.getColor_fondo_categoria()));
                        } catch (Exception e) {
                        }

                        if (categoriaDto.getColor_text_categoria().length() > 0) {
                            txtTitle.setTextColor(Color.parseColor(categoriaDto.getColor_text_categoria()));
                        }
                    }

                    if (mBackgroundCategoria != null) {
                        mBackgroundCategoria.setVisibility(View.GONE);
                    }
                }



            }else {

                // The company logo is shown only when its URL is non-empty and differs from a
                // fixed placeholder image address.
                if (categoriaDto.getLogoEmpresa().length() > 0 && !categoriaDto.getLogoEmpresa().equals("https://vendor.example/img/NoDisponible1.png")) {

                    Picasso.get().load(Uri.parse(categoriaDto.getLogoEmpresa())).resize(200, 200).centerInside().into(mImageViewIconEmpresa);
                    if(containerEmpresaIcono2 != null) {
                        containerEmpresaIcono2.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(containerEmpresaIcono2 != null) {
                        containerEmpresaIcono2.setVisibility(View.GONE);
                    }
                }

                if (mBackgroundCategoria != null) {
                    if (categoriaDto.getImg().length() == 0) {

                        mBackgroundCategoria.setVisibility(View.GONE);
                    } else {
                        mBackgroundCategoria.setVisibility(View.VISIBLE);
                    }
                    try {
                        ((CardView) mBackgroundCategoria).setCardBackgroundColor(Color.parseColor(categoriaDto.getColor_fondo_categoria()));

                    }catch (Exception e){
                        LogsUtil.log("color--> ", "-> " + categoriaDto.getColor_fondo_categoria());
                        LogsUtil.print(e);
                    }
                }
                // mImageViewIconEmpresa, mImageView, mRound, mBackgroundEmpresa and txtEmpresa are
                // used in this branch without null checks, so the tablet layout for this case must
                // contain them. The getters must also return non-null strings.
                Picasso.get().load(Uri.parse(categoriaDto.getImg())).resize(400, 400).centerInside().into(mImageView);
                // Because this is an exact match, only lowercase "#ffffff" shows the round
                // backing; "#FFFFFF" hides it.
                if (categoriaDto.getColorFondoEmpresa().equals("#ffffff")) {
                    mRound.setVisibility(View.VISIBLE);
                } else {
                    mRound.setVisibility(View.GONE);
                }
                try {
                    // The company background color tints the image through a color filter. A bad
                    // value is logged and the previous tint stays.
                    mBackgroundEmpresa.setColorFilter(Color.parseColor(categoriaDto.getColorFondoEmpresa()));

                }catch (Exception e){
                    LogsUtil.log("errorColor", "-> "+categoriaDto.getColorFondoEmpresa());
                    LogsUtil.print(e);

                }
                txtEmpresa.setText(categoriaDto.getNombreEmpresa());
            }

        }else{
            if(isTucaballo){

                // The all-items entry hides its count with INVISIBLE so the title keeps its
                // position. Other entries show the total in brackets, so Total 12 gives "(12)".
                if(categoriaDto.getId().equals(MirinoActivity.ID_TODOS)){
                    txtCantidad.setVisibility(View.INVISIBLE);
                }else{
                    txtCantidad.setText("("+categoriaDto.Total+")");
                    txtCantidad.setVisibility(View.VISIBLE);
                }

                // Unselected tiles are reset to a white card with black text, because a recycled
                // holder may still carry a previous selection's colors.
                if(categoriaDto.isSelected){
                    try {
                        ((CardView) focus).setCardBackgroundColor(Color.parseColor(categoriaDto.ColorFondoCat));
                        txtTitle.setTextColor(Color.parseColor(categoriaDto.ColorLetraCat));
                        txtCantidad.setTextColor(Color.parseColor(categoriaDto.ColorLetraCat));


                    } catch (Exception e) { }
                }else{
                    ((CardView) focus).setCardBackgroundColor(Color.parseColor("#ffffff"));
                    txtTitle.setTextColor(mContext.getResources().getColor(android.R.color.black));
                    txtCantidad.setTextColor(mContext.getResources().getColor(android.R.color.black));
                }

            }else{
                if(categoriaDto.getImg().length()>0){
                    if(mBackgroundCategoria!=null){
                        mBackgroundCategoria.setVisibility(View.VISIBLE);
                    }

                }else{
                    // Without an image, the overlay is hidden and the category text color applies;
                    // a missing or unparsable color is swallowed.
                    try {
                        txtTitle.setTextColor(Color.parseColor(categoriaDto.getColor_text_categoria()));
                    } catch (Exception e) {
                    }

                    if(mBackgroundCategoria!=null){
                        mBackgroundCategoria.setVisibility(View.GONE);
                    }
                }

                // The background color is applied only when given, so an empty value leaves
                // whatever color the card already has.
                if(categoriaDto.getColor_fondo_categoria().length()>0){
                    try {
                        ((CardView) focus).setCardBackgroundColor(Color.parseColor(categoriaDto.getColor_fondo_categoria()));
                    } catch (Exception e) {}

                }
            }
        }
    }


    @Override
    public void onClick(View v){
        if(mEvtRecyclerView!=null) {
            // The row's tag must be an Object[] with the position as an Integer at index 0 and the
            // item at index 1.
            Object array[] = (Object[])(Object[])itemView.getTag();
            int pos=(int)array[0];
            Object obj = array[1];
            mEvtRecyclerView.onEvtRecyclerViewClick(v, pos, obj);
        }
    }

}
