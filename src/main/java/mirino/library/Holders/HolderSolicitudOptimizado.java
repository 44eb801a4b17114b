/*
 * Binds one order record to a list row and forwards the row's clicks. The constructor looks up
 * each child view once and registers the holder as click listener on the monitor button and the
 * focus area. setInfo then sets texts, colors and visibility from a SolicitudDtoOptimizado,
 * switching each optional line both on and off so a recycled row keeps nothing from its previous
 * record. On a click, the code reads the item view's tag, which should be an Object array holding
 * the position at index 0 and the bound item at index 1, and passes both to the
 * EvtRecyclerViewHolder callbacks.
 */
package mirino.library.Holders;

import mirino.library.Dto.SolicitudDtoOptimizado;
import mirino.library.R;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HolderSolicitudOptimizado extends HolderParent implements View.OnClickListener {

    private TextView txtPedidoFecha, txtEstado, txtPedidoValorDomicilio, txtDomiciliarioNombre, txtDomiciliarioCelular;
    private TextView txtDomiciliarioPlaca, txtEmpresaNombre, txtEmpresaDireccion, txtEmpresaTelefono, txtPedidoTotal;
    private TextView txtPedidoComentario, txtPedidoValorNeto, txtPedidoResumen, txtPedidoDireccion, txtPedidoFechaEntrega;
    private View containerDomiciliario, containerEmpresa, containerMonitorear, backColor;
    private View mContainerIconEmpresa;
    private ImageView mBackgroundEmpresa, mImageViewIconEmpresa, imgMensajero, mRound;
    private Context mContext;
    /**
     * Clickable area of the row; it is also passed as the extra view when the monitor button fires
     * a child click.
     */
    public View focus;
    private TextView txtExplicacion;
    /**
     * May be null, in which case onClick does nothing.
     */
    private EvtRecyclerViewHolder mEvtRecyclerView;

    /**
     * Both values of vertical give the same layout resource.
     */
    public static int getXml(boolean vertical){
        return vertical ? R.layout.holder_solicitud_vertical : R.layout.holder_solicitud_vertical;
    }


    /**
     * The context is kept for string and color resources in setInfo; the event receiver may be
     * null.
     */
    public HolderSolicitudOptimizado(Context context, View itemView, EvtRecyclerViewHolder eventos) {
        super(itemView);
        mContext = context;
        mEvtRecyclerView = eventos;

        containerEmpresa = itemView.findViewById(R.id.containerEmpresa);
        txtPedidoFechaEntrega = itemView.findViewById(R.id.txtPedidoFechaEntrega);
        // The state text is shown in the view whose id is txtCodigo.
        txtEstado = itemView.findViewById(R.id.txtCodigo);
        txtPedidoFecha = itemView.findViewById(R.id.txtPedidoFecha);
        txtPedidoValorDomicilio = itemView.findViewById(R.id.txtPedidoValorDomicilio);
        txtPedidoDireccion = itemView.findViewById(R.id.txtPedidoDireccion);
        txtPedidoResumen = itemView.findViewById(R.id.txtPedidoResumen);
        txtDomiciliarioNombre = itemView.findViewById(R.id.txtDomiciliarioNombre);
        txtDomiciliarioCelular = itemView.findViewById(R.id.txtDomiciliarioCelular);
        txtDomiciliarioPlaca = itemView.findViewById(R.id.txtDomiciliarioPlaca);
        txtEmpresaNombre = itemView.findViewById(R.id.txtEmpresaNombre);
        txtEmpresaDireccion = itemView.findViewById(R.id.txtEmpresaDireccion);
        txtEmpresaTelefono = itemView.findViewById(R.id.txtEmpresaTelefono);
        txtPedidoTotal = itemView.findViewById(R.id.txtPedidoTotal);
        txtPedidoComentario = itemView.findViewById(R.id.txtPedidoComentario);
        txtPedidoValorNeto = itemView.findViewById(R.id.txtPedidoValorNeto);
        backColor = itemView.findViewById(R.id.backColor);

        mContainerIconEmpresa = itemView.findViewById(R.id.mContainerIconEmpresa);
        mBackgroundEmpresa = itemView.findViewById(R.id.mBackgroundEmpresa);
        mRound = itemView.findViewById(R.id.mRound);
        mImageViewIconEmpresa = itemView.findViewById(R.id.mImageViewIconEmpresa);

        imgMensajero = itemView.findViewById(R.id.imgMensajero);
        containerDomiciliario = itemView.findViewById(R.id.containerDomiciliario);

        txtExplicacion = itemView.findViewById(R.id.txtExplicacion);

        containerMonitorear = itemView.findViewById(R.id.containerMonitorear);
        // The monitor button is kept only as a local; onClick recognises it by its id.
        View btnMonitorear = itemView.findViewById(R.id.btnMonitorear);
        btnMonitorear.setOnClickListener(this);

        focus = itemView.findViewById(R.id.itemFocus);
        focus.setOnClickListener(this);
    }

    /**
     * estado is only shown as text; the monitor section depends on pedidoDto.Estado instead, so
     * the two can differ.
     */
    public void setInfo(SolicitudDtoOptimizado pedidoDto, int estado) {
        // A state text "X" with estado 3 shows as "X (3)".
        txtEstado.setText(pedidoDto.TextoEstado + " (" + estado +")");

        txtPedidoResumen.setVisibility(View.GONE);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // would abort the rest of the binding.
        backColor.setBackgroundColor(Color.parseColor(pedidoDto.Color));
        txtExplicacion.setText(pedidoDto.TextoExplicacion);
        txtExplicacion.setTextColor(Color.parseColor(pedidoDto.Color));
        // The comment and the net value always use the color_cancelado resource, whatever the
        // record's own color.
        txtPedidoComentario.setTextColor(mContext.getResources().getColor(R.color.color_cancelado));
        txtPedidoValorNeto.setTextColor(mContext.getResources().getColor(R.color.color_cancelado));

        // Each optional line calls length() on its field, so these fields must be non-null; an
        // empty value hides the line.
        if (pedidoDto.FechaEntrega.length() > 0) {
            txtPedidoFechaEntrega.setVisibility(View.VISIBLE);
            txtPedidoFechaEntrega.setText(mContext.getString(R.string.fecha_entrega) + ": " + pedidoDto.getFechaEntrega(mContext));
        } else {
            txtPedidoFechaEntrega.setVisibility(View.GONE);
        }

        if (pedidoDto.Comentario.length() > 0) {
            txtPedidoComentario.setVisibility(View.VISIBLE);
            txtPedidoComentario.setText(mContext.getString(R.string.comentario) + ": " + pedidoDto.Comentario);
        } else {
            txtPedidoComentario.setVisibility(View.GONE);
        }

        if(pedidoDto.isValidValorTotal()){
            txtPedidoTotal.setVisibility(View.VISIBLE);
            txtPedidoTotal.setText(pedidoDto.TextoValorPedido + ": " + pedidoDto.getValorPedidoPesos());
        } else {
            txtPedidoTotal.setVisibility(View.GONE);
        }

        if (pedidoDto.isValidValorDomicilio()) {
            txtPedidoValorDomicilio.setVisibility(View.VISIBLE);
            txtPedidoValorDomicilio.setText(pedidoDto.TextoValorDomicilio + ": " + pedidoDto.getValorDomicilioPesos());
        } else {
            txtPedidoValorDomicilio.setVisibility(View.GONE);
        }

        // The net value uses the same check as the delivery fee, so the two lines are shown or
        // hidden together.
        if(pedidoDto.isValidValorDomicilio()){
            txtPedidoValorNeto.setVisibility(View.VISIBLE);
            txtPedidoValorNeto.setText(pedidoDto.TextoValorNeto + ": " + pedidoDto.getValorNetoPesos());
        } else {
            txtPedidoValorNeto.setVisibility(View.GONE);
        }

        if (pedidoDto.getPedidoDireccion().length() > 0) {
            txtPedidoDireccion.setVisibility(View.VISIBLE);
            txtPedidoDireccion.setText(mContext.getString(R.string.direccion) + ": " + pedidoDto.getPedidoDireccion());
        } else {
            txtPedidoDireccion.setVisibility(View.GONE);
        }


        txtPedidoFecha.setText(pedidoDto.getFechaFormat(mContext));
        // The name is trimmed before the test, so a name made only of spaces hides the whole
        // driver section.
        if (pedidoDto.getConductorNombre().trim().length() > 0) {
            containerDomiciliario.setVisibility(View.VISIBLE);

            txtDomiciliarioNombre.setText(mContext.getString(R.string.nombre) + ": " + pedidoDto.getConductorNombre());
            txtDomiciliarioCelular.setText(mContext.getString(R.string.celular) + ": " + pedidoDto.getConductorCelular());
            txtDomiciliarioPlaca.setText(mContext.getString(R.string.placaConductor) + ": " + pedidoDto.getConductorPlaca());
            if (pedidoDto.getConductorImagen().length() > 0) {
                imgMensajero.setVisibility(View.VISIBLE);
                // The driver photo is loaded at 90 by 90 through loadImage; without a URL the
                // image view is hidden instead.
                loadImage(imgMensajero, 90, 90,  pedidoDto.getConductorImagen());
            } else {
                imgMensajero.setVisibility(View.GONE);
            }

        } else {
            containerDomiciliario.setVisibility(View.GONE);
        }

        if (pedidoDto.getEmpresaNombre().length() > 0) {
            containerEmpresa.setVisibility(View.VISIBLE);
            txtEmpresaNombre.setText(mContext.getString(R.string.nombre) + ": " + pedidoDto.getEmpresaNombre());
            if (pedidoDto.getEmpresaDireccion().length() > 0) {
                txtEmpresaDireccion.setVisibility(View.VISIBLE);
                txtEmpresaDireccion.setText(mContext.getString(R.string.direccion) + ": " + pedidoDto.getEmpresaDireccion());
            } else {
                txtEmpresaDireccion.setVisibility(View.GONE);
            }

            txtEmpresaTelefono.setText(mContext.getString(R.string.telefono_) + ": " + pedidoDto.getEmpresaTelefono());

            if(pedidoDto.getEmpresaLogo().length() > 0){
                mContainerIconEmpresa.setVisibility(View.VISIBLE);

                // The logo is loaded at 200 by 200, and the round background behind it is tinted
                // with the company's color.
                loadImage(mImageViewIconEmpresa, 200, 200, pedidoDto.getEmpresaLogo());

                mBackgroundEmpresa.setColorFilter(Color.parseColor(pedidoDto.getEmpresaColorFondo()));
                // The comparison is exact and case-sensitive: "#ffffff" shows the ring view, while
                // "#FFFFFF" hides it.
                if(pedidoDto.getEmpresaColorFondo().equals("#ffffff")){
                    mRound.setVisibility(View.VISIBLE);
                } else {
                    mRound.setVisibility(View.GONE);
                }

            } else {
                mContainerIconEmpresa.setVisibility(View.GONE);
            }

        } else {
            containerEmpresa.setVisibility(View.GONE);
        }

        // Monitoring is offered only when Estado is 2, 3 or 17.
        if(pedidoDto.Estado == 3 || pedidoDto.Estado == 2 || pedidoDto.Estado == 17) {
            containerMonitorear.setVisibility(View.VISIBLE);
        } else {
            containerMonitorear.setVisibility(View.GONE);
        }

    }


    /**
     * Returns 0 when the tag is missing, is not an Object array, is empty or does not hold an
     * Integer first, so a result of 0 can also mean the position could not be read.
     */
    public int getPos() {
        int pos = 0;
        try {
            Object[] datosHolder = (Object[]) itemView.getTag();
            pos = (int) datosHolder[0];
        } catch (Exception ignored) {
        }

        return pos;
    }

    @Override
    public void onClick(View v) {
        if (mEvtRecyclerView != null) {
            int id = v.getId();
            if (id == R.id.btnMonitorear) {
                Object[] datosHolder = (Object[]) itemView.getTag();
                int pos = (int) datosHolder[0];
                Object dato = datosHolder[1];

                mEvtRecyclerView.onEvtRecyclerViewChildClick(v, pos, focus, dato);
            } else if (id == R.id.itemFocus) {
                Object[] datosItem = (Object[]) itemView.getTag();
                int posItem = (int) datosItem[0];
                Object datoItem = datosItem[1];

                mEvtRecyclerView.onEvtRecyclerViewClick(v, posItem, datoItem);
            }
        }
    }
}
