/*
 * Binds a ProductoBuscarDto to a product search row with image, title, company, branch, price, old
 * price and discount. The constructor finds the views, registers this holder as the click listener
 * on itemFocus and btnIconEmpresa, and queues a one-time resize of the image container to an
 * 800:1500 height-to-width ratio once it has been laid out. setData null-checks the price and
 * discount views so it still binds layouts that lack them, and sets the company icon and its
 * background only for horizontal lists. onClick sends item clicks and company-icon clicks to
 * different listener methods.
 */
package mirino.library.Buscador;

import mirino.library.Bingo.Holders.HolderView;
import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HolderProductoBuscar extends HolderView implements View.OnClickListener{

    private ImageView mImageViewIconEmpresa;
    private View mContainerIconEmpresa;
    private View btnIconEmpresa;
    private ImageView mImageView;
    public View backgroundImage;
    public View containerImagen;
    public TextView txtDescuento;
    public TextView txtTitle;
    public TextView txtEmpresa;
    public TextView txtSede;
    public TextView txtPrecio;
    public TextView txtPrecioAntes;
    public View containerPrecioAntes;
    public View focus;

    public static int getXml(boolean isGrid) {
        if (isGrid) {
            return R.layout.holder_producto_buscar;
        } else {
            return R.layout.holder_producto_buscar;
        }
    }

    public HolderProductoBuscar(Context context, View itemView, EvtRecyclerViewHolder holder){
        super(context,itemView, holder);

        containerPrecioAntes = itemView.findViewById(R.id.containerPrecioAntes);
        txtPrecioAntes = (TextView) itemView.findViewById(R.id.txtPrecioAntes);
        txtSede = (TextView) itemView.findViewById(R.id.txtSede);
        txtDescuento = (TextView) itemView.findViewById(R.id.txtDescuento);
        containerImagen = itemView.findViewById(R.id.containerImagen);
        mImageView = (ImageView) itemView.findViewById(R.id.mImageView);
        mContainerIconEmpresa = itemView.findViewById(R.id.mContainerIconEmpresa);
        mImageViewIconEmpresa = (ImageView) itemView.findViewById(R.id.mImageViewIconEmpresa);
        backgroundImage = itemView.findViewById(R.id.backgroundImage);
        focus = itemView.findViewById(R.id.itemFocus);
        // Only these two views are registered with this listener, and onClick tells them apart by
        // view id.
        focus.setOnClickListener(this);
        btnIconEmpresa = itemView.findViewById(R.id.btnIconEmpresa);
        btnIconEmpresa.setOnClickListener(this);
        txtTitle = (TextView)itemView.findViewById(R.id.txtTitle);
        txtEmpresa = (TextView)itemView.findViewById(R.id.txtEmpresa);
        txtPrecio = (TextView) itemView.findViewById(R.id.txtPrecio);

        // The container width is known only after layout, so the height is set later to 800/1500
        // of that width.
        updateProporcionView(containerImagen,1500,800);

    }

    @Override public void setData(HolderDto holderDto, boolean isHorizontal) {
        super.setData(holderDto, isHorizontal);
        ProductoBuscarDto dto = (ProductoBuscarDto) holderDto.dto;

        // The old price is shown only when getPrecioAnterior returns a non-empty string; otherwise
        // its container is hidden.
        if (containerPrecioAntes != null && txtPrecioAntes != null) {
            String s = dto.getPrecioAnterior();
            if (!Utilss.isEmpty(s)) {
                containerPrecioAntes.setVisibility(View.VISIBLE);
                try {
                    // The OR keeps the paint flags already set and adds strike-through.
                    txtPrecioAntes.setPaintFlags(txtPrecioAntes.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } catch (Exception w) {
                }
                txtPrecioAntes.setText(s);
            } else {
                containerPrecioAntes.setVisibility(View.GONE);
            }
        }

        if (txtDescuento != null) {
            // Two discount modes exist: a fixed-amount text from getValorDescuentoPesos, or a
            // percentage, and both append TextoDescuento. For example, Descuento 20 gives "20%"
            // followed by TextoDescuento.
            if(dto.IsDescuentoPorValor){
                String s = dto.getValorDescuentoPesos();
                if (!Utilss.isEmpty(s)) {
                    txtDescuento.setVisibility(View.VISIBLE);
                    txtDescuento.setText(s + dto.TextoDescuento);
                } else {
                    txtDescuento.setVisibility(View.GONE);
                }
            }else{
                if (dto.Descuento > 0) {
                    txtDescuento.setVisibility(View.VISIBLE);
                    txtDescuento.setText(dto.Descuento + "%"+ dto.TextoDescuento );
                } else {
                    txtDescuento.setVisibility(View.GONE);
                }
            }
        }

        txtTitle.setText("" + dto.Nombre);


        if (txtPrecio != null) {
            // 3 is the same value as EmpresaBusquedasDto.ESTADO_PROXIMAMENTE. The price is hidden
            // in that state and also whenever isValidPrecio returns false.
            if (dto.Estado != 3) {//Si esta proximamente no muestra precio
                if (dto.isValidPrecio()) {
                    txtPrecio.setVisibility(View.VISIBLE);
                    txtPrecio.setText("" + dto.getPrecioPesos());
                } else {
                    txtPrecio.setVisibility(View.GONE);
                }
            } else {
                txtPrecio.setVisibility(View.GONE);
            }
        }

        txtEmpresa.setText(dto.NombreEmpresa);

        if (!Utilss.isEmpty(dto.Sede)){
            txtSede.setText(dto.Sede);
            txtSede.setVisibility(View.VISIBLE);
        }else{
            txtSede.setVisibility(View.GONE);
        }

        // The product image is requested only when the Imagen string is non-empty.
        if (dto.Imagen.length() > 0) {
            loadImage(mImageView, 500, 450, false, dto.Imagen);
        }

        // The company icon container and logo are filled only when the list is horizontal.
        if (isHorizontal) {
            try{mContainerIconEmpresa.setBackgroundColor(Color.parseColor(dto.Fondo));
            }catch (Exception e){LogsUtil.log("error parseColor",e);}

            loadImage(mImageViewIconEmpresa,120,100,false,dto.Logo);
        }

        if (backgroundImage != null) {
            try{
                // An empty ColorFondo skips parseColor; a malformed value is caught and logged.
                if (dto.ColorFondo.length() > 0) {
                    backgroundImage.setBackgroundColor(Color.parseColor(dto.ColorFondo));
                }
            }catch (Exception e){LogsUtil.log("error Back",e);}
        }
    }

    /**
     * Resizes v so that its height is h/w of its measured width, using integer arithmetic. For
     * example, with w=1500, h=800 and a measured width of 1080, the height is 800*1080/1500 = 576.
     */
    @Override public void updateProporcionView(final View v ,final int w ,final int h ){
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                try{
                    // Removing the listener first makes the resize run once; otherwise each later
                    // layout pass would replace the params again.
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int wImagen = v.getWidth();
                    // A width of 0 means the view has not been measured. The view is then left as
                    // it is, and the listener, already removed, will not run again.
                    if (wImagen > 0){
                        int hImagen = (int) (h * wImagen / w);
                        // The new LinearLayout.LayoutParams replace the view's existing params
                        // rather than changing them.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wImagen,hImagen);
                        v.setLayoutParams(lp);
                    }
                }catch (Exception e){
                    LogsUtil.log("errorOngLOBAL",e);
                }
            }
        });
    }

    @Override public void onClick(View v) {
        if (mEvtRecyclerView != null) {
            Object[] items = (Object[]) itemView.getTag();
            int id = v.getId();
            int position = (Integer) items[0];
            Object object = items[1];
            // The itemFocus card counts as a click on the whole item.
            if(id == R.id.itemFocus){
                mEvtRecyclerView.onEvtRecyclerViewClick(v, position, object);
            }else if (id == R.id.btnIconEmpresa) {
                // A tap on the company icon goes to the child-click callback, which also receives
                // itemView to identify the row.
                mEvtRecyclerView.onEvtRecyclerViewChildClick(v, position, itemView, object);
            }
        }
    }

}
