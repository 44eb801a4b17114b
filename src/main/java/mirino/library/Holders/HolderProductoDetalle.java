/*
 * Binds product cards from three product models (ProductoDtoOptimizado, ProductoDto and
 * ProductoDto_old) into one of three layouts picked by getXml. The constructor looks up the views
 * and wires taps on the card body and the company icon. It also schedules a one-time resize that
 * gives the image container a 2:1 shape once it has been laid out. Each binder runs the same
 * steps: crossed-out previous price, discount label, title, price, description, main image,
 * company logo and colour on vertical cards, and card background. findViewById returns null for
 * ids missing from the inflated layout, which is why several steps check for null first.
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
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class HolderProductoDetalle extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    public View containerPrecioAntes;
    public TextView txtPrecioAntes;
    public TextView txtDescuento;
    public View containerImagen;
    private ImageView mImageView;
    private View mContainerIconEmpresa;
    private ImageView mImageViewIconEmpresa;
    public View backgroundImage;
    public View focus;
    private View btnIconEmpresa;

    public TextView txtTitle, txtDescripcion, txtPrecio;

    /**
     * Vertical cards use holder_producto_tucaballo when the shared config is loaded and its
     * APP_ID_VALUE is 4. They use holder_producto_detalle otherwise, including while the config is
     * null. Horizontal cards always use holder_producto_horizontal.
     */
    public static int getXml(boolean isV) {
        if (isV) {
            if (MirinoActivity.mCoonfigMiriNo != null && MirinoActivity.mCoonfigMiriNo.APP_ID_VALUE == 4) {
                return R.layout.holder_producto_tucaballo;
            } else {
                return R.layout.holder_producto_detalle;
            }
        } else {
            return R.layout.holder_producto_horizontal;
        }
    }

    public HolderProductoDetalle(Context mContext, View view, EvtRecyclerViewHolder evt) {
        super(view);

        this.mContext = mContext;
        this.mEvtRecyclerView = evt;

        this.containerPrecioAntes = view.findViewById(R.id.containerPrecioAntes);
        this.txtPrecioAntes = view.findViewById(R.id.txtPrecioAntes);
        this.txtDescuento = view.findViewById(R.id.txtDescuento);

        this.containerImagen = view.findViewById(R.id.containerImagen);
        this.mImageView = view.findViewById(R.id.mImageView);
        this.mContainerIconEmpresa = view.findViewById(R.id.mContainerIconEmpresa);
        this.mImageViewIconEmpresa = view.findViewById(R.id.mImageViewIconEmpresa);
        this.backgroundImage = view.findViewById(R.id.backgroundImage);

        this.focus = view.findViewById(R.id.itemFocus);
        this.focus.setOnClickListener(this);

        this.btnIconEmpresa = view.findViewById(R.id.btnIconEmpresa);
        this.btnIconEmpresa.setOnClickListener(this);

        this.txtTitle = view.findViewById(R.id.txtTitle);
        this.txtDescripcion = view.findViewById(R.id.txtDescription);
        this.txtPrecio = view.findViewById(R.id.txtPrecio);

        // A ratio of 1500 to 750 makes the height half the width; a container 1080 pixels wide
        // becomes 540 high.
        updateProporcionView(containerImagen, 1500, 750);
    }

    /**
     * Waits for a global layout pass, because getWidth returns 0 before the view is measured, then
     * sets the view's height from its width and the given ratio.
     */
    public void updateProporcionView(final View view, final int proporcionW, final int proporcionH) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // Removing the listener first makes the resize run once. Otherwise the new
                    // layout params would start another layout pass and call it again.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int w = view.getWidth();
                    // A zero width leaves the size unchanged. Integer division truncates: width
                    // 1001 with 1500x750 gives 1001*750/1500 = 500.
                    if (w > 0) {
                        int h = w * proporcionH / proporcionW;
                        // The view's existing params, including any margins or weight from the
                        // layout XML, are replaced by new LinearLayout params with explicit pixel
                        // sizes.
                        view.setLayoutParams(new LinearLayout.LayoutParams(w, h));
                    }
                } catch (Exception e) {
                    LogsUtil.log("errorOngLOBAL", e);
                }
            }
        });
    }

    public void setInfoOptimizado(ProductoDtoOptimizado p, boolean isV) {

        // Some layouts omit the previous-price views. When they are present, a non-empty previous
        // price is shown and an empty one hides its container.
        if(containerPrecioAntes != null && txtPrecioAntes != null) {

            String txtAntes = p.getPrecioAnterior();
            if(!Utilss.isEmpty(txtAntes)){
                containerPrecioAntes.setVisibility(View.VISIBLE);

                try {
                    // OR-ing the flag adds strikethrough while keeping the paint flags already set
                    // on the view.
                    txtPrecioAntes.setPaintFlags(txtPrecioAntes.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }catch (Exception e){}

                txtPrecioAntes.setText(txtAntes);

            }else{
                containerPrecioAntes.setVisibility(View.GONE);
            }
        }

        // A value discount shows the peso amount plus TextoDescuento. A percentage discount shows,
        // for Descuento 20, "20%" plus TextoDescuento. An empty amount or a percentage of zero or
        // less hides the label.
        if(txtDescuento != null) {
            if (p.IsDescuentoPorValor) {
                String descuento = p.getValorDescuentoPesos();
                if (!Utilss.isEmpty(descuento)) {
                    txtDescuento.setVisibility(View.VISIBLE);
                    txtDescuento.setText(descuento + p.TextoDescuento);

                } else {
                    txtDescuento.setVisibility(View.GONE);
                }

            } else {
                if (p.Descuento > 0) {
                    txtDescuento.setVisibility(View.VISIBLE);
                    txtDescuento.setText(p.Descuento + "%" + p.TextoDescuento);
                } else {
                    txtDescuento.setVisibility(View.GONE);
                }
            }
        }

        // When the shared config's APP_ID_VALUE is 4, this binds only the title, the price
        // (written into the description view) and a centre-cropped 500x300 image. The
        // previous-price and discount steps above still run.
        if (MirinoActivity.mCoonfigMiriNo != null && MirinoActivity.mCoonfigMiriNo.APP_ID_VALUE == 4) {

            txtTitle.setText("" + p.Nombre);

            txtDescripcion.setText("" + p.getPrecioPesos());

            if (!Utilss.isEmpty(p.Imagen)) {
                Picasso.get().load(Uri.parse(p.Imagen)).resize(500, 300).centerCrop().into(mImageView);
            }

        } else {

            txtTitle.setText("" + p.Nombre);

            if(txtPrecio != null) {
                // IsProximamente items and items without a valid price make the price INVISIBLE,
                // which keeps its space in the card.
                if (!p.IsProximamente) {
                    if (p.isValidPrecio()) {
                        txtPrecio.setVisibility(View.VISIBLE);
                        txtPrecio.setText("" + p.getPrecioPesos());
                    } else {
                        txtPrecio.setVisibility(View.INVISIBLE);
                    }
                } else {
                    txtPrecio.setVisibility(View.INVISIBLE);
                }
            }

            if(txtDescripcion != null) {
                txtDescripcion.setText(p.Descripcion);
            }

            // An empty Imagen skips loading, so a recycled holder keeps the picture of the item it
            // last showed.
            if (p.Imagen.length() > 0) {
                Picasso.get().load(Uri.parse(p.Imagen)).resize(500, 450).centerInside().into(mImageView);
            }

            // Only the vertical layout is bound to the company logo and colour; an empty Fondo
            // leaves the colour as it is.
            if (isV) {
                Picasso.get().load(Uri.parse(p.Logo)).resize(120, 100).centerInside().into(mImageViewIconEmpresa);
                if (!Utilss.isEmpty(p.Fondo))
                    mContainerIconEmpresa.setBackgroundColor(Color.parseColor(p.Fondo));
            }

            // An empty ColorFondo leaves the previous background colour.
            if(backgroundImage != null) {
                if (p.ColorFondo.length() > 0) {
                    backgroundImage.setBackgroundColor(Color.parseColor(p.ColorFondo));
                }
            }
        }
    }

    /**
     * Runs the same steps as setInfoOptimizado for a ProductoDto, without the config branch. The
     * price comes from getPrecioString, and the company logo and colour come from EmpresaLogo and
     * EmpresaColorFondo.
     */
    public void setInfoNew(ProductoDto p, boolean isV) {

        if(containerPrecioAntes != null && txtPrecioAntes != null) {

            String txtAntes = p.getPrecioAnterior();
            if(!Utilss.isEmpty(txtAntes)){
                containerPrecioAntes.setVisibility(View.VISIBLE);

                try {
                    txtPrecioAntes.setPaintFlags(txtPrecioAntes.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }catch (Exception e){}

                txtPrecioAntes.setText(txtAntes);

            }else{
                containerPrecioAntes.setVisibility(View.GONE);
            }
        }

        if(txtDescuento != null) {
            if (p.IsDescuentoPorValor) {
                String descuento = p.getValorDescuentoPesos();
                if (!Utilss.isEmpty(descuento)) {
                    txtDescuento.setVisibility(View.VISIBLE);
                    txtDescuento.setText(descuento + p.TextoDescuento);
                } else {
                    txtDescuento.setVisibility(View.GONE);
                }
            } else {
                if (p.Descuento > 0) {
                    txtDescuento.setVisibility(View.VISIBLE);
                    txtDescuento.setText(p.Descuento + "%" + p.TextoDescuento);
                } else {
                    txtDescuento.setVisibility(View.GONE);
                }
            }
        }

        txtTitle.setText("" + p.Nombre);

        if(txtPrecio != null) {
            if(!p.IsProximamente){
                if(p.isValidPrecio()) {
                    txtPrecio.setVisibility(View.VISIBLE);
                    txtPrecio.setText("" + p.getPrecioString());
                }else {
                    txtPrecio.setVisibility(View.INVISIBLE);
                }
            }else{
                txtPrecio.setVisibility(View.INVISIBLE);
            }
        }

        // txtDescripcion and backgroundImage are used here without null checks, so the inflated
        // layout must contain both ids.
        txtDescripcion.setText(p.Descripcion);

        if (p.Imagen.length() > 0) {
            Picasso.get().load(Uri.parse(p.Imagen)).resize(500, 450).centerInside().into(mImageView);
        }

        // Only vertical cards get the company logo and colour. An empty EmpresaColorFondo keeps
        // the container's current colour.
        if (isV) {
            Picasso.get().load(Uri.parse(p.EmpresaLogo)).resize(120, 100).centerInside().into(mImageViewIconEmpresa);
            if (!Utilss.isEmpty(p.EmpresaColorFondo))
                mContainerIconEmpresa.setBackgroundColor(Color.parseColor(p.EmpresaColorFondo));
        }

        if (p.ColorFondo.length() > 0) {
            backgroundImage.setBackgroundColor(Color.parseColor(p.ColorFondo));
        }
    }

    /**
     * Runs the same steps for a ProductoDto_old and reads most fields through its getters. The
     * logo is requested at 240x200, twice the size the other two binders use.
     */
    public void setInfoOld(ProductoDto_old p, boolean isV) {

        if(containerPrecioAntes != null && txtPrecioAntes != null) {

            String txtAntes = p.getPrecioAnterior();
            if(!Utilss.isEmpty(txtAntes)){
                containerPrecioAntes.setVisibility(View.VISIBLE);

                try {
                    txtPrecioAntes.setPaintFlags(txtPrecioAntes.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }catch (Exception e){}

                txtPrecioAntes.setText(txtAntes);

            }else{
                containerPrecioAntes.setVisibility(View.GONE);
            }
        }

        if(txtDescuento != null) {
            if (p.IsDescuentoPorValor) {
                String descuento = p.getValorDescuentoPesos();
                if (!Utilss.isEmpty(descuento)) {
                    txtDescuento.setVisibility(View.VISIBLE);
                    txtDescuento.setText(descuento + p.TextoDescuento);
                } else {
                    txtDescuento.setVisibility(View.GONE);
                }
            } else {
                if (p.Descuento > 0) {
                    txtDescuento.setVisibility(View.VISIBLE);
                    txtDescuento.setText(p.Descuento + "%" + p.TextoDescuento);
                } else {
                    txtDescuento.setVisibility(View.GONE);
                }
            }
        }

        txtTitle.setText("" + p.getNombre());

        if(txtPrecio != null) {
            if(!p.IsProximamente){
                if(p.isValidPrecio()) {
                    txtPrecio.setVisibility(View.VISIBLE);
                    txtPrecio.setText("" + p.getPrecioString());
                }else {
                    txtPrecio.setVisibility(View.INVISIBLE);
                }
            }else{
                txtPrecio.setVisibility(View.INVISIBLE);
            }
        }

        txtDescripcion.setText(p.getDescription());

        if (p.getImage().length() > 0) {
            Picasso.get().load(Uri.parse(p.getImage())).resize(500, 450).centerInside().into(mImageView);
        }

        if (isV) {
            Picasso.get().load(Uri.parse(p.getLogoEmpresa())).resize(240, 200).centerInside().into(mImageViewIconEmpresa);
            if (!Utilss.isEmpty(p.getColor_fondo_empresa()))
                mContainerIconEmpresa.setBackgroundColor(Color.parseColor(p.getColor_fondo_empresa()));
        }

        if (p.ColorFondo.length() > 0) {
            backgroundImage.setBackgroundColor(Color.parseColor(p.ColorFondo));
        }
    }

    @Override
    public void onClick(View view) {
        if (mEvtRecyclerView != null) {

            // The tag holds an Integer position and then the bound item, which is passed on as a
            // plain Object; a tag of any other shape throws ClassCastException.
            Object[] o = (Object[]) itemView.getTag();
            final int position = (Integer) o[0];
            Object hold = o[1];

            final int id = view.getId();

            // A body tap is reported as an item click. A company icon tap is reported as a child
            // click that also carries the item view.
            if (id == R.id.itemFocus) {

                mEvtRecyclerView.onEvtRecyclerViewClick(view, position, hold);

            } else if (id == R.id.btnIconEmpresa){

                mEvtRecyclerView.onEvtRecyclerViewChildClick(view, position, itemView, hold);
            }
        }
    }
}
