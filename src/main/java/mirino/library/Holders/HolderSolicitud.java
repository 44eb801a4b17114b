/*
 * Binds a SolicitudDto to one list row and forwards taps on that row to an EvtRecyclerViewHolder.
 * The constructor looks up every child view once and registers this holder as the click listener
 * of the tracking button and of the whole-row focus view. After that, setInfo is called on each
 * bind to fill texts, show or hide optional sections and color the status strip. In active mode it
 * fills order details, amounts, addresses, the courier block and the company block; otherwise it
 * touches only status, title, summary and strip color. Clicks read the position and the bound item
 * from the row view's tag, which the caller must set as an Object[] of {Integer position, data}.
 */
package mirino.library.Holders;

import mirino.library.Dto.SolicitudDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Relies on HolderParent for itemView and loadImage. Implementing OnClickListener lets one onClick
 * method serve both registered views.
 */
public class HolderSolicitud extends HolderParent implements View.OnClickListener {
    /**
     * Used to resolve string resources and colors while binding.
     */
    private Context mContext;
    /**
     * May be null, in which case onClick ignores every tap.
     */
    private EvtRecyclerViewHolder mEvtRecyclerView;
    /**
     * Found under the id txtCodigo, and shows the status text followed by the row position.
     */
    private TextView txtEstado;
    private TextView txtTituloPedio;
    private TextView txtPedidoFecha;
    private TextView txtPedidoValorDomicilio;
    private TextView txtPedidoDireccion;
    private TextView txtPedidoDireccionDestino;
    private TextView txtPedidoResumen;
    private TextView txtDomiciliarioNombre;
    private TextView txtDomiciliarioCelular;
    private TextView txtDomiciliarioPlaca;
    private TextView txtEmpresaNombre;
    private TextView txtEmpresaDireccion;
    private TextView txtEmpresaTelefono;
    private TextView txtPedidoTotal;
    private TextView txtPedidoComentario;
    private TextView txtPedidoValorNeto;
    /**
     * Status strip, colored with item.Color, or with colorAccent2 when an inactive item is
     * selected.
     */
    private View backColor;
    private View mContainerIconEmpresa;
    private ImageView mBackgroundEmpresa;
    private ImageView mRound;
    private ImageView mImageViewIconEmpresa;
    private ImageView imgMensajero;
    private TextView txtPedidoFechaEntrega;

    private View containerDomiciliario;
    private TextView txtExplicacion;
    private View containerMonitorear;

    /**
     * Whole-row click target. It is also passed as the third argument of
     * onEvtRecyclerViewChildClick when the tracking button is tapped.
     */
    public View focus;
    private View containerEmpresa;

    public static int getXml(boolean is_vertical){
        return is_vertical?R.layout.holder_solicitud_vertical:R.layout.holder_solicitud_vertical;
    }

    /**
     * Every id is assumed to exist in the inflated layout. btnMonitorear and itemFocus are used at
     * once, so a layout without either one fails in this constructor.
     */
    public HolderSolicitud(Context context, View view, EvtRecyclerViewHolder listener){
        super(view);
        mContext = context;
        mEvtRecyclerView = listener;

        containerEmpresa   = view.findViewById(R.id.containerEmpresa);
        txtEstado          = (TextView) view.findViewById(R.id.txtCodigo);
        txtPedidoFechaEntrega          = (TextView) view.findViewById(R.id.txtPedidoFechaEntrega);
        txtTituloPedio     = (TextView) view.findViewById(R.id.txtTituloPedio);
        txtPedidoFecha     = (TextView) view.findViewById(R.id.txtPedidoFecha);
        txtPedidoValorDomicilio         = (TextView) view.findViewById(R.id.txtPedidoValorDomicilio);
        txtPedidoDireccion = (TextView) view.findViewById(R.id.txtPedidoDireccion);
        txtPedidoDireccionDestino = (TextView) view.findViewById(R.id.txtPedidoDireccionDestino);
        txtPedidoResumen = (TextView) view.findViewById(R.id.txtPedidoResumen);

        txtDomiciliarioNombre  = (TextView) view.findViewById(R.id.txtDomiciliarioNombre);
        txtDomiciliarioCelular = (TextView) view.findViewById(R.id.txtDomiciliarioCelular);
        txtDomiciliarioPlaca   = (TextView) view.findViewById(R.id.txtDomiciliarioPlaca);

        txtEmpresaNombre    = (TextView) view.findViewById(R.id.txtEmpresaNombre);
        txtEmpresaDireccion = (TextView) view.findViewById(R.id.txtEmpresaDireccion);
        txtEmpresaTelefono  = (TextView) view.findViewById(R.id.txtEmpresaTelefono);

        txtPedidoTotal      = (TextView) view.findViewById(R.id.txtPedidoTotal);
        txtPedidoComentario = (TextView) view.findViewById(R.id.txtPedidoComentario);
        txtPedidoValorNeto  = (TextView) view.findViewById(R.id.txtPedidoValorNeto);


        backColor = view.findViewById(R.id.backColor);
        mContainerIconEmpresa =  view.findViewById(R.id.mContainerIconEmpresa);
        mBackgroundEmpresa    = (ImageView) view.findViewById(R.id.mBackgroundEmpresa);
        mRound                = (ImageView) view.findViewById(R.id.mRound);
        mImageViewIconEmpresa = (ImageView) view.findViewById(R.id.mImageViewIconEmpresa);

        imgMensajero       = (ImageView) view.findViewById(R.id.imgMensajero);

        containerDomiciliario = view.findViewById(R.id.containerDomiciliario);

        txtExplicacion = (TextView) view.findViewById(R.id.txtExplicacion);


        containerMonitorear = view.findViewById(R.id.containerMonitorear);

        View btnMonitorear = view.findViewById(R.id.btnMonitorear);
        btnMonitorear.setOnClickListener(this);


        focus = view.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);
    }


    /**
     * isActive chooses between full detail and compact mode. position only changes the status
     * label: status text S at position 4 reads "S (4)". Each optional view is set to VISIBLE or
     * GONE on both branches, so a holder that was bound to an earlier item does not keep that
     * item's sections.
     */
    public void setInfo(SolicitudDto item, boolean isActive, int filtro, int position){
        txtEstado.setText(item.TextoEstado + " ("+position+")");
        txtTituloPedio.setText(item.IsDonacionPedido ? mContext.getString(R.string.donacion) : mContext.getString(R.string.pedido__));


        // Items are joined with ", ", and the summary line is hidden whenever Utilss.isEmpty
        // accepts the result.
        String resumen = item.getPedidoResumen(", ");
        if (!Utilss.isEmpty(resumen)) {
            txtPedidoResumen.setVisibility(View.VISIBLE);

            txtPedidoResumen.setText(resumen);
        } else {
            txtPedidoResumen.setVisibility(View.GONE);
        }

        LogsUtil.log("COLORRR", "-->>" + item.Color);

        // This runs before the isActive split, so both modes get the status color, and a selected
        // inactive item overrides it later. Color.parseColor throws IllegalArgumentException for a
        // string it cannot parse, which stops the rest of the binding.
        backColor.setBackgroundColor(Color.parseColor(item.Color));

        if (isActive) {

            // The delivery date line appears only when FechaEntrega is non-empty; the text shown
            // comes from getFechaEntrega(mContext).
            if (item.FechaEntrega.length() > 0) {
                txtPedidoFechaEntrega.setVisibility(View.VISIBLE);
                txtPedidoFechaEntrega.setText(mContext.getString(R.string.fecha_entrega) + ": " + item.getFechaEntrega(mContext));
            } else {
                txtPedidoFechaEntrega.setVisibility(View.GONE);
            }

            txtExplicacion.setText(item.TextoExplicacion);
            // The explanation uses the same color as the status strip.
            txtExplicacion.setTextColor(Color.parseColor(item.Color));


            if (item.Comentario.length() > 0) {
                txtPedidoComentario.setVisibility(View.VISIBLE);
                txtPedidoComentario.setText(mContext.getString(R.string.comentario) + ": " + item.Comentario);
            } else {
                txtPedidoComentario.setVisibility(View.GONE);
            }


            if (item.isValidValorTotal()) {
                txtPedidoTotal.setVisibility(View.VISIBLE);
                txtPedidoTotal.setText(item.TextoValorPedido+": " + item.getValorPedidoPesos());
            } else {
                txtPedidoTotal.setVisibility(View.GONE);
            }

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

            // The origin address is checked without trim, so an address made only of spaces is
            // still shown.
            if (item.getClienteDireccion().length() > 0) {
                txtPedidoDireccion.setVisibility(View.VISIBLE);
                txtPedidoDireccion.setText(mContext.getString(R.string.direccion) + ": " + item.getClienteDireccion());
            } else {
                txtPedidoDireccion.setVisibility(View.GONE);
            }

            // A destination needs both RequiereDestino and a non-blank destination. Because of
            // trim(), a value made only of whitespace counts as empty.
            if (item.RequiereDestino && item.getClienteDireccionDestino().trim().length() > 0) {
                txtPedidoDireccionDestino.setVisibility(View.VISIBLE);
                txtPedidoDireccionDestino.setText(mContext.getString(R.string.destino) + ": " + item.getClienteDireccionDestino());
            } else {
                txtPedidoDireccionDestino.setVisibility(View.GONE);
            }


            txtPedidoFecha.setText(item.getFechaFormat(mContext));


            // The courier block appears only for a non-blank driver name. Phone and plate are then
            // printed as given, even when they are empty.
            if (item.getConductorNombre().trim().length() > 0) {
                containerDomiciliario.setVisibility(View.VISIBLE);


                txtDomiciliarioNombre.setText(mContext.getString(R.string.nombre) + ": " + item.getConductorNombre());
                txtDomiciliarioCelular.setText(mContext.getString(R.string.celular) + ": " + item.getConductorCelular());
                txtDomiciliarioPlaca.setText(mContext.getString(R.string.placaConductor) + ": " + item.getConductorPlaca());
                // The courier photo is loaded at 90x90 through loadImage, and its view is hidden
                // when there is no image value.
                if (item.getConductorImagen().length() > 0) {
                    imgMensajero.setVisibility(View.VISIBLE);
                    loadImage(imgMensajero, 90, 90, item.getConductorImagen());
                } else {
                    imgMensajero.setVisibility(View.GONE);
                }
            } else {
                containerDomiciliario.setVisibility(View.GONE);
            }


            // Unlike the courier check, this name is not trimmed, so a name made only of spaces
            // still shows the company block.
            if (item.getEmpresaNombre().length() > 0) {
                containerEmpresa.setVisibility(View.VISIBLE);

                txtEmpresaNombre.setText(mContext.getString(R.string.nombre) + ": " + item.getEmpresaNombre());

                if (item.getEmpresaDireccion().length() > 0) {
                    txtEmpresaDireccion.setVisibility(View.VISIBLE);
                    txtEmpresaDireccion.setText(mContext.getString(R.string.direccion) + ": " + item.getEmpresaDireccion());
                } else {
                    txtEmpresaDireccion.setVisibility(View.GONE);
                }

                // The phone line is shown whenever the company block is visible, even when the
                // phone value is empty.
                txtEmpresaTelefono.setText(mContext.getString(R.string.telefono_) + ": " + item.getEmpresaTelefono());

                // The logo container appears only for a non-empty logo value, which is then loaded
                // at 200x200.
                if (item.getEmpresaLogo().length() > 0) {
                    mContainerIconEmpresa.setVisibility(View.VISIBLE);

                    loadImage(mImageViewIconEmpresa,200,200, item.getEmpresaLogo());

                    // Tints the background image with the company color. The guard passes on API
                    // level 8 and above, and the same parseColor exception applies.
                    if (Build.VERSION.SDK_INT >= 8) {
                        mBackgroundEmpresa.setColorFilter( Color.parseColor( item.getEmpresaColorFondo() ));
                    }

                    // The ring appears only for an exact "#ffffff" match. The comparison is
                    // case-sensitive, so "#FFFFFF" hides it.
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

            // Tracking is only offered for states 3, 2 and 17
            if (item.Estado == 3 || item.Estado == 2 || item.Estado == 17) {
                containerMonitorear.setVisibility(View.VISIBLE);
            } else {
                containerMonitorear.setVisibility(View.GONE);
            }
        }else{
            // Compact mode shows selection by swapping the strip color to colorAccent2. An
            // unselected item keeps item.Color from above, and the detail views keep whatever they
            // showed at their last full bind.
            if(item.isSelected) {
                backColor.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent2));
            }
        }
    }

    /**
     * Reads the position at index 0 of the row's Object[] tag. Any exception is swallowed (no tag,
     * wrong type, empty array), so 0 is returned both for position 0 and for a missing tag.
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
     * Both branches read {position, data} from the tag without the fallback that getPos has, so a
     * missing or differently shaped tag throws here.
     */
    @Override
    public void onClick(View v) {
        if(mEvtRecyclerView!=null){
            int id = v.getId();
            // A tap on the tracking button goes to the child-click callback together with the
            // focus view; a tap on the whole row goes to the plain click callback.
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
