/*
 * Loads one order by its id, renders its texts and its product or offer list, and shows only the
 * action buttons the current role and order state allow. Every action either opens another screen
 * for result or sends a request answered through the shared mEvtConexionUtil; on success both
 * paths call validateRequestEndpoint(true), so the screen is rebuilt from a fresh server copy
 * rather than patched, with comments as the one case appended locally. mSolicitud stays null until
 * the first load succeeds, and taps are ignored until then. Subclasses supply the login, comment,
 * chat, images, map and cart-editing screens.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.OfertaDto;
import mirino.library.Dto.SolicitudDto;
import mirino.library.Dto.UsuarioDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.Tracking.AE_SolicitudTrackingActivity;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.UploadImageFile.ClsFileUpload;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Detail of one order (movil/GetSolicitud) and the actions on it. Extras: "IdSolicitud" (long, int
 * or String, depending on the caller), "type" (1 client, 3 company, 4 dispatch zone), "idEmpresa",
 * "backHome" (opened from a notification) and "jsonMedioPagoSeleccionado" (order just paid with
 * another method, whose receipt is still to be uploaded). Company users can print the order.
 */
public abstract class A_SolicitudDetalleActivity extends PrintActivity {

    /**
     * Request codes for screens opened for result; onActivityResult switches on them, so they must
     * differ from each other and from INICIAR_SESION and CancelarSolicitudActivity.CANCELAR.
     */
    public static final int CALIFICAR = 3791;
    public static final int COMENTAR = 9902;
    public static final int VALIDAR_CODIGO = 5113;
    public static final int EDITAR_PEDIDO = 8271;
    public static final int GET_COMPROBANTE = 231;
    /**
     * Tags handed to confirmDialog and returned as the args of onConfirmDialog to tell the two
     * confirmations apart.
     */
    private static final int CONFIRMAR_ENTREGA = 1;
    private static final int CONFIRMAR_OFERTA = 2;
    /**
     * Dots per line of the 58 mm receipt printer.
     */
    private static final int ANCHO_IMPRESORA = 384;

    /**
     * Empty strings rather than null, so Utilss.isEmpty checks and string building work before
     * extras are read; idEmpresa may also be filled later from the loaded order.
     */
    private String idSolicitud = "", idEmpresa = "", jsonMedioPagoSeleccionado = "";
    /**
     * First replaced from the user role in onCreate, then by the "type" extra when present.
     */
    private int type = SolicitudDto.TYPE_MIS_SOLICITUDES;
    private boolean backHome = false;
    /**
     * Null until the first successful load; every reload replaces it with the new copy.
     */
    private SolicitudDto mSolicitud;
    /**
     * Offer tapped in the list, held until the confirm dialog answers.
     */
    private OfertaDto mOfertaSeleccionada;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private View containerDetalle, noNet, noResults;

    @Override
    public int getIdLayout() {
        return R.layout.activity_solicitud_detalle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(R.id.toolbar, R.id.toolbar_content, -1, true, true);

        UsuarioDto usuario = getUsuario(false);
        // Movements of a company open the detail without "type".
        type = (usuario != null && usuario.isEmpresa()) ? SolicitudDto.TYPE_EMPRESA_SOLICITUDES : SolicitudDto.TYPE_MIS_SOLICITUDES;
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            // Callers put the id as long, int or String; all are read as text.
            Object id = extras.get("IdSolicitud");
            idSolicitud = id != null ? id.toString() : "";
            // An explicit "type" extra overrides the default chosen from the role.
            type = extras.getInt("type", type);
            idEmpresa = extras.getString("idEmpresa", "");
            backHome = extras.getBoolean("backHome", false);
            jsonMedioPagoSeleccionado = extras.getString("jsonMedioPagoSeleccionado", "");
        }

        containerDetalle = findViewById(R.id.containerDetalle);
        noNet = findViewById(R.id.noNet);
        noResults = findViewById(R.id.noResults);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads without the progress overlay, since the swipe spinner
                // already shows.
                validateRequestEndpoint(false);
            }
        });

        // All action buttons share one listener that tells them apart by view id.
        int[] botones = {R.id.btnMonitorear, R.id.btnTracking, R.id.btnChat, R.id.btnImagenes, R.id.btnSubirComprobante,
                R.id.btnEditar, R.id.btnComentarios, R.id.btnMarcarVisto, R.id.btnListo, R.id.btnEntregar,
                R.id.btnImprimir, R.id.btnCalificar, R.id.btnCancelar};
        for (int idBoton : botones) {
            findViewById(idBoton).setOnClickListener(mOnClickListener);
        }

        if (isEmpresa()) {
            // Printer setup only for the company and dispatch zone types, the only ones that see
            // the print button.
            initPrint();
        }

        // A notification can open the order after the user logged out.
        if (usuario == null) {
            // The login result comes back as INICIAR_SESION: success loads the order, anything
            // else closes the screen.
            callIntentForResult(new Intent(getApplicationContext(), getE_LoginActivity()), INICIAR_SESION);
        } else {
            validateRequestEndpoint(true);
        }
    }

    private boolean isEmpresa() {
        // Dispatch zone users get the company view: same texts, buttons, print and cancel type.
        return type == SolicitudDto.TYPE_EMPRESA_SOLICITUDES || type == SolicitudDto.TYPE_ZONADESPACHO_SOLICITUDES;
    }

    private void validateRequestEndpoint(boolean progress) {
        if (isOnline()) {
            noNet.setVisibility(View.GONE);
            if (progress) {
                addProgressBar();
            }
            // Any pending request is cancelled before a new load is sent.
            cancelRequest();
            request(getEndpoints().getSolicitud(new Object[]{}, idSolicitud), mEvtConexionUtil);
        } else {
            noNet.setVisibility(View.VISIBLE);
            // Offline, the swipe spinner is stopped here because no answer will come to stop it.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int tag, boolean error, Object errorvo, Object[] args, Object response) {
            // Tag 31 is the order load and 41 the offers list; the remaining tags share one branch
            // for the update requests.
            switch (tag) {
                case 31:
                    removeProgressBar();
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (!error && response instanceof SolicitudDto) {
                        setData((SolicitudDto) response);
                    } else if (mSolicitud == null) {
                        noResults.setVisibility(View.VISIBLE);
                    }
                    break;
                case 41:
                    // Offers are merged into the loaded order and the list is rebuilt; a failure
                    // leaves the products as they were.
                    if (!error && response instanceof ArrayList && mSolicitud != null) {
                        mSolicitud.addOfertasProductos((ArrayList<HolderDto>) response);
                        setProductos();
                    }
                    break;
                case 19:
                case 42:
                case 69:
                case 149:
                    // Closes the loader opened with showLoader before each of these requests.
                    quitLoader();
                    if (error) {
                        // ParseJson gives a String only for the tags whose server message is
                        // passed on; otherwise the error answer is the code as an Integer or null,
                        // and the generic text shows.
                        showToast(response instanceof String ? (String) response : getString(R.string.error_actualizar));
                    } else {
                        // The mark-seen answer shows the server's own success text instead of the
                        // generic one.
                        if (tag == 69) {
                            showToast(mSolicitud.TextoBotonMarcarVistoOk);
                        } else {
                            showToast(getString(R.string.pedido_actualizado));
                        }
                        // Success reloads the whole order so texts and buttons follow the new
                        // state.
                        validateRequestEndpoint(true);
                    }
                    break;
            }
        }
    };

    private void setData(SolicitudDto solicitud) {
        mSolicitud = solicitud;
        containerDetalle.setVisibility(View.VISIBLE);
        noResults.setVisibility(View.GONE);
        // Taken from the order only when no "idEmpresa" extra came; entregar sends it with the
        // delivery.
        if (Utilss.isEmpty(idEmpresa)) {
            idEmpresa = mSolicitud.getIdEmpresa();
        }

        // The title falls back to the raw id while the order has no Codigo; the toolbar title is
        // never hidden by setTexto.
        setTexto(R.id.toolbar_title, getString(R.string.pedido__) + " " + (Utilss.isEmpty(mSolicitud.Codigo) ? idSolicitud : mSolicitud.Codigo));
        setTexto(R.id.txtPedidoResumen, mSolicitud.Resumen);
        // The company view prefers the company wording of the state and falls back to the client
        // wording when it is empty.
        String estado = isEmpresa() && !Utilss.isEmpty(mSolicitud.TextoEstadoEmpresa) ? mSolicitud.TextoEstadoEmpresa : mSolicitud.TextoEstado;
        setTexto(R.id.txtEstadoTexto, estado);
        setTexto(R.id.txtPedidoFecha, mSolicitud.getFechaFormat(this));
        setTexto(R.id.txtPedidoFechaEntrega, Utilss.isEmpty(mSolicitud.FechaEntrega) ? "" : mSolicitud.getFechaEntrega(this));
        setTexto(R.id.txtEmpresaNombre, mSolicitud.getEmpresaNombre());
        // Client name and phone only for the company; the empty text hides the line for the
        // client.
        setTexto(R.id.txtCliente, isEmpresa() ? mSolicitud.getClienteNombre() + " " + mSolicitud.getClienteCelular() : "");
        setTexto(R.id.txtPedidoDireccion, mSolicitud.getClienteDireccion());
        setTexto(R.id.txtTipoPago, mSolicitud.getPedidoFormaPago());
        String domiciliario = mSolicitud.getConductorNombre();
        // The plate is appended only when present, giving "name - plate"; without one just the
        // name shows.
        if (!Utilss.isEmpty(mSolicitud.getConductorPlaca())) {
            domiciliario += " - " + mSolicitud.getConductorPlaca();
        }
        setTexto(R.id.txtDomiciliario, domiciliario);
        // The client shows the delivery code to the courier while the order is on its way.
        setTexto(R.id.txtCodigoEntrega, !isEmpresa() && !isFinalizado() && !Utilss.isEmpty(mSolicitud.CodigoEntrega)
                ? getString(R.string.codigo_entrega) + ": " + mSolicitud.CodigoEntrega : "");
        // A cancelled order shows the cancellation reason in place of the order note.
        setTexto(R.id.txtPedidoComentario, mSolicitud.Estado == SolicitudDto.ESTADO_CANCELADO ? mSolicitud.ComentarioCancelacion : mSolicitud.Comentario);
        setMensajes();
        // Each amount line hides itself when its validity check fails, through the empty-text rule
        // of setTexto.
        setTexto(R.id.txtPedidoTotal, mSolicitud.isValidValorTotal() ? getString(R.string.total) + ": " + mSolicitud.getValorPedidoPesos() : "");
        setTexto(R.id.txtPedidoValorDomicilio, mSolicitud.isValidValorDomicilio() ? getString(R.string.domicilio) + ": " + mSolicitud.getValorDomicilioPesos() : "");
        setTexto(R.id.txtPedidoValorNeto, mSolicitud.isValidValorNeto() ? getString(R.string.valor_total) + " " + mSolicitud.getValorNetoPesosApi() : "");

        // Products must be loaded into the order before setProductos builds the adapter from
        // getOfertasProductos.
        mSolicitud.loadProductos(9);
        setProductos();
        // Buttons come after the order is stored, since every check reads mSolicitud.
        setBotones();

        // Errands get offers from couriers while nobody has taken them.
        if (!isEmpresa() && mSolicitud.IsDomiServicio && mSolicitud.Estado == SolicitudDto.ESTADO_DISPONIBLE) {
            // The answer returns as tag 41 and is merged into the list shown above.
            request(getEndpoints().getOfertas(new Object[]{}, idSolicitud), mEvtConexionUtil);
        }
    }

    private void setProductos() {
        // A new adapter on each call, so offers added later appear by calling this again.
        AdapterHolders adapter = new AdapterHolders(this, mSolicitud.getOfertasProductos(), mEvtRecyclerView, false, true);
        adapter.isProgressEnabled = false;
        mRecyclerView.setAdapter(adapter);
    }

    private void setMensajes() {
        String mensajes = "";
        // A copy, so adding the courier messages for the company never changes the order's own
        // client list.
        ArrayList<String> lista = new ArrayList<>(mSolicitud.getMensajesCliente());
        if (isEmpresa()) {
            lista.addAll(mSolicitud.getMensajesDomiciliario());
        }
        for (String mensaje : lista) {
            // Joined with newlines: two messages "a" and "b" give "a\nb"; no messages give "",
            // which hides the view.
            mensajes += (mensajes.length() > 0 ? "\n" : "") + mensaje;
        }
        setTexto(R.id.txtMensajes, mensajes);
    }

    /**
     * Empty text hides the view.
     */
    private void setTexto(int idView, String texto) {
        TextView view = (TextView) findViewById(idView);
        view.setText(texto);
        // The toolbar title stays visible even with empty text; every other view hides when empty.
        if (idView != R.id.toolbar_title) {
            view.setVisibility(Utilss.isEmpty(texto) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Finished states: no chat, no company comments, no client delivery code and, for the company,
     * no cancel.
     */
    private boolean isFinalizado() {
        int estado = mSolicitud.Estado;
        return estado == SolicitudDto.ESTADO_CANCELADO || estado == SolicitudDto.ESTADO_ENTREGADO
                || estado == SolicitudDto.ESTADO_RECHAZADO || estado == SolicitudDto.ESTADO_PAGOONLINE_INVALIDO;
    }

    /**
     * States in which the courier can be followed and the company can mark the order delivered.
     */
    private boolean isEnCamino() {
        int estado = mSolicitud.Estado;
        return estado == SolicitudDto.ESTADO_PEDIENTE || estado == SolicitudDto.ESTADO_ENCAMINO
                || estado == SolicitudDto.ESTADO_DOMICILIARIO_EN_CENTRODESPACHO;
    }

    private void setBotones() {
        int estado = mSolicitud.Estado;
        boolean empresa = isEmpresa();
        boolean finalizado = isFinalizado();
        setVisible(R.id.btnMonitorear, isEnCamino());
        // Tracking is hidden only for cancelled orders.
        setVisible(R.id.btnTracking, estado != SolicitudDto.ESTADO_CANCELADO);
        setVisible(R.id.btnChat, !finalizado);
        setVisible(R.id.btnImagenes, true);
        // Editing only while the order is still available and is not an errand.
        setVisible(R.id.btnEditar, estado == SolicitudDto.ESTADO_DISPONIBLE && !mSolicitud.IsDomiServicio);
        // Client actions.
        setVisible(R.id.btnSubirComprobante, !empresa && !finalizado
                && (estado == SolicitudDto.ESTADO_PAGO_OTROS_MEDIOS || !Utilss.isEmpty(jsonMedioPagoSeleccionado)));
        // Rating shows once: a non-zero PuntajeConductor means the courier was already rated.
        setVisible(R.id.btnCalificar, !empresa && estado == SolicitudDto.ESTADO_ENTREGADO && mSolicitud.PuntajeConductor == 0);
        // Company actions.
        setVisible(R.id.btnComentarios, empresa && !finalizado);
        // Mark-seen shows only while the company has not yet seen the order.
        setVisible(R.id.btnMarcarVisto, empresa && !finalizado && mSolicitud.EstadoSolicitudEmpresa == SolicitudDto.ESTADO_SOLICITUD_EMPRESA_SIN_VER);
        // The server may supply the button label; otherwise the layout text stays.
        if (!Utilss.isEmpty(mSolicitud.TextoBotonMarcarVisto)) {
            ((Button) findViewById(R.id.btnMarcarVisto)).setText(mSolicitud.TextoBotonMarcarVisto);
        }
        // Ready shows before the order is on its way, and only once, since IsDomicilioListo turns
        // it off after the reload.
        setVisible(R.id.btnListo, empresa && !mSolicitud.IsDomicilioListo
                && (estado == SolicitudDto.ESTADO_DISPONIBLE || estado == SolicitudDto.ESTADO_PEDIENTE));
        // Delivery can be marked only while the order is on its way.
        setVisible(R.id.btnEntregar, empresa && isEnCamino());
        setVisible(R.id.btnImprimir, empresa);
        // The client may cancel until the order is taken; the company until it is finished.
        setVisible(R.id.btnCancelar, empresa ? !finalizado
                : (estado == SolicitudDto.ESTADO_DISPONIBLE || estado == SolicitudDto.ESTADO_PAGOONLINE_PENDIENTE
                || estado == SolicitudDto.ESTADO_PROGRAMADO || estado == SolicitudDto.ESTADO_PAGO_OTROS_MEDIOS));
    }

    private void setVisible(int idView, boolean visible) {
        findViewById(idView).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons can be tapped before the first load ends; with no order there is nothing to
            // act on.
            if (mSolicitud == null) {
                return;
            }
            int id = v.getId();
            Intent intent;
            if (id == R.id.btnMonitorear) {
                monitorear();
            } else if (id == R.id.btnTracking) {
                intent = new Intent(getApplicationContext(), AE_SolicitudTrackingActivity.class);
                // The tracking screen takes the id under "idSolicitud", unlike the "IdSolicitud"
                // key used elsewhere here.
                intent.putExtra("idSolicitud", idSolicitud);
                callIntent(intent);
            } else if (id == R.id.btnChat) {
                chat();
            } else if (id == R.id.btnImagenes) {
                intent = new Intent(getApplicationContext(), getSolicitudImagenesActivity());
                intent.putExtra("IdSolicitud", idSolicitud);
                callIntent(intent);
            } else if (id == R.id.btnSubirComprobante) {
                // resetVars is called before every new pick of a receipt image.
                MultimediaSubirArchivos.resetVars();
                getImagen(null);
            } else if (id == R.id.btnEditar) {
                intent = new Intent(getApplicationContext(), getCarritoEditarPedidoActivity());
                // The edit screen works on the order's JSON; RESULT_OK reloads the order.
                intent.putExtra("json", mSolicitud.getJson());
                callIntentForResult(intent, EDITAR_PEDIDO);
            } else if (id == R.id.btnComentarios) {
                seleccionarComentario();
            } else if (id == R.id.btnMarcarVisto) {
                showLoader();
                // The answer is handled in the shared update branch of mEvtConexionUtil, which
                // reloads on success.
                request(getEndpoints().CambiarEstadoSolicitudEmpresa(new Object[]{}, idSolicitud, SolicitudDto.ESTADO_SOLICITUD_EMPRESA_VISTO, getUsuario(false).IdUsuario), mEvtConexionUtil);
            } else if (id == R.id.btnListo) {
                showLoader();
                // Sent with the user and company tokens of the logged user; the answer goes to the
                // shared update branch.
                request(getEndpoints().MarcarSolicitudListo(new Object[]{}, idSolicitud, getUsuario(false).TokenUsuario, getUsuario(false).TokenEmpresa, getUsuario(false).IdUsuario), mEvtConexionUtil);
            } else if (id == R.id.btnEntregar) {
                // With a delivery code the client's code is checked first.
                if (!Utilss.isEmpty(mSolicitud.CodigoEntrega)) {
                    intent = new Intent(getApplicationContext(), AE_ValidarCodigoEntregaActivity.class);
                    intent.putExtra("CodigoEntrega", mSolicitud.CodigoEntrega);
                    // A RESULT_OK from the code check calls entregar directly, without the confirm
                    // dialog.
                    callIntentForResult(intent, VALIDAR_CODIGO);
                } else {
                    // Without a code, the answer arrives in onConfirmDialog with
                    // CONFIRMAR_ENTREGA.
                    confirmDialog(getString(R.string.confirmar_entrega), CONFIRMAR_ENTREGA);
                }
            } else if (id == R.id.btnImprimir) {
                imprimir();
            } else if (id == R.id.btnCalificar) {
                intent = new Intent(getApplicationContext(), AE_CalificarActivity.class);
                // The current score goes along so the rating screen can show it.
                intent.putExtra("puntaje", mSolicitud.PuntajeConductor);
                intent.putExtra("json", mSolicitud.getJson());
                callIntentForResult(intent, CALIFICAR);
            } else if (id == R.id.btnCancelar) {
                intent = new Intent(getApplicationContext(), CancelarSolicitudActivity.class);
                // The cancel type follows the role as decided by isEmpresa; a RESULT_OK reloads
                // the order.
                intent.putExtra("TipoCancelar", isEmpresa() ? CancelarSolicitudActivity.CANCELAR_DOMICILIO_EMPRESA : CancelarSolicitudActivity.CANCELAR_DOMICILIO_CLIENTE);
                intent.putExtra("json", mSolicitud.getJson());
                callIntentForResult(intent, CancelarSolicitudActivity.CANCELAR);
            }
        }
    };

    /**
     * A tracking page when the order has one, otherwise the courier on the map.
     */
    private void monitorear() {
        Intent intent;
        // The web page needs both the flag and a non-empty URL; otherwise the map is used.
        if (mSolicitud.IsUrlMonitorear && !Utilss.isEmpty(mSolicitud.UrlMonitorear)) {
            // The base returns null, so only subclasses that override getSeguirPedidoActivity get
            // the URL wrapped as {"Url": ...}.
            if (getSeguirPedidoActivity() != null) {
                intent = new Intent(getApplicationContext(), getSeguirPedidoActivity());
                try {
                    intent.putExtra("json", new JSONObject().put("Url", mSolicitud.UrlMonitorear).toString());
                } catch (Exception e) {
                    LogsUtil.log("errorSeguirPedido", e);
                }
            } else {
                intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("url", mSolicitud.UrlMonitorear);
            }
        } else {
            intent = new Intent(getApplicationContext(), getMapsActivity());
            // The map follows the order's courier by id.
            intent.putExtra("idConductor", mSolicitud.getConductorId());
        }
        callIntent(intent);
    }

    /**
     * The client writes to the store; the company to the client of the order.
     */
    private void chat() {
        Intent intent = new Intent(getApplicationContext(), getE_ChatMensajesActivity());
        intent.putExtra("IdPedidoChatDc", idSolicitud);
        intent.putExtra("IdEmpresaChatDc", mSolicitud.getIdEmpresa());
        intent.putExtra("IdSedeChatDc", mSolicitud.getIdSede());
        // Only the company needs the client id to address the chat; the client's chat goes to the
        // store and branch.
        if (isEmpresa()) {
            intent.putExtra("isEmpresa", true);
            try {
                intent.putExtra("IdUsuarioChatDc", mSolicitud.getIdUsuarioCliente());
            } catch (Exception e) {
                LogsUtil.log("errorChatCliente", e);
            }
        }
        callIntent(intent);
    }

    private void seleccionarComentario() {
        // The option order matters, since its index plus one becomes the type.
        String[] opciones = {getString(R.string.comentario_domiciliario), getString(R.string.comentario_cliente), getString(R.string.comentario_ambos)};
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.comentario))
                .setItems(opciones, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 1 courier, 2 client, 3 both, as ComentarioSolicitudActivity expects.
                        Intent intent = new Intent(getApplicationContext(), getComentarioSolicitudActivity());
                        intent.putExtra("json", mSolicitud.getJson());
                        // Tapping the third option gives which 2 and type 3, both; the same type
                        // comes back in onActivityResult.
                        intent.putExtra("type", which + 1);
                        callIntentForResult(intent, COMENTAR);
                    }
                })
                .show();
    }

    private void imprimir() {
        // The controller is created here when onCreate did not create it.
        if (getUsbController() == null) {
            initPrint();
        }
        if (hasUsbPermission()) {
            // The logo and the order are printed scaled to ANCHO_IMPRESORA dots.
            printWithPicasso(mSolicitud.getEmpresaLogoImpresora(), ANCHO_IMPRESORA, mSolicitud);
        } else {
            showToast(getString(R.string.conecta_impresora));
            // Nothing is printed on this tap; the user taps again once the permission is granted.
            requestPermmisionUsb();
        }
    }

    /**
     * path is null on the first pick; a path is passed when the picker asks to be opened again.
     */
    private void getImagen(String path) {
        Intent intent = new Intent(this, MultimediaSubirArchivos.class);
        Bundle bundle = new Bundle();
        if (path != null) {
            bundle.putString("path", path);
        }
        // The mode and order id are sent in the same bundle, and the result comes back as
        // GET_COMPROBANTE.
        bundle.putInt("mode", GET_COMPROBANTE);
        bundle.putString("IdSolicitud", idSolicitud);
        intent.putExtras(bundle);
        callIntentForResult(intent, GET_COMPROBANTE);
    }

    @Override
    public void onEvtUploadedFile(boolean error, String mensaje, String url, Object args) {
        super.onEvtUploadedFile(error, mensaje, url, args);
        quitLoader();
        if (!error) {
            // Clearing the chosen method hides the receipt button after the reload unless the
            // state is still ESTADO_PAGO_OTROS_MEDIOS.
            jsonMedioPagoSeleccionado = "";
            showToast(getString(R.string.comprobante_enviado));
            validateRequestEndpoint(true);
        } else {
            showToast(getString(R.string.error_subir_imagen));
        }
    }

    @Override
    public void onConfirmDialog(boolean si, Object args) {
        super.onConfirmDialog(si, args);
        if (!si) {
            return;
        }
        // args is the int tag given to confirmDialog, unboxed here.
        if ((int) args == CONFIRMAR_ENTREGA) {
            entregar();
        } else if ((int) args == CONFIRMAR_OFERTA && mOfertaSeleccionada != null) {
            showLoader();
            request(getEndpoints().tomarOfertaDomiservicio(new Object[]{}, idSolicitud, mOfertaSeleccionada.IdOferta + ""), mEvtConexionUtil);
        }
    }

    private void entregar() {
        showLoader();
        // Marks the order delivered as the current user for idEmpresa, taken from the extras or
        // the loaded order.
        request(getEndpoints().actualizarEstadoPedidoEmpresa(new Object[]{}, idSolicitud, SolicitudDto.ESTADO_ENTREGADO + "", getUsuario(false).IdUsuario, idEmpresa), mEvtConexionUtil);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case INICIAR_SESION:
                if (resultCode == Activity.RESULT_OK) {
                    validateRequestEndpoint(true);
                } else {
                    finish();
                }
                break;
            case VALIDAR_CODIGO:
                if (resultCode == Activity.RESULT_OK) {
                    entregar();
                }
                break;
            case COMENTAR:
                if (resultCode == Activity.RESULT_OK && mSolicitud != null) {
                    // type is what was sent to the comment screen: 1 courier, 2 client, 3 both; 3
                    // adds the comment to both lists, 1 only to the courier's and 2 only to the
                    // client's.
                    int tipo = data.getExtras().getInt("type");
                    String comentario = data.getExtras().getString("Comentario", "");
                    if (tipo != 2) {
                        mSolicitud.addMensajeDomiciliario(comentario);
                    }
                    if (tipo != 1) {
                        mSolicitud.addMensajeCliente(comentario);
                    }
                    // The messages are updated locally, without a reload from the server.
                    setMensajes();
                }
                break;
            case GET_COMPROBANTE:
                if (resultCode == Activity.RESULT_OK) {
                    String path = data.getExtras().getString("path", "");
                    // request true means the picker asks to be opened again with that path;
                    // otherwise a non-empty path is uploaded and an empty one does nothing.
                    if (data.getExtras().getBoolean("request", false)) {
                        getImagen(path);
                    } else if (!Utilss.isEmpty(path)) {
                        showLoader();
                        // The upload result arrives in onEvtUploadedFile, which closes this
                        // loader.
                        uploadFile(new ClsFileUpload(2, path), getEndpoints().subirImagenComprobante(idSolicitud, getUsuario(false).IdUsuario), null);
                    }
                }
                break;
            case CALIFICAR:
            case EDITAR_PEDIDO:
            case CancelarSolicitudActivity.CANCELAR:
                // Rating, editing and cancelling reload only when the other screen reports
                // success.
                if (resultCode == Activity.RESULT_OK) {
                    validateRequestEndpoint(true);
                }
                break;
        }
    }

    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {
        @Override
        public void onEvtRecyclerViewClick(View view, int position, Object item) {
            // Only offers react to a tap; product rows are ignored.
            Object dto = ((HolderDto) item).dto;
            // Accepting a courier's offer for an errand.
            if (dto instanceof OfertaDto) {
                mOfertaSeleccionada = (OfertaDto) dto;
                confirmDialog(getString(R.string.confirmar_oferta) + " " + mOfertaSeleccionada.getOfertaPesos(), CONFIRMAR_OFERTA);
            }
        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int position, Object item) {
        }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int position, Object item, Object holder) {
        }

        @Override
        public void onEvtRecyclerViewProgress(boolean showMask, AdapterHolders adapter) {
            // No further pages are loaded here, so the progress row is cleared when asked for.
            adapter.clearProgress();
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean showMask, RecyclerView.Adapter adapter, Object item, int position) {
        }
    };

    @Override
    public void onBackPressed() {
        // Opened from a notification with no home behind it: back goes home.
        if (backHome && !MirinoConfiguracion.isLiveHome) {
            backHome();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Screen for a tracking web page that takes the order as "json" with its "Url"; without one
     * the page opens in WebViewActivity.
     */
    public Class<?> getSeguirPedidoActivity() {
        return null;
    }

    /**
     * Screens the subclass must supply: login when no user is present, order comments, chat,
     * images, courier map and cart editing.
     */
    public abstract Class<?> getE_LoginActivity();

    public abstract Class<?> getComentarioSolicitudActivity();

    public abstract Class<?> getE_ChatMensajesActivity();

    public abstract Class<?> getSolicitudImagenesActivity();

    public abstract Class<?> getMapsActivity();

    public abstract Class<?> getCarritoEditarPedidoActivity();
}
