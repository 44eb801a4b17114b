/*
 * Runs the order payment screen for a stored quote. The quote JSON is parsed off the main thread,
 * then the summary list, total and payment-method views are built. Three paths lead to the same
 * enviarPedido request: cash on delivery (tipoPago "1"), a payment method picked from the list
 * (isOtroMedioPago true), and an ePayco result posted with tipoPago "2". Confirmation dialogs are
 * routed by integer code through onConfirmDialog. A successful reply ends in endPedido, which
 * clears the order and opens the success screen. The flags waitFinish, finishAlRegresar_ and
 * isOpenPagoOnline are shared by the request callback, the ePayco callback and onResume to decide
 * when the order ends.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.CotizacionSolicitudesDto;
import mirino.library.Dto.UsuarioDto;
import mirino.library.Holders.AdapterHolders;
import mirino.library.MediosPago.EvtMedioPagoView;
import mirino.library.MediosPago.MedioPagoDto;
import mirino.library.MediosPago.ViewMedioPago;
import mirino.library.Utils.ClipboardUtil;
import mirino.library.Utils.EpaycoUtil;
import mirino.library.Utils.KeyBoardUtil;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

public abstract class A_PagarPedidoActivity extends MirinoActivity {
    private RecyclerView mRecyclerView;
    private UsuarioDto mUsuario;
    private CotizacionSolicitudesDto cotizacionSolicitudesDto;
    private View btnPagoOnline;
    private ViewGroup containerMediosPago;
    private View containerTotal;
    private TextView txtTotal, txtPagoContraentrega;
    private View margin;
    /**
     * Read from the "IsPremio" extra. It hides the payment prompts and online payment and relabels
     * the cash button.
     */
    private boolean IsPremio = false;
    /**
     * The summary list does not page: the progress callback only removes the progress row, and
     * clicks are ignored.
     */
    private EvtRecyclerViewHolder mEvtRecyclerView = new EvtRecyclerViewHolder() {

        @Override
        public void onEvtRecyclerViewProgress(boolean clean, AdapterHolders adapterHolders) {
            mAdapterHolders.clearProgress();
        }

        @Override
        public void onEvtRecyclerViewClick(View view, int position, Object object) {
        }

        @Override
        public void onEvtRecyclerViewLongClick(View view, int position, Object object) {
        }

        @Override
        public void onEvtRecyclerViewChildClick(View view, int position, Object object, Object object1) {
        }

        @Override
        public void onEvtRecyclerViewChildProgress(boolean clean, RecyclerView.Adapter adapter, Object object, int var) {
        }
    };

    private AdapterHolders mAdapterHolders;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagar_pedido);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbarMarginRight();
        changeIconToolbar(toolbar, R.color.colorIconsToolbarDark);


        if (getIntent().getExtras() != null)
            IsPremio = getIntent().getBooleanExtra("IsPremio", false);

        changeStatusColor(R.color.colorPrimaryDark);
        mUsuario = getUsuario(false);
        // With no user the screen closes and login opens. The return skips the remaining setup,
        // which would read views and the quote.
        if (mUsuario == null) {
            finish();
            callIntent(new Intent(getApplicationContext(), getE_LoginActivity()));
            return;
        }

        KeyBoardUtil mKeyBoardUtil = new KeyBoardUtil(this);
        mKeyBoardUtil.quitFocusKeyBoard();

        initViews();
        loadCotizacion();
    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.mRecyclerView);
        containerMediosPago = findViewById(R.id.containerMediosPago);
        txtPagoContraentrega = findViewById(R.id.txtPagoContraentrega);
        txtTotal = findViewById(R.id.txtTotal);
        containerTotal = findViewById(R.id.containerTotal);
        margin = findViewById(R.id.margin);
        btnPagoOnline = findViewById(R.id.btnPagoOnline);

        txtTotal.setEnabled(false);

        findViewById(R.id.btnSolicitarPedido).setOnClickListener(mOnClickListener);
        btnPagoOnline.setOnClickListener(mOnClickListener);

    }

    private void setAdapter() {
        // Reads cotizacionSolicitudesDto, so it is called only from setInfo after the quote has
        // parsed.
        mAdapterHolders = new AdapterHolders(this, cotizacionSolicitudesDto.SolicitudesHolders, mEvtRecyclerView, false, true);
        mAdapterHolders.saveInstanceIsNull = true;
        mRecyclerView.setLayoutManager(getGridLayoutManager(mAdapterHolders));
        mRecyclerView.setAdapter(mAdapterHolders);
    }

    private void loadCotizacion() {
        showLoader();
        // The parse and the possible sleep run off the UI thread; onPostExecute runs on the UI
        // thread and can touch views.
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String[] url) {
                try {

                    // An empty quote string gets one two-second wait before parsing, in case it is
                    // still being written. If parsing fails, cotizacionSolicitudesDto stays null
                    // and the screen closes with an error.
                    if (getCotizacion().length() == 0)
                        Thread.sleep(2000);

                    cotizacionSolicitudesDto = new CotizacionSolicitudesDto(new JSONObject(getCotizacion()));
                } catch (Exception e) {
                }

                return null;
            }

            @Override
            protected void onPostExecute(String data) {
                super.onPostExecute(data);
                // The screen cannot work without a quote, so it closes here instead of calling
                // setInfo.
                if (cotizacionSolicitudesDto == null) {
                    quitLoader();
                    showToast(getString(R.string.error));
                    finish();
                    return;
                }
                setInfo();
                quitLoader();
            }
        }.execute();
    }

    private void setInfo() {

        if (IsPremio) {
            findViewById(R.id.lblDeseaPagar).setVisibility(View.GONE);
            findViewById(R.id.lblSeleccione).setVisibility(View.GONE);
            findViewById(R.id.margin).setVisibility(View.VISIBLE);
            txtPagoContraentrega.setText(getString(R.string.solicitar_premio));
        }

        if (cotizacionSolicitudesDto.HabilitarPagoElectronico && !IsPremio)
            btnPagoOnline.setVisibility(View.VISIBLE);
        else
            btnPagoOnline.setVisibility(View.GONE);

        if (cotizacionSolicitudesDto.MediosPago != null && cotizacionSolicitudesDto.MediosPago.size() > 0) {
            containerMediosPago.setVisibility(View.VISIBLE);
            // Each method gets its own view, wired to mEvtMediosPago.
            for (MedioPagoDto fData : cotizacionSolicitudesDto.MediosPago) {

                ViewMedioPago mViewMedioPago = new ViewMedioPago(this);
                containerMediosPago.addView(mViewMedioPago);
                mViewMedioPago.setData(mEvtMediosPago, fData);

            }
        } else {
            containerMediosPago.setVisibility(View.GONE);
        }

        // This runs after the IsPremio block, so when a total exists, margin is hidden again even
        // for prizes.
        if (cotizacionSolicitudesDto.getTotalNetoPesos().length() > 0) {
            containerTotal.setVisibility(View.VISIBLE);
            margin.setVisibility(View.GONE);
            txtTotal.setText(cotizacionSolicitudesDto.getTotalNetoPesos());
        } else {
            containerTotal.setVisibility(View.GONE);
            margin.setVisibility(View.VISIBLE);
        }


        setAdapter();
    }

    private void pagoOnline(CotizacionSolicitudesDto cotizacionSolicitudesDto) {
        Intent intent = new Intent(getApplicationContext(), PagosEpaycoActivity.class);
        // Dashes become underscores, so "12-13" is sent as "12_13". The code 9988 is matched in
        // onActivityResult.
        intent.putExtra("idsSolicitudes", cotizacionSolicitudesDto.idsSolicitudes.replace("-", "_"));
        intent.putExtra("url", cotizacionSolicitudesDto.UrlPasarela);
        callIntentForResult(intent, 9988);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the payment screen ends the order; other results keep the user here.
        if (requestCode == 9988 && resultCode == RESULT_OK) {
            endPedido();
        }

    }

    /**
     * The bundle is filled only when idsSolicitudes has no dash. For "12", the success screen gets
     * Id "12", the selected method JSON and PedidoEnviadoTexto. For "12-13" it gets an empty
     * bundle.
     */
    private void endPedido() {
        clearPedido();
        finish();

        Intent intent = new Intent(getApplicationContext(), getE_SolicitudRealizadaActivity());
        Bundle bundle = new Bundle();
        if (!cotizacionSolicitudesDto.idsSolicitudes.contains("-")) {
            bundle.putString("Id", cotizacionSolicitudesDto.idsSolicitudes);
            bundle.putString("jsonMedioPagoSeleccionado", jsonMedioPagoSeleccionado);
            bundle.putString("PedidoEnviadoTexto", cotizacionSolicitudesDto.PedidoEnviadoTexto);
            LogsUtil.log("NO_contenia", "guion");
        } else {
            LogsUtil.log("SI_contenia", "guion");
        }
        intent.putExtras(bundle);

        callIntent(intent);
    }

    public abstract Class<?> getE_SolicitudRealizadaActivity();


    /**
     * Read by the order callback to decide whether to end at once; reset to false by
     * onEvtEpaycoFinish.
     */
    private boolean isOpenPagoOnline = false;

    /**
     * A set PREF_CERRAR_SESION pref blocks both buttons and runs the session check instead. Both
     * buttons clear jsonMedioPagoSeleccionado, so a method picked earlier in the list is not
     * passed to the success screen.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(getStaticPrefs().getBoolean("PREF_CERRAR_SESION",false))
            {
                validateCerrarSesionAction();
                return;
            }

            int id = v.getId();

            if (id == R.id.btnPagoOnline) {
                jsonMedioPagoSeleccionado = "";
                pagoOnline(cotizacionSolicitudesDto);
            } else if (id == R.id.btnSolicitarPedido) {
                jsonMedioPagoSeleccionado = "";
                confirmDialog(getString(R.string.confirmar_pago_efectivo), CONFIRMAR_CONTRAENTREGA);
            }
        }
    };


    /**
     * confirmacion de pedido
     */

    private EpaycoUtil.EvtEpaycoUtil mEvtEpaycoUtil = new EpaycoUtil.EvtEpaycoUtil() {
        @Override
        public void onEvtEpaycoUtil(boolean hasError, JSONObject jsonEpayco, String status, String msj) {
            if (!hasError && jsonEpayco != null) {

                // Maps status text to a code: Aceptada 0, Pendiente 1, Fallida 2, Rechazada 3. Any
                // other text stays -1, matches no case, and nothing is shown.
                int Is_rechazada_pendiente_fallida = -1;

                switch (status) {
                    case "Aceptada":
                        Is_rechazada_pendiente_fallida = 0;
                        break;
                    case "Rechazada":
                        Is_rechazada_pendiente_fallida = 3;
                        break;
                    case "Pendiente":
                        Is_rechazada_pendiente_fallida = 1;
                        break;
                    case "Fallida":
                        Is_rechazada_pendiente_fallida = 2;
                        break;
                }

                // Accepted and pending both post the order as online with the ePayco JSON;
                // rejected and failed only show a message.
                switch (Is_rechazada_pendiente_fallida) {
                    case 0:
                        showToast(getString(R.string.transaccion_aceptada));
                        requestEndPoint(true, cotizacionSolicitudesDto.idsSolicitudes, jsonEpayco.toString(), false);
                        break;
                    case 3:
                        showToast(getString(R.string.transaccion_rechazada));
                        break;
                    case 1:
                        showToast(getString(R.string.transaccion_pendiente) + "\n" + msj);
                        requestEndPoint(true, cotizacionSolicitudesDto.idsSolicitudes, jsonEpayco.toString(), false);
                        break;
                    case 2:
                        showToast(getString(R.string.transaccion_fallida));
                        break;
                }
            } else {
                showToast(getString(R.string.error_conexion_payco));
            }
        }

        @Override
        public void onEvtEpaycoFinish(boolean isFinish) {
            // Once finishAlRegresar_ is true, later calls are ignored. When isFinish is false and
            // waitFinish is already set, the order ends here. When isFinish is true, onResume ends
            // it.
            if (!finishAlRegresar_) {
                finishAlRegresar_ = isFinish;
                LogsUtil.log("FINISHED", "finishAlRegresar " + isFinish);
                LogsUtil.log("FINISHED", "waitFinish " + waitFinish);
                if (waitFinish && isFinish == false) {
                    sendEventPago("pago_electronico", cotizacionSolicitudesDto.TotalNeto + "");
                    endPedido();
                }
                isOpenPagoOnline = false;
            }
        }

    };

    /**
     * Callback codes passed to confirmDialog and switched on in onConfirmDialog.
     */
    private final int CONFIRMAR_CONTRAENTREGA = 1;
    private final int CONFIRMAR_SALIR = 2;
    private final int CONFIRMAR_PAGO_OTROS_MEDIOS = 3;

    @Override
    public void onBackPressed() {
        // Back asks first; only a positive answer to CONFIRMAR_SALIR closes the screen.
        confirmDialog(getString(R.string.seguro_cancelar_pedido), CONFIRMAR_SALIR);
    }

    @Override
    public void onConfirmDialog(boolean isPositiveResponse, Object callback) {
        super.onConfirmDialog(isPositiveResponse, callback);
        if (isPositiveResponse) {
            // The callback is cast to int, so each confirmDialog call in this class passes one of
            // the three codes.
            int accion = (int) callback;

            switch (accion) {
                case CONFIRMAR_SALIR:
                    finish();
                    break;
                case CONFIRMAR_CONTRAENTREGA:
                    // cancelRequest runs before the new request. The order is sent as not online,
                    // and the two confirmed paths differ only in isOtroMedioPago.
                    cancelRequest();
                    requestEndPoint(false, cotizacionSolicitudesDto.idsSolicitudes, null, false);
                    break;
                case CONFIRMAR_PAGO_OTROS_MEDIOS:
                    cancelRequest();
                    requestEndPoint(false, cotizacionSolicitudesDto.idsSolicitudes, null, true);
                    break;

            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogsUtil.log("waitFinish", "" + waitFinish);
        LogsUtil.log("finishAlRegresar_", "" + finishAlRegresar_);
        // Handles a return to this screen after the ePayco flow reported finish: with both flags
        // set, the order ends on resume.
        if (waitFinish && finishAlRegresar_) {
            sendEventPago("pago_electronico", cotizacionSolicitudesDto.TotalNeto + "");
            LogsUtil.log("FINISH ONRESUME", "************");
            endPedido();
        }
    }

    /**
     * Set by onEvtEpaycoFinish from the payment flow's finish flag; read in onResume.
     */
    private boolean finishAlRegresar_ = false;
    /**
     * Set after a successful order reply whose objData[1] is true; both finish paths require it.
     */
    private boolean waitFinish = false;

    public void requestEndPoint(boolean isOnline, String idsSolicitudes, String jsonPago, boolean isOtroMedioPago) {
        // The loader is removed by mEvtConexionUtil or by the catch in sendCar.
        showLoader();
        sendCar(isOnline, idsSolicitudes, jsonPago, isOtroMedioPago);
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int idEndpoint, boolean error, Object callback, Object[] objData, Object callbak2) {
            // Only endpoint 15 is handled; the quitLoader below runs for every reply.
            if (idEndpoint == 15) {
                if (error) {
                    showToast(getString(R.string.error_pedido));
                } else {
                    boolean isOtroMedioPago = (boolean) objData[1];
                    // Both buttons are disabled once the order is accepted, so it cannot be sent
                    // again from this screen.
                    findViewById(R.id.btnSolicitarPedido).setEnabled(false);
                    findViewById(R.id.btnPagoOnline).setEnabled(false);
                    // When true, waitFinish is set and the order ends at once unless
                    // isOpenPagoOnline is set. When false, a confirmation toast and a
                    // pago_contraentrega event come first, then the order ends.
                    if (isOtroMedioPago) {
                        waitFinish = true;
                        if (!isOpenPagoOnline) {
                            sendEventPago("pago_electronico", cotizacionSolicitudesDto.TotalNeto + "");
                            endPedido();
                        }
                        LogsUtil.log("waitFinish", "-----");
                    } else {
                        showToast(getString(R.string.pedido_enviado));
                        sendEventPago("pago_contraentrega", cotizacionSolicitudesDto.TotalNeto + "");
                        endPedido();
                    }
                }
            }
            quitLoader();
        }


    };

    private void sendCar(boolean isOnline, String idsSolicitudes, String jsonPago, boolean isOtroMedioPago) {
        // The check uses getUsuario(true), while the request sends mUsuario from onCreate. Without
        // a user, the login screen opens for result 2345.
        if (getUsuario(true) != null) {
            try {
                // If getParamsCarrito returns null, toString throws and the catch shows the
                // generic error and removes the loader.
                JSONObject mCarrito = getParamsCarrito(isOnline, idsSolicitudes, jsonPago, isOtroMedioPago);
                LogsUtil.log("CAR", mCarrito.toString());
                request(
                        getEndpoints().enviarPedido(
                                new Object[]{mUsuario, isOnline},
                                mCarrito
                        ), mEvtConexionUtil);
            } catch (Exception e) {
                showToast(getString(R.string.error));
                quitLoader();
            }
        } else
            callIntentForResult(new Intent(getApplicationContext(), getE_LoginActivity()), 2345);
    }


    public abstract Class<?> getE_LoginActivity();

    /**
     * Set by a payment-method pick, cleared by either button, and passed to the success screen by
     * endPedido.
     */
    private String jsonMedioPagoSeleccionado = "";
    private EvtMedioPagoView mEvtMediosPago = new EvtMedioPagoView() {
        @Override
        public void onEvtMedioPagoViewClick(ViewMedioPago mViewMedioPago, int tipo, MedioPagoDto mMedioPagoDto) {

            // A null DTO is ignored. Type 1 copies LinkPago, type 2 copies NumeroCuenta, and other
            // types copy nothing. Each non-null pick stores the method JSON and asks for
            // confirmation with CONFIRMAR_PAGO_OTROS_MEDIOS; a positive answer sends the order
            // with isOtroMedioPago true.
            if (mMedioPagoDto != null) {
                mMedioPagoDto.TipoSeleccionado = tipo;
                jsonMedioPagoSeleccionado = mMedioPagoDto.getBuildJson();

                ClipboardUtil clipboard = new ClipboardUtil(A_PagarPedidoActivity.this);

                switch (tipo) {
                    case 1:
                        clipboard.copy(mMedioPagoDto.LinkPago);
                        break;
                    case 2:
                        clipboard.copy(mMedioPagoDto.NumeroCuenta);
                        break;
                }

                confirmDialog(mMedioPagoDto.TextoConfirmacion, CONFIRMAR_PAGO_OTROS_MEDIOS);


            }
        }
    };

    @Override
    public boolean validateCerrarSesion() {
        return true;
    }

    /**
     * tipoPago is "2" for online and "1" otherwise, and idUsuario and idMunicipio are always 0.
     * jsonEpayco is added only for online orders with a non-null jsonPago. It is parsed from the
     * string, so malformed JSON makes the method return null. Example: cash order "12" gives
     * tipoPago "1", isOtroMedioPago false and no jsonEpayco.
     */
    public JSONObject getParamsCarrito(boolean isOnline, String idsSolicitudes, String jsonPago, boolean isOtroMedioPago) {

        try {
            String tipoPago = isOnline ? "2" : "1";
            JSONObject params = new JSONObject();
            params.put("idsSolicitudes", idsSolicitudes);
            params.put("Nuevo", true);
            params.put("idUsuario", 0);
            params.put("idMunicipio", 0);
            params.put("tipoPago", tipoPago);
            params.put("isOtroMedioPago", isOtroMedioPago);
            params.put("appId", "" + getMirinoConfiguracion().APP_ID_VALUE);

            if (isOnline && jsonPago != null)
                params.put("jsonEpayco", new JSONObject(jsonPago));
            return params;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Logs a "purchase" event with tipo_pago and the total as text.
     */
    private void sendEventPago(String metodo, String total) {
        Bundle bundle = new Bundle();
        bundle.putString("tipo_pago", metodo);
        bundle.putString("total", total);
        sendEvent("purchase", bundle);
    }

}
