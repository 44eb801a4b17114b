/*
 * Binds a SolicitudDtoOptimizado to a quotation row, which holds an HTML summary, amount lines, a
 * company block and a second message-and-logo block used when IsDomiServicio is set. The
 * constructor resolves the child views and registers the holder only as the whole-row focus view's
 * listener. setInfo fills those views on each bind, and onClick turns taps into
 * EvtRecyclerViewHolder callbacks. To do so it uses the Object[] {Integer position, data} tag that
 * the caller stores on the row view. The logo, tint and white-ring logic appears twice, once for
 * each icon set, with the same rules.
 */
package mirino.library.Holders;

import mirino.library.Dto.SolicitudDtoOptimizado;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Uses HolderParent's itemView and loadImage; has a single OnClickListener entry point.
 */
public class HolderSolicitudCotizacion extends HolderParent implements View.OnClickListener {
    private Context mContext;
    private EvtRecyclerViewHolder mEvtRecyclerView;

    private TextView txtPedidoValorDomicilio;
    private TextView txtPedidoResumen;
    private TextView txtEmpresaNombre;
    private TextView txtEmpresaDireccion;
    private TextView txtEmpresaTelefono;
    private TextView txtPedidoTotal;
    private TextView txtPedidoValorNeto;
    private View mContainerIconEmpresa;
    private ImageView mBackgroundEmpresa;
    private ImageView mRound;
    private ImageView mImageViewIconEmpresa;
    private TextView txtMensajeDomiservicio;

    /**
     * Second icon set, used only inside the IsDomiServicio branch of setInfo.
     */
    private View mContainerIconEmpresa2;
    private ImageView mBackgroundEmpresa2;
    private ImageView mRound2;
    private ImageView mImageViewIconEmpresa2;

    /**
     * Whole-row click target, and the only view this holder listens to.
     */
    public View focus;
    private View containerEmpresa;

    public static int getXml(boolean is_vertical){
        return is_vertical? R.layout.holder_solicitud_cotizacion:R.layout.holder_solicitud_cotizacion;
    }

    /**
     * Every id looked up here must exist in holder_solicitud_cotizacion. Only itemFocus gets this
     * holder as its click listener.
     */
    public HolderSolicitudCotizacion(Context context, View view, EvtRecyclerViewHolder listener){
        super(view);
        mContext = context;
        mEvtRecyclerView = listener;

        containerEmpresa   = view.findViewById(R.id.containerEmpresa);

        txtMensajeDomiservicio = (TextView) view.findViewById(R.id.txtMensajeDomiservicio);
        txtPedidoValorDomicilio         = (TextView) view.findViewById(R.id.txtPedidoValorDomicilio);
        txtPedidoResumen = (TextView) view.findViewById(R.id.txtPedidoResumen);

        txtEmpresaNombre    = (TextView) view.findViewById(R.id.txtEmpresaNombre);
        txtEmpresaDireccion = (TextView) view.findViewById(R.id.txtEmpresaDireccion);
        txtEmpresaTelefono  = (TextView) view.findViewById(R.id.txtEmpresaTelefono);

        txtPedidoTotal      = (TextView) view.findViewById(R.id.txtPedidoTotal);

        txtPedidoValorNeto  = (TextView) view.findViewById(R.id.txtPedidoValorNeto);


        mContainerIconEmpresa =  view.findViewById(R.id.mContainerIconEmpresa);
        mBackgroundEmpresa    = (ImageView) view.findViewById(R.id.mBackgroundEmpresa);
        mRound                = (ImageView) view.findViewById(R.id.mRound);
        mImageViewIconEmpresa = (ImageView) view.findViewById(R.id.mImageViewIconEmpresa);


        mContainerIconEmpresa2 =  view.findViewById(R.id.mContainerIconEmpresa2);
        mBackgroundEmpresa2    = (ImageView) view.findViewById(R.id.mBackgroundEmpresa2);
        mRound2                = (ImageView) view.findViewById(R.id.mRound2);
        mImageViewIconEmpresa2 = (ImageView) view.findViewById(R.id.mImageViewIconEmpresa2);


        focus = view.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);
    }


    /**
     * Sets the visibility of every optional view on each call, so rebinding a row does not leave
     * the previous item's sections showing.
     */
    public void setInfo(SolicitudDtoOptimizado item, int position){

            // Resumen is parsed with Html.fromHtml, so markup such as <b> is rendered rather than
            // shown as literal tags.
            txtPedidoResumen.setText( Html.fromHtml(item.Resumen) );


            // The total line appears only when isValidValorTotal accepts the item, with the label
            // taken from TextoValorPedido.
            if (item.isValidValorTotal()) {
                txtPedidoTotal.setVisibility(View.VISIBLE);
                txtPedidoTotal.setText(item.TextoValorPedido+": " + item.getValorPedidoPesos());
            } else {
                txtPedidoTotal.setVisibility(View.GONE);
            }

            // The delivery fee line is shown or hidden from isValidValorDomicilio, labeled with
            // TextoValorDomicilio.
            if (item.isValidValorDomicilio()) {
                txtPedidoValorDomicilio.setVisibility(View.VISIBLE);
                txtPedidoValorDomicilio.setText(item.TextoValorDomicilio+": " + item.getValorDomicilioPesos());
            } else {
                txtPedidoValorDomicilio.setVisibility(View.GONE);
            }

            if (item.isValidValorDomicilio()) {
                txtPedidoValorNeto.setVisibility(View.VISIBLE);
                txtPedidoValorNeto.setText(item.TextoValorNeto+": " + item.getValorNetoPesos());
            } else {
                txtPedidoValorNeto.setVisibility(View.GONE);
            }

            // When the company name is empty, containerEmpresa is hidden, so a recycled row does
            // not keep showing the previous company.
            if (item.getEmpresaNombre().length() > 0) {
                containerEmpresa.setVisibility(View.VISIBLE);

                txtEmpresaNombre.setText(mContext.getString(R.string.nombre) + ": " + item.getEmpresaNombre());

                // The address line is checked without trim, so an address made only of spaces is
                // still shown.
                if (item.getEmpresaDireccion().length() > 0) {
                    txtEmpresaDireccion.setVisibility(View.VISIBLE);
                    txtEmpresaDireccion.setText(mContext.getString(R.string.direccion) + ": " + item.getEmpresaDireccion());
                } else {
                    txtEmpresaDireccion.setVisibility(View.GONE);
                }

                // The phone line is always printed while the company block is visible, even when
                // the phone value is empty.
                txtEmpresaTelefono.setText(mContext.getString(R.string.telefono_) + ": " + item.getEmpresaTelefono());

                if (item.getEmpresaLogo().length() > 0) {
                    mContainerIconEmpresa.setVisibility(View.VISIBLE);

                    // The logo is loaded at 200x200 into the first icon set.
                    loadImage(mImageViewIconEmpresa,200,200, item.getEmpresaLogo());

                    if (Build.VERSION.SDK_INT >= 8) {
                        // Tints the logo background with the company color. Color.parseColor
                        // throws IllegalArgumentException on a string it cannot parse.
                        mBackgroundEmpresa.setColorFilter( Color.parseColor( item.getEmpresaColorFondo() ));
                    }

                    // The ring appears only for an exact, case-sensitive "#ffffff" match, so
                    // "#FFFFFF" hides it.
                    if(item.getEmpresaColorFondo().equals("#ffffff")){
                        mRound.setVisibility(View.VISIBLE);
                    }else{
                        mRound.setVisibility(View.GONE);
                    }
                } else {
                    mContainerIconEmpresa.setVisibility(View.GONE);
                }
            } else {
                containerEmpresa.setVisibility(View.GONE);
            }

            // Runs after the company block and overrides it: for such an item containerEmpresa is
            // hidden even when a name is present, and the message plus the second icon set take
            // its place. Moving this block above the company check would let that check show the
            // container again.
            if (item.IsDomiServicio) {
                containerEmpresa.setVisibility(View.GONE);
                txtMensajeDomiservicio.setVisibility(View.VISIBLE);
                txtMensajeDomiservicio.setText( item.TextoDomiservicio );


                // Same logo rules as the first icon set, applied to the second set and to mRound2.
                if (item.getEmpresaLogo().length() > 0) {
                    mContainerIconEmpresa2.setVisibility(View.VISIBLE);

                    loadImage(mImageViewIconEmpresa2,200,200, item.getEmpresaLogo());

                    if (Build.VERSION.SDK_INT >= 8) {
                        mBackgroundEmpresa2.setColorFilter( Color.parseColor( item.getEmpresaColorFondo() ));
                    }

                    if(item.getEmpresaColorFondo().equals("#ffffff")){
                        mRound2.setVisibility(View.VISIBLE);
                    }else{
                        mRound2.setVisibility(View.GONE);
                    }
                } else {
                    mContainerIconEmpresa2.setVisibility(View.GONE);
                }
            } else {
                // For other items the second block is hidden, and containerEmpresa keeps whatever
                // the company check decided.
                mContainerIconEmpresa2.setVisibility(View.GONE);
                txtMensajeDomiservicio.setVisibility(View.GONE);
            }
    }

    /**
     * Returns the Integer at index 0 of the row's Object[] tag, or 0 when any exception occurs
     * while reading it.
     */
    public int getPos(){
        int pos=0;
        try{
            Object array[]=(Object[])itemView.getTag();
            pos=(Integer)array[0];
        }catch(Exception e){

        }
        return pos;
    }

    /**
     * Does nothing without a listener. A tap on itemFocus reads position and data from the tag
     * with no fallback, so the tag must be set before the row can be tapped.
     */
    @Override
    public void onClick(View v) {
        if(mEvtRecyclerView!=null){
            int id = v.getId();
            if (id == R.id.btnMonitorear) {
                Object tags[]=(Object[])itemView.getTag();
                int position= (Integer)tags[0];
                Object data = tags[1];
                mEvtRecyclerView.onEvtRecyclerViewChildClick(v,position,focus, data);
            } else if (id == R.id.itemFocus) {
                Object tags[]=(Object[])itemView.getTag();
                int position= (Integer)tags[0];
                Object data = tags[1];
                mEvtRecyclerView.onEvtRecyclerViewClick(v,position,data);
            }
        }
    }

}
