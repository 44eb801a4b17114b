/*
 * Binds one product into a list row, in a vertical or horizontal layout chosen by getXml. The
 * constructor looks up the row's views once and registers the holder as click listener on the
 * focus area and the company icon button. Each of the three setInfo methods takes a different
 * product DTO shape and fills the same views in the same order: crossed-out previous price,
 * discount label, then title, price, images and background colours. A shared static config whose
 * APP_ID_VALUE is 4 switches layout and binding to a compact variant. onClick turns taps into
 * adapter callbacks, reading position and item from the row view's tag.
 */
package mirino.library.Holders;

import mirino.library.MirinoActivity;
import mirino.library.Dto.ProductoDto;
import mirino.library.Dto.ProductoDtoOptimizado;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class HolderProducto extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView txtTitle;
    public View backgroundImage;
    public TextView txtDescription;
    public View focus;

    /**
     * Vertical rows use a separate layout when the shared config exists and its APP_ID_VALUE is 4;
     * horizontal rows get the horizontal layout whatever the config says. The setInfo methods test
     * the same condition to decide which views they fill, so both checks agree on which layout is
     * being bound.
     */
    public static int getXml(boolean isVertical){

        if(isVertical){

            // A null config falls through to the standard vertical layout rather than throwing.
            if(MirinoActivity.mCoonfigMiriNo !=null && MirinoActivity.mCoonfigMiriNo.APP_ID_VALUE==4){
                return R.layout.holder_producto_tucaballo;
            }

            return R.layout.holder_producto_vertical;
        }
        return R.layout.holder_producto_horizontal;
    }

    /**
     * Receives row and child clicks; when null, onClick does nothing.
     */
    private EvtRecyclerViewHolder mEvtRecyclerView;
    private Context mContext;
    /**
     * Company logo button; hidden by setInfoOptimizado when ocultarLogoApp is true.
     */
    private View btnIconEmpresa;
    public TextView txtPrecioAntes;
    public TextView txtDescuento;
    /**
     * Wraps txtPrecioAntes; may be absent from a layout, so every use is null-checked.
     */
    private View containerPrecioAntes;

    private ImageView mImageViewIconEmpresa;

    private ImageView mImageView;
    private View mContainerIconEmpresa;

    /**
     * Only some lookups are null-checked later: focus, btnIconEmpresa, txtTitle and txtDescription
     * are used directly, so every layout passed here needs those ids, while containerPrecioAntes,
     * txtPrecioAntes and txtDescuento may be missing.
     */
    public HolderProducto(Context context, View itemView, EvtRecyclerViewHolder evt){
        super(itemView);
        mContext = context;
        mEvtRecyclerView = evt;

        containerPrecioAntes = itemView.findViewById(R.id.containerPrecioAntes);
        txtPrecioAntes = itemView.findViewById(R.id.txtPrecioAntes);
        txtDescuento = itemView.findViewById(R.id.txtDescuento);

        mImageView = itemView.findViewById(R.id.mImageView);
        mContainerIconEmpresa = itemView.findViewById(R.id.mContainerIconEmpresa);
        mImageViewIconEmpresa = itemView.findViewById(R.id.mImageViewIconEmpresa);
        backgroundImage = itemView.findViewById(R.id.backgroundImage);
        focus = itemView.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);
        btnIconEmpresa = itemView.findViewById(R.id.btnIconEmpresa);
        btnIconEmpresa.setOnClickListener(this);
        txtTitle = itemView.findViewById(R.id.txtTitle);
        txtDescription = itemView.findViewById(R.id.txtDescription);
    }

    /**
     * metodo para setear producto optimizado
     * @param productoDto informacion del prooducto
     * @param isVertical si es vertical o horizontal
     * @param ocultarLogoApp si se debe ocultar la parte del logo de la app
     */
    public void setInfoOptimizado(ProductoDtoOptimizado productoDto, boolean isVertical, boolean ocultarLogoApp){

        // This method only ever hides the button; nothing in this class makes it visible again.
        if(ocultarLogoApp){
            if(btnIconEmpresa !=null){
                btnIconEmpresa.setVisibility(View.GONE);
            }
        }

        // Both branches set visibility explicitly, so a recycled row never keeps the previous
        // price box of the product it showed before.
        if(containerPrecioAntes!=null && txtPrecioAntes !=null){
            String tmpPrecio = productoDto.getPrecioAnterior();
            if(!Utilss.isEmpty(tmpPrecio)){
                containerPrecioAntes.setVisibility(View.VISIBLE);
                try {
                    // OR-ing the strike-through bit keeps the view's other paint flags; binding
                    // the same row again leaves the bit set rather than toggling it.
                    txtPrecioAntes.setPaintFlags(txtPrecioAntes.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }catch (Exception e){

                }

                txtPrecioAntes.setText(tmpPrecio);
            }else{
                containerPrecioAntes.setVisibility(View.GONE);
            }
        }

        // Two discount modes: a fixed amount, shown as the formatted value from
        // getValorDescuentoPesos followed by TextoDescuento, or a percentage, shown as Descuento,
        // then "%", then TextoDescuento. An empty amount, or a Descuento of 0 or less, hides the
        // label.
        if(txtDescuento !=null){

            if(productoDto.IsDescuentoPorValor){
                String tmpDescuentoPesos = productoDto.getValorDescuentoPesos();
                if(!Utilss.isEmpty(tmpDescuentoPesos)){

                    txtDescuento.setVisibility(View.VISIBLE);

                    String descuentoTmp = tmpDescuentoPesos+productoDto.TextoDescuento;

                    txtDescuento.setText(descuentoTmp);

                }else{
                    txtDescuento.setVisibility(View.GONE);
                }

            }else{

                if(productoDto.Descuento>0){
                    txtDescuento.setVisibility(View.VISIBLE);
                    txtDescuento.setText(productoDto.Descuento+"%"+productoDto.TextoDescuento);
                }else{
                    txtDescuento.setVisibility(View.GONE);
                }
            }
        }

        // Compact variant: only title, price and a 500x300 centre-cropped image are set;
        // description visibility, logo and background colours are not touched on this path.
        if(MirinoActivity.mCoonfigMiriNo !=null && MirinoActivity.mCoonfigMiriNo.APP_ID_VALUE==4){

            // Concatenating with "" turns a null Nombre into the text "null" instead of throwing.
            txtTitle.setText(""+ productoDto.Nombre);
            txtDescription.setText(""+ productoDto.getPrecioPesos());
            if(!Utilss.isEmpty(productoDto.Imagen)){
                Picasso.get().load(Uri.parse(productoDto.Imagen)).resize(500,300).centerCrop().into(mImageView);
            }
        }else{
            txtTitle.setText(""+ productoDto.Nombre);
            // The price shows only for products that are not flagged IsProximamente and whose
            // price isValidPrecio accepts. INVISIBLE keeps the view's space in the layout, unlike
            // GONE, so rows keep the same height with or without a price.
            if(!productoDto.IsProximamente){
                //si No es proximamente
                if(productoDto.isValidPrecio()){
                    txtDescription.setVisibility(View.VISIBLE);
                    txtDescription.setText(""+ productoDto.getPrecioPesos());
                }else{
                    txtDescription.setVisibility(View.INVISIBLE);
                }
            }else{
                txtDescription.setVisibility(View.INVISIBLE);
            }

            // Vertical rows request 1500x750 and horizontal rows 750x375, both 2:1. centerInside
            // scales the whole image to fit inside those bounds without cropping.
            if(productoDto.Imagen.length()>0){
                int widthDroid = 1500;
                int heightDroid = 750;
                if(!isVertical){
                    widthDroid = 750;
                    heightDroid = 375;
                }

                Picasso.get().load(Uri.parse(productoDto.Imagen)).resize(widthDroid, heightDroid).centerInside().into(mImageView);
            }

            // Logo and its background colour are bound only in vertical rows; horizontal rows
            // leave those views as they are.
            if(isVertical){
                // mImageViewIconEmpresa
                Picasso.get().load(Uri.parse(productoDto.Logo)).resize(240,200).centerInside().into(mImageViewIconEmpresa);

                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; any other
                // non-empty string makes it throw IllegalArgumentException.
                if(productoDto.Fondo.length()>0){
                    mContainerIconEmpresa.setBackgroundColor(Color.parseColor(productoDto.Fondo));
                }
            }

            // With an empty ColorFondo the background keeps whatever colour it already had.
            if(productoDto.ColorFondo.length()>0){
                backgroundImage.setBackgroundColor(Color.parseColor(productoDto.ColorFondo));
            }


        }

    }


    /**
     * Same sequence as setInfoOptimizado, but for ProductoDto: there is no option to hide the logo
     * button, the price text comes from getPrecioString, and the logo and its colour come from
     * EmpresaLogo and EmpresaColorFondo.
     */
    public void setInfoNew(ProductoDto productoDto, boolean isVertical){

        if(containerPrecioAntes!=null && txtPrecioAntes !=null){
            String tmpPrecio = productoDto.getPrecioAnterior();
            if(!Utilss.isEmpty(tmpPrecio)){
                containerPrecioAntes.setVisibility(View.VISIBLE);
                try {
                    txtPrecioAntes.setPaintFlags(txtPrecioAntes.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }catch (Exception e){

                }

                txtPrecioAntes.setText(tmpPrecio);
            }else{
                containerPrecioAntes.setVisibility(View.GONE);
            }
        }

        if(txtDescuento !=null){

            if(productoDto.IsDescuentoPorValor){
                String tmpDescuentoPesos = productoDto.getValorDescuentoPesos();
                if(!Utilss.isEmpty(tmpDescuentoPesos)){

                    txtDescuento.setVisibility(View.VISIBLE);

                    String descuentoTmp = tmpDescuentoPesos+productoDto.TextoDescuento;

                    txtDescuento.setText(descuentoTmp);

                }else{
                    txtDescuento.setVisibility(View.GONE);
                }

            }else{

                if(productoDto.Descuento>0){
                    txtDescuento.setVisibility(View.VISIBLE);
                    txtDescuento.setText(productoDto.Descuento+"%"+productoDto.TextoDescuento);
                }else{
                    txtDescuento.setVisibility(View.GONE);
                }
            }
        }

            // Compact variant, identical in sizes and cropping to the one in setInfoOptimizado.
            if(MirinoActivity.mCoonfigMiriNo !=null && MirinoActivity.mCoonfigMiriNo.APP_ID_VALUE==4){

                txtTitle.setText(""+ productoDto.Nombre);
                txtDescription.setText(""+ productoDto.getPrecioString());
                if(!Utilss.isEmpty(productoDto.Imagen)){
                    Picasso.get().load(Uri.parse(productoDto.Imagen)).resize(500,300).centerCrop().into(mImageView);
                }
            }else{
                txtTitle.setText(""+ productoDto.Nombre);
                if(!productoDto.IsProximamente){
                    //si No es proximamente
                    if(productoDto.isValidPrecio()){
                        txtDescription.setVisibility(View.VISIBLE);
                        txtDescription.setText(""+ productoDto.getPrecioString());
                    }else{
                        txtDescription.setVisibility(View.INVISIBLE);
                    }
                }else{
                    txtDescription.setVisibility(View.INVISIBLE);
                }

               // Same 2:1 sizes per orientation as in setInfoOptimizado.
               if(productoDto.Imagen.length()>0){
                   int widthDroid = 1500;
                   int heightDroid = 750;
                   if(!isVertical){
                       widthDroid = 750;
                       heightDroid = 375;
                   }

                   Picasso.get().load(Uri.parse(productoDto.Imagen)).resize(widthDroid, heightDroid).centerInside().into(mImageView);
               }

                if(isVertical){
                    // mImageViewIconEmpresa
                    Picasso.get().load(Uri.parse(productoDto.EmpresaLogo)).resize(240,200).centerInside().into(mImageViewIconEmpresa);
                    // EmpresaColorFondo is parsed only when non-empty, so an invalid value
                    // still throws.
                    if(!Utilss.isEmpty(productoDto.EmpresaColorFondo)){
                        mContainerIconEmpresa.setBackgroundColor(Color.parseColor(productoDto.EmpresaColorFondo));
                    }
                }

                if(productoDto.ColorFondo.length()>0){
                    backgroundImage.setBackgroundColor(Color.parseColor(productoDto.ColorFondo));
                }


            }

    }


    /**
     * metodo para setear producto antiguo
     * @param productoDto informacion del prooducto
     * @param isVertical si es vertical o horizontal
     * @param ocultarLogoApp no se usa
     */
    public void setInfoOld(ProductoDto_old productoDto, boolean isVertical, boolean ocultarLogoApp){

        if(containerPrecioAntes!=null && txtPrecioAntes !=null){
            String tmpPrecio = productoDto.getPrecioAnterior();
            if(!Utilss.isEmpty(tmpPrecio)){
                containerPrecioAntes.setVisibility(View.VISIBLE);
                try {
                    txtPrecioAntes.setPaintFlags(txtPrecioAntes.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }catch (Exception e){

                }


                txtPrecioAntes.setText(tmpPrecio);
            }else{
                containerPrecioAntes.setVisibility(View.GONE);
            }
        }

        if(txtDescuento !=null){

            if(productoDto.IsDescuentoPorValor){
                String tmpDescuentoPesos = productoDto.getValorDescuentoPesos();
                if(!Utilss.isEmpty(tmpDescuentoPesos)){

                    txtDescuento.setVisibility(View.VISIBLE);

                    String descuentoTmp = tmpDescuentoPesos+productoDto.TextoDescuento;

                    txtDescuento.setText(descuentoTmp);

                }else{
                    txtDescuento.setVisibility(View.GONE);
                }

            }else{

                if(productoDto.Descuento>0){
                    txtDescuento.setVisibility(View.VISIBLE);
                    txtDescuento.setText(productoDto.Descuento+"%"+productoDto.TextoDescuento);
                }else{
                    txtDescuento.setVisibility(View.GONE);
                }
            }
        }

        if(MirinoActivity.mCoonfigMiriNo !=null && MirinoActivity.mCoonfigMiriNo.APP_ID_VALUE==4){

            txtTitle.setText(""+ productoDto.getNombre());
            txtDescription.setText(""+ productoDto.getPrecioString());
            if(!Utilss.isEmpty(productoDto.getImage())){
                Picasso.get().load(Uri.parse(productoDto.getImage())).resize(500,300).centerCrop().into(mImageView);
            }
        }else{
            txtTitle.setText(""+ productoDto.getNombre());
            if(!productoDto.IsProximamente){
                //si No es proximamente
                if(productoDto.isValidPrecio()){
                    txtDescription.setVisibility(View.VISIBLE);
                    txtDescription.setText(""+ productoDto.getPrecioString());
                }else{
                    txtDescription.setVisibility(View.INVISIBLE);
                }
            }else{
                txtDescription.setVisibility(View.INVISIBLE);
            }

            if(productoDto.getImage().length()>0){
                int widthDroid = 1500;
                int heightDroid = 750;
                if(!isVertical){
                    widthDroid = 750;
                    heightDroid = 375;
                }

                // centerCrop fills the full requested size and trims what overflows, so here a
                // wide image is cropped rather than letterboxed.
                Picasso.get().load(Uri.parse(productoDto.getImage())).resize(widthDroid, heightDroid).centerCrop().into(mImageView);
            }

            if(isVertical){
                // mImageViewIconEmpresa
                Picasso.get().load(Uri.parse(productoDto.getLogoEmpresa())).resize(240,200).centerInside().into(mImageViewIconEmpresa);
                // The company colour is parsed only when isEmpty rejects the value as empty.
                if(!Utilss.isEmpty(productoDto.getColor_fondo_empresa())){
                    mContainerIconEmpresa.setBackgroundColor(Color.parseColor(productoDto.getColor_fondo_empresa()));
                }
            }

            if(productoDto.ColorFondo.length()>0){
                backgroundImage.setBackgroundColor(Color.parseColor(productoDto.ColorFondo));
            }


        }

    }

    /**
     * The row tag must be an Object[] with the position as an Integer at index 0 and the bound
     * item at index 1. A tap on the focus area reports a row click; a tap on the logo button
     * reports a child click that also passes the row view. The item is forwarded as stored,
     * without unwrapping.
     */
    @Override
    public void onClick(View view) {

        if(mEvtRecyclerView !=null){

            Object[] tmp = (Object[]) itemView.getTag();

            int position = (int)tmp[0];

            Object object = tmp[1];

            int id = view.getId();

            if(id == R.id.itemFocus){
                mEvtRecyclerView.onEvtRecyclerViewClick(view,position,object);
            }else if(id == R.id.btnIconEmpresa){
                //click en el logo de la empresa
                mEvtRecyclerView.onEvtRecyclerViewChildClick(view,position,itemView,object);
            }


        }

    }

}
