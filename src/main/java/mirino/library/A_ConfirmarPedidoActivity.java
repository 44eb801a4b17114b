/*
 * An abstract screen that collects where and when an order should be delivered and then asks the
 * server for a quotation. onCreate loads the user and the saved address, wires the views, reads
 * the first product's flags to decide which sections to show, and requests user preferences, whose
 * address list becomes a selectable view. Radio groups, buttons and activity results change shared
 * fields (typeDestino, isProgramar, recogerDomicilio, byLocation, direccionPedidoDto), and
 * validateInputs checks those fields when the accept button is pressed. A valid submission
 * serializes the cart off the UI thread and sends it through sendCar. The response then either
 * starts sequential image uploads or goes straight to next(), which opens the payment screen.
 * Subclasses supply the target activity classes, the app version, the location service hooks and
 * the file upload.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Api.NetWorkState;
import mirino.library.Dto.CotizacionSolicitudesDto;
import mirino.library.Dto.DireccionPedidoDto;
import mirino.library.Dto.PreferenciasUsuarioDto;
import mirino.library.Dto.ProductoDtoOptimizado;
import mirino.library.Dto.ProductoDto_old;
import mirino.library.Dto.UsuarioDto;
import mirino.library.ProductosRelacionados.Dto.OpcionProductoDto;
import mirino.library.ProductosRelacionados.Dto.SeleccionProductoDto;
import mirino.library.ProductosRelacionados.Views.SeleccionProductoView;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.KeyBoardUtil;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.UploadImageFile.ClsFileUpload;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses must implement the abstract hooks: the classes of the gift, zone search and payment
 * screens, the app version number, the service start, stop, bind and unbind calls, GPS activation
 * and file upload.
 */
public abstract class A_ConfirmarPedidoActivity extends MirinoActivity {


    /**
     * byLocation is true when the current address carries coordinates or came back from the map.
     * It chooses the validation branch and is sent as HasCoordenadas. IsPedidoProgramar and
     * IsPreguntarRecogerDomicilio are copied from the first product in setInfo. recogerDomicilio
     * is true when the client brings the order.
     */
    private boolean byLocation = false,
            isServicioHoras = false,
            isProgramar = false,
            IsPedidoProgramar = false,
            IsPreguntarRecogerDomicilio = false,
            recogerDomicilio = false;
    private TextView txtPedidoDonde,
            txtDireccion, txtDetalleDomicilio, txtMunicipio;
    private Button btnCuandoHora, btnCuandoFecha, btnSelectZona;
    /**
     * The address that will be sent. Null means no address is chosen, and validarDireccion rejects
     * that. It is set by getDireccionDto in onCreate, by the map result, by a list selection, or
     * by a placeholder when the client brings the order.
     */
    private DireccionPedidoDto direccionPedidoDto;
    public View containerZona, radioPedidoDestinoPorZona;
    private RadioGroup radioGroup, radioGroup2, radioGroupCuando, radioGroupRecogerDomicilio;
    public View ubicacionEncontrada;
    private View btnEditDireccion, containerDireccionSeleccionada, btnUsarDescuento, radioPedidoDestinoPorHoras;
    private View btnEnviarOtraUbicacion, btnEnviarUbicacionActual, containerCuando, containerDireccionPedido, containerRecogerDomicilio;
    private EditText txtBarrioDestino, txtDireccionDestino, txtComentario, txtDepartamento;
    /**
     * Starts as the current city id in onCreate. It is replaced by the "mun_id" extra of request
     * code 0 and sent as the destination municipality.
     */
    private String idMunicipioDestino = "";
    /**
     * BUSCAR_ZONA and ACTIVAR_GPS are request codes matched in onActivityResult. The DESTINO_*
     * values are the choices held in typeDestino and checked by validarDestino.
     */
    public static final int BUSCAR_ZONA = 23,
            ACTIVAR_GPS = 234,
            DESTINO_POR_ZONA = 1,
            DESTINO_POR_DIRECCION = 2,
            DESTINO_POR_HORAS = 3;
    private TextInputLayout ti_txtComentario;
    private TextView txtBtn;
    /**
     * Set back to true when the GPS settings screen returns.
     */
    public boolean activar = true;
    /**
     * Stays null unless the gift screen (request 555) returns a product as JSON. It is passed
     * unchanged into the quotation request.
     */
    private ProductoDtoOptimizado mDescuento = null;
    private PreferenciasUsuarioDto mPreferenciasUsuarioDto;
    /**
     * The saved address list assigned by setDataSuggestions. The map result later uncheck its
     * entries, removes duplicates and inserts the new address at the top.
     */
    private SeleccionProductoDto mDirecciones;
    private SeleccionProductoView mSeleccionProductoViewDirecciones, mSeleccionProductoViewBarrios2;
    private UsuarioDto mUsuario;
    private ScrollView scrollview;
    private ViewGroup containerDinamicoDirecciones, containerDinamicoBarrios;
    private NetWorkState mNetWorkState;

    /**
     * Defaults to the address type. Without any tap on the destination radios, validarDestino
     * therefore requires both destination text fields whenever RequiereDestino is true.
     */
    private int typeDestino = DESTINO_POR_DIRECCION;
    /**
     * A single listener serves all four radio groups and tells them apart only by the checked id,
     * so those ids must differ across groups.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.radioPedidoDestinoPorZona) {
                isServicioHoras = false;
                typeDestino = DESTINO_POR_ZONA;
            } else if (checkedId == R.id.radioPedidoDestinoDireccion) {
                isServicioHoras = false;
                typeDestino = DESTINO_POR_DIRECCION;
            } else if (checkedId == R.id.radioPedidoDestinoPorHoras) {
                isServicioHoras = true;
                typeDestino = DESTINO_POR_HORAS;
            } else if (checkedId == R.id.radioCuandoYa) {
                isProgramar = false;
            } else if (checkedId == R.id.radioCuandoProgramar) {
                isProgramar = true;
            } else if (checkedId == R.id.radioRecogerDomicilioDomiciliario) {
                recogerDomicilio = false;
                containerDireccionPedido.setVisibility(View.VISIBLE);
                direccionPedidoDto = null;
                try {
                    mSeleccionProductoViewDirecciones.clearChecks();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (checkedId == R.id.radioRecogerDomicilioCliente) {
                // The client brings the order. A placeholder address with empty coordinates and
                // the current city is stored. It is non-null and recogerDomicilio is true, so
                // validarDireccion accepts it without a list selection.
                recogerDomicilio = true;
                containerDireccionPedido.setVisibility(View.GONE);
                direccionPedidoDto = new DireccionPedidoDto(null);
                direccionPedidoDto.Lat = "";
                direccionPedidoDto.Lon = "";
                direccionPedidoDto.HasCoordenadas = false;
                direccionPedidoDto.Municipio = getCiudad();
            }
        }
    };

    /**
     * Routes every button of the screen by view id. Each location button calls goMap with a
     * different mode value and the current address.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnEnviarUbicacionActual) {
                goMap(2, direccionPedidoDto);
            } else if (id == R.id.btnEnviarOtraUbicacion) {
                goMap(3, direccionPedidoDto);
            } else if (id == R.id.btnEditDireccion) {
                goMap(1, direccionPedidoDto);
            } else if (id == R.id.btnUsarDescuento) {
                // The gift screen is opened with the isDomicilio flag. Its OK result arrives as
                // request 555 and fills mDescuento.
                Intent intent = new Intent(getApplicationContext(), getE_MisRegalosActivity());
                intent.putExtra("isDomicilio", true);
                callIntentForResult(intent, 555);
            } else if (id == R.id.btnCuandoHora) {
                // Choosing an hour or a date also checks the "schedule" radio. validateProgramar
                // will then require both a date and an hour before the order can go on.
                isProgramar = true;
                radioGroupCuando.check(R.id.radioCuandoProgramar);
                showTimePickerDialog(v.getId());
            } else if (id == R.id.btnCuandoFecha) {
                isProgramar = true;
                radioGroupCuando.check(R.id.radioCuandoProgramar);
                showDatePickerDialog(v.getId(), "", Utilss.getFechaToday());
            } else if (id == R.id.btnSelectZona) {
                // The zone radio is checked before the search opens, so typeDestino becomes zone
                // even if the user cancels the search. validarDestino then asks for a zone.
                radioGroup2.check(R.id.radioPedidoDestinoPorZona);
                buscarZona();
            } else if (id == R.id.btnSelectMunicipio) {

            } else if (id == R.id.btnSelectDepartamento) {

            } else if (id == R.id.btnAceptar) {
                // When the stored PREF_CERRAR_SESION flag is true, the tap goes to
                // validateCerrarSesionAction instead of submitting the order.
                if (getStaticPrefs().getBoolean("PREF_CERRAR_SESION", false)) {
                    validateCerrarSesionAction();
                } else {
                    go();
                }
            }
        }
    };

    public abstract void _activarGPS();

    //FECHA
    private String fechaSeleccionada = "",
            horaSeleccionada = "";


    /**
     * These flags are filled from the first product in setInfo. While they are false, the
     * destination, hours and zone sections stay hidden and validarDestino is skipped.
     */
    boolean RequiereDestino = false,
            RequiereServicioHoras = false,
            RequiereZona = false,
            IsPremio = false;
    /**
     * arguments holds the JSON array text of files to upload after the quotation. An empty string
     * skips the upload step entirely.
     */
    private String idEmpresa = "", arguments = "", IdJuego = "";
    /**
     * Written by the background step of requestEndPoint and read in its onPostExecute, which runs
     * after that step on the UI thread.
     */
    String car = "";


    /**
     * Handles server responses by event number. 37 is the quotation sent by sendCar, and 131 is
     * the preferences request made in onCreate.
     */
    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int EVENT, boolean isFalse, Object Objsend, Object[] ObjectExtras, Object ObjResponse) {
            switch (EVENT) {
                case 37:
                    // On failure only a toast is shown and the loader removed, so the user stays
                    // on this screen and can press accept again.
                    if (isFalse) {
                        showToast(getString(R.string.error_cotizacion));
                        quitLoader();
                    } else {
                        CotizacionSolicitudesDto mCotizacionSolicitudesDto = (CotizacionSolicitudesDto) ObjResponse;
                        // Both values are kept for the later steps: the id tags every image
                        // upload, and the JSON is saved by next().
                        idSolicitudCotizacion = mCotizacionSolicitudesDto.idSolicitud;
                        jsonCotizacion = mCotizacionSolicitudesDto.getJson();


                        // When the product lists files, uploadImages runs; every path through it
                        // ends in next(). Otherwise the flow goes straight to the payment screen.
                        if (arguments.length() > 0) {
                            uploadImages();
                        } else {
                            quitLoader();
                            next(jsonCotizacion);
                        }
                    }
                    break;
                case 131:
                    if (!isFalse) {
                        mPreferenciasUsuarioDto = (PreferenciasUsuarioDto) ObjResponse;
                        if (mPreferenciasUsuarioDto != null) {

                            // The discount button is shown only when the preferences report
                            // available discounts.
                            if (mPreferenciasUsuarioDto.HasDescuentos) {
                                btnUsarDescuento.setVisibility(View.VISIBLE);
                            } else {
                                btnUsarDescuento.setVisibility(View.GONE);
                            }

                            // Any returned address options are replaced by one checked entry built
                            // from the current direccionPedidoDto. Its Id becomes both the
                            // selected and the default id, so the list shows that address
                            // preselected.
                            mPreferenciasUsuarioDto.mDirecciones.Opciones = new ArrayList<>();
                            OpcionProductoDto mOpcionProductoDto = new OpcionProductoDto(null);
                            mOpcionProductoDto.Id = direccionPedidoDto.Id;
                            mOpcionProductoDto.Nombre = direccionPedidoDto.getDireccion();
                            mOpcionProductoDto.IsChecked = true;
                            mOpcionProductoDto.direccion = direccionPedidoDto;
                            mOpcionProductoDto.ImagenRes = R.mipmap.ic_direccion;
                            mPreferenciasUsuarioDto.mDirecciones.IdSeleccionado = mOpcionProductoDto.Id;
                            mPreferenciasUsuarioDto.mDirecciones.IdSeleccionadoDefecto = mOpcionProductoDto.Id;
                            mPreferenciasUsuarioDto.mDirecciones.Opciones.add(mOpcionProductoDto);

                            setDataSuggestions(mPreferenciasUsuarioDto.mDirecciones);
                        }
                    }
                    // The loader is removed for event 131 whether the request failed or not.
                    quitLoader();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmar_pedido);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setToolbarMarginRight();
        changeIconToolbar(toolbar, R.color.colorIconsToolbarDark);
        changeStatusColor(R.color.colorPrimaryDark);
        // The saved address is read before the user check. When no user is found, the screen
        // closes and the login screen opens instead.
        mUsuario = getUsuario(false);
        direccionPedidoDto = getDireccionDto();
        if (mUsuario == null) {
            finish();
            callIntent(new Intent(getApplicationContext(), getLoginActivity()));
        } else {
            new KeyBoardUtil(this).quitFocusKeyBoard();
            // The order and the user are cleared before the views are wired. loadPedido then
            // checks mProductos to decide whether products must be loaded.
            getPedido().clear();
            mUsuario.clear();
            idMunicipioDestino = getIdCiudad();
            findViewById(R.id.containerButtonsAddDireccion).setVisibility(View.GONE);
            // initViews must run before loadPedido, because setInfo writes into the views it looks
            // up.
            initViews();
            loadPedido();

            // Preferences are requested only when online, and the loader stays up until event 131
            // arrives. Offline, the address list is never built.
            if (isOnline()) {
                showLoader();
                request(getEndpoints().getPreferenciasUsuario(getUsuario(false).IdUsuario, getIdCiudad()), mEvtConexionUtil);
            }
        }
    }

    /**
     * Looks up every view field and attaches the shared click and radio listeners. The handlers in
     * this class use these fields, so nothing may call them before this method has run.
     */
    private void initViews() {
        containerDireccionPedido = findViewById(R.id.containerDireccionPedido);
        containerRecogerDomicilio = findViewById(R.id.containerRecogerDomicilio);
        txtBtn = findViewById(R.id.txtBtn);
        scrollview = findViewById(R.id.scrollview);
        containerDireccionSeleccionada = findViewById(R.id.containerDireccionSeleccionada);
        btnEnviarOtraUbicacion = findViewById(R.id.btnEnviarOtraUbicacion);
        btnEditDireccion = findViewById(R.id.btnEditDireccion);
        btnEnviarUbicacionActual = findViewById(R.id.btnEnviarUbicacionActual);
        btnEnviarOtraUbicacion.setOnClickListener(mOnClickListener);
        containerCuando = findViewById(R.id.containerCuando);
        radioPedidoDestinoPorZona = findViewById(R.id.radioPedidoDestinoPorZona);
        radioPedidoDestinoPorHoras = findViewById(R.id.radioPedidoDestinoPorHoras);
        radioGroupRecogerDomicilio = findViewById(R.id.radioGroupRecogerDomicilio);
        txtPedidoDonde = findViewById(R.id.txtPedidoDonde);
        btnCuandoFecha = findViewById(R.id.btnCuandoFecha);
        btnCuandoHora = findViewById(R.id.btnCuandoHora);
        containerZona = findViewById(R.id.containerZona);
        radioGroup = findViewById(R.id.radioGroup);
        radioGroup2 = findViewById(R.id.radioGroup2);
        radioGroupCuando = findViewById(R.id.radioGroupCuando);
        ubicacionEncontrada = findViewById(R.id.ubicacionEncontrada);
        txtDireccionDestino = findViewById(R.id.txtDireccionDestino);
        txtBarrioDestino = findViewById(R.id.txtBarrioDestino);
        txtComentario = findViewById(R.id.txtComentario);
        txtDepartamento = findViewById(R.id.txtDepartamento);
        txtMunicipio = findViewById(R.id.txtMunicipio);
        ti_txtComentario = findViewById(R.id.ti_txtComentario);

        btnCuandoFecha.setOnClickListener(mOnClickListener);
        btnCuandoHora.setOnClickListener(mOnClickListener);
        btnSelectZona = findViewById(R.id.btnSelectZona);
        btnSelectZona.setOnClickListener(mOnClickListener);
        findViewById(R.id.btnAceptar).setOnClickListener(mOnClickListener);
        // The department field is always hidden on this screen, though validateInputs still reads
        // its text.
        findViewById(R.id.containerDepartamento).setVisibility(View.GONE);

        radioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        radioGroup2.setOnCheckedChangeListener(mOnCheckedChangeListener);
        radioGroupCuando.setOnCheckedChangeListener(mOnCheckedChangeListener);
        radioGroupRecogerDomicilio.setOnCheckedChangeListener(mOnCheckedChangeListener);
        btnUsarDescuento = findViewById(R.id.btnUsarDescuento);
        btnUsarDescuento.setOnClickListener(mOnClickListener);
        btnEnviarUbicacionActual.setOnClickListener(mOnClickListener);
        btnEditDireccion.setOnClickListener(mOnClickListener);

        txtDetalleDomicilio = (TextView) findViewById(R.id.txtDetalleDomicilio);
        txtDireccion = (TextView) findViewById(R.id.txtDireccion);
    }

    /**
     * With validar true, it sets byLocation and reopens the map in mode 1 when the address has
     * coordinates, and uses mode 2 when it does not. With false it only clears byLocation. In this
     * class it is only called with false.
     */
    private void checkMapa(boolean validar) {
        if (validar) {
            if (isValidDireccion()) {
                byLocation = true;
                goMap(1, direccionPedidoDto);
            } else {
                goMap(2, direccionPedidoDto);
            }
        } else {
            byLocation = false;
        }

    }

    @Override
    public String getDireccion() {
        if (direccionPedidoDto != null) {
            return direccionPedidoDto.getDireccionSola();
        } else {
            return "";
        }

    }

    public boolean isValidDireccion() {
        return direccionPedidoDto != null && direccionPedidoDto.hasCoordenadas();
    }

    /**
     * Shows a toast and returns false when the rule below fails. validateInputs calls it on both
     * the location and the non-location branch.
     */
    private boolean validarDireccion() {
        // Besides a held address, an option must be checked in the address list, unless the client
        // brings the order. mSeleccionProductoViewDirecciones is only created in addSuggestionsDinamico.
        if(direccionPedidoDto != null && (recogerDomicilio || mSeleccionProductoViewDirecciones == null
                || mSeleccionProductoViewDirecciones.hasChecked())) {
            return true;
        } else {
            showToast("Seleccione la direcci\u00f3n para continuar");
            return false;
        }
    }

    private void buscarZona() {
        // Sends the company id taken from the first product. The result comes back as BUSCAR_ZONA
        // and stores idZona and the zone label.
        Intent intent = new Intent(getApplicationContext(), getBuscarZonaActivity());
        Bundle bundle = new Bundle();
        bundle.putString("idEmpresa", idEmpresa);
        intent.putExtras(bundle);
        callIntentForResult(intent, BUSCAR_ZONA);
    }

    /**
     * Entry point of a submission. If the inputs pass but the user has no phone, the user screen
     * opens with request code 1, and its OK result calls go() again. Otherwise the quotation
     * request (37) starts.
     */
    public void go() {
        if (validateInputs()) {
            if (Utilss.isEmpty(getUsuario(false).Telefono)) {
                showToast("Necesitas ingresar tu n\u00famero de celular para continuar");
                Intent intent = new Intent(getApplicationContext(), UsuarioActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                callIntentForResult(intent, 1);
            } else {
                requestEndPoint(37);
            }
        }
    }

    @Override
    public void onEvtTimePickerDialog(Object callBackData, int hour, int minute, String time) {
        super.onEvtTimePickerDialog(callBackData, hour, minute, time);
        int tag = (int) callBackData;

        if (tag == R.id.btnCuandoHora) {
            horaSeleccionada = hour + ":" + minute;
            btnCuandoHora.setText(time);
        }
    }

    @Override
    public void onEvtDatePickerDialog(Object callBackData, String date, String date2) {
        super.onEvtDatePickerDialog(callBackData, date, date2);
        int tag = (int) callBackData;

        if (tag == R.id.btnCuandoFecha) {
            fechaSeleccionada = date2;
            btnCuandoFecha.setText(fechaSeleccionada);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Back from the GPS settings. If neither the gps nor the network provider is allowed,
            // the location service is stopped and the user is told to turn GPS on.
            case ACTIVAR_GPS:
                activar = true;
                if (!isGPSActivo()) {
                    _stopService();
                    showToast(getString(R.string.necesitas_activar_gps));
                }
                break;
            case 0:
                // Municipality and department pick. A missing extra is swallowed, and the labels
                // already shown stay as they were.
                if (resultCode == RESULT_OK) {
                    try {
                        String dep_nombre = data.getExtras().getString("dep_nombre");
                        idMunicipioDestino = data.getExtras().getString("mun_id");
                        String mun_nombre = data.getExtras().getString("mun_nombre");
                        txtMunicipio.setText(mun_nombre);
                        txtDepartamento.setText(dep_nombre);

                    } catch (Exception e) {

                    }
                }
                break;
            case 555:
                // Gift choice. The returned JSON is parsed into mDescuento, and a parse error only
                // logs, leaving the previous value.
                if (resultCode == RESULT_OK) {
                    try {
                        mDescuento = new ProductoDtoOptimizado(new JSONObject(data.getExtras().getString("json")));
                    } catch (Exception e) {
                        LogsUtil.print(e);
                    }
                }
                break;
            case 1:
                // Usuario
                if (resultCode == RESULT_OK) {
                    showToast("Gracias por actualizar tus datos");
                    go();
                }
                break;
            case 274:
                // Map result. The order location is set from the lat and lon extras. When a
                // non-empty json extra comes too, a new address is built from it with those
                // coordinates and the current city.
                if (resultCode == RESULT_OK) {

                    try {
                        getPedido().setLocation(data.getExtras().getString("lat"), data.getExtras().getString("lon"));


                        try {
                            String json = data.getExtras().getString("json", "");
                            if (!Utilss.isEmpty(json)) {
                                LogsUtil.log("dir llego", json);

                                direccionPedidoDto = new DireccionPedidoDto(new JSONObject(json));
                                direccionPedidoDto.Lat = getPedido().getLat();
                                direccionPedidoDto.Lon = getPedido().getLon();
                                // This takes byLocation as it stood before the map returned.
                                // byLocation is only set to true at the end of this branch.
                                direccionPedidoDto.HasCoordenadas = byLocation;
                                direccionPedidoDto.Municipio = getCiudad();
                                setDataDireccion(direccionPedidoDto);
                            }
                        } catch (Exception e) {
                            LogsUtil.log("error ParseMpa", e);
                        }


                        // Scrolls back to the top after 600 ms, which gives the views time to lay
                        // out first.
                        try {
                            scrollview.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        scrollview.fullScroll(View.FOCUS_UP);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 600);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Every option is unchecked, and any option whose address text equals
                            // the new address is removed. This way the list holds one entry per
                            // address.
                            mDirecciones.Descripcion = "";
                            ArrayList<OpcionProductoDto> eliminar = new ArrayList<>();
                            for (OpcionProductoDto mOpcionProductoDto : mDirecciones.Opciones) {
                                mOpcionProductoDto.IsChecked = false;

                                if (mOpcionProductoDto.direccion.getDireccion().equals(direccionPedidoDto.getDireccion())) {
                                    eliminar.add(mOpcionProductoDto);
                                }
                            }

                            if (eliminar.size() > 0) {
                                mDirecciones.Opciones.removeAll(eliminar);
                            }




                            OpcionProductoDto mOpcionProductoDto = new OpcionProductoDto(null);
                            // The new entry gets a random id made negative, goes in at index 0 and
                            // becomes the selected and default choice before the view is redrawn.
                            mOpcionProductoDto.Id = Utilss.getRandomInt(100000) * -1;
                            mOpcionProductoDto.Nombre = direccionPedidoDto.getDireccion();
                            mOpcionProductoDto.IsChecked = true;
                            mOpcionProductoDto.direccion = direccionPedidoDto;
                            mOpcionProductoDto.ImagenRes = R.mipmap.ic_direccion;
                            mDirecciones.addOpcion(0, mOpcionProductoDto);


                            mDirecciones.IdSeleccionado = mOpcionProductoDto.Id;
                            mDirecciones.IdSeleccionadoDefecto = mOpcionProductoDto.Id;
                            HasAnyCheck = true;

                            // The old rows are cleared before setData, so the list is drawn again
                            // from mDirecciones with the new entry on top.
                            mSeleccionProductoViewDirecciones.clearViews();
                            mSeleccionProductoViewDirecciones.setData(mDirecciones, mEvtSeleccionProductoViewDirecciones);
                            mSeleccionProductoViewDirecciones.txtSeleccion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            mSeleccionProductoViewDirecciones.txtSeleccion.setTextColor(getResources().getColor(R.color.lightSubTitles));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any accepted map result counts as a location chosen on the map.
                        // validateInputs then requires getPedido().isSetLocation().
                        byLocation = true;
                    } catch (Exception e) {
                        LogsUtil.log("ooo", e);
                    }
                }
                break;
            case BUSCAR_ZONA:
                // Zone search result. The zone id is stored for validarDestino and sendCar, the
                // button shows its label, and the zone radio is checked.
                if (resultCode == RESULT_OK) {
                    try {
                        idZona = data.getExtras().getString("IdZona");
                        String Descripcion = data.getExtras().getString("Descripcion");

                        btnSelectZona.setText(Descripcion);
                        radioGroup2.check(R.id.radioPedidoDestinoPorZona);
                    } catch (Exception e) {
                    }
                }
                break;
        }

    }

    /**
     * Reads the screen configuration from the first product, cast to ProductoDto_old. Any failure
     * leaves the defaults: flags false and strings empty, which hide the optional sections.
     */
    private void setInfo() {
        String name = "";
        String idProducto = "";
        try {
            ProductoDto_old m = (ProductoDto_old) getPedido().mProductos.get(0).dto;
            if (m != null) {
                name = m.DescripcionEnvioSolicitud;
                try {
                    IsPremio = m.IsPremio;
                    IdJuego = m.IdJuego;
                    RequiereDestino = m.RequiereDestino;
                    RequiereServicioHoras = m.RequiereServicioHoras;
                    RequiereZona = m.RequiereZona;
                    idEmpresa = m.getIdEmpresa();
                    IsPedidoProgramar = m.IsPedidoProgramar;
                    IsPreguntarRecogerDomicilio = m.IsPreguntarRecogerDomicilio2;
                    idProducto = m.getPro_id();
                    arguments = m.arguments;
                    LogsUtil.log("ARGGGS", "--> " + arguments);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }

        String a_preciona_para_enviar = "";
        String a_preciona_para_enviar_ubicacion = "";
        // Without a product description, generic labels are used; otherwise the description is
        // placed before a shorter suffix.
        if (name.length() == 0) {
            a_preciona_para_enviar = getString(R.string.enviar_pedido_a);
            a_preciona_para_enviar_ubicacion = getString(R.string.enviar_pedido_a_ubicacion);
        } else {
            a_preciona_para_enviar = name + " " + getString(R.string.enviar_pedido_a_solo);
            a_preciona_para_enviar_ubicacion = name + " " + getString(R.string.enviar_pedido_a_ubicacion_solo);
        }

        // A fixed product id replaces both labels with its own strings, whatever the description
        // was.
        if (idProducto.equals("22433")) {
            // DOMISERVICIOS
            a_preciona_para_enviar = getString(R.string.enviar_pedido_a_domiservicio);
            a_preciona_para_enviar_ubicacion = getString(R.string.enviar_pedido_a_ubicacion_domiservicio);
        }


        txtPedidoDonde.setText(a_preciona_para_enviar);

        // When the product does not allow scheduling, isProgramar is forced false as well, so
        // validateProgramar passes.
        if (IsPedidoProgramar) {
            containerCuando.setVisibility(View.VISIBLE);
        } else {
            isProgramar = false;
            containerCuando.setVisibility(View.GONE);
        }
        LogsUtil.log("IsPreguntarRecogerDomicilio2:", "-> " + IsPreguntarRecogerDomicilio);
        if (IsPreguntarRecogerDomicilio) {
            containerRecogerDomicilio.setVisibility(View.VISIBLE);
        } else {
            containerRecogerDomicilio.setVisibility(View.GONE);
        }


        // Requiring a destination shows the destination fields and changes the comment hint.
        // validateInputs will then call validarDestino.
        if (RequiereDestino) {
            ti_txtComentario.setHint(getResources().getString(R.string.escribe_aqui));
            findViewById(R.id.destinoContainer).setVisibility(View.VISIBLE);
        } else {
            ti_txtComentario.setHint(getResources().getString(R.string.OBSERVACIONES_DIR));
            findViewById(R.id.destinoContainer).setVisibility(View.GONE);
        }

        // The zone radio and its button are shown only for products that need a zone.
        if (RequiereZona) {
            radioPedidoDestinoPorZona.setVisibility(View.VISIBLE);
            containerZona.setVisibility(View.VISIBLE);
        } else {
            radioPedidoDestinoPorZona.setVisibility(View.GONE);
            containerZona.setVisibility(View.GONE);
        }

        if (RequiereServicioHoras) {
            radioPedidoDestinoPorHoras.setVisibility(View.VISIBLE);
        } else {
            radioPedidoDestinoPorHoras.setVisibility(View.GONE);
        }


        // The department comes from the user, and the municipality from the current city.
        // validateInputs writes both back into mUsuario.
        txtDepartamento.setText(mUsuario.Departamento);
        txtMunicipio.setText(getCiudad());
    }

    /**
     * Shows the address box with the address text and the neighbourhood. It is used after the map
     * result.
     */
    public void setDataDireccion(DireccionPedidoDto mDireccionPedido) {
        containerDireccionSeleccionada.setVisibility(View.VISIBLE);
        txtDireccion.setText(mDireccionPedido.getDireccionSola());
        txtDetalleDomicilio.setText(mDireccionPedido.Barrio);
    }


    /**
     * Copies the form into mUsuario first, so those fields change even when validation fails. It
     * then checks in order: online, address, stored location (only when byLocation), schedule,
     * destination. The first failure shows its own message. Example: byLocation true, address
     * chosen, no stored location gives _activarGPS() and false.
     */
    private boolean validateInputs() {
        if (mNetWorkState == null) {
            mNetWorkState = new NetWorkState();
        }
        mUsuario.Municipio = txtMunicipio.getText().toString().trim();
        mUsuario.Departamento = txtDepartamento.getText().toString().trim();
        mUsuario.Direccion = getDireccion();
        mUsuario.Barrio = txtDetalleDomicilio.getText().toString().trim();
        mUsuario.barrioDestino = txtBarrioDestino.getText().toString().trim();
        mUsuario.direccionDestino = txtDireccionDestino.getText().toString().trim();

        if (mNetWorkState.isOnLine(this)) {
            if (byLocation) {
                if (validarDireccion()) {
                    if (getPedido().isSetLocation()) {
                        if (validateProgramar()) {
                            if (RequiereDestino) {
                                return validarDestino();
                            } else {
                                return true;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        _activarGPS();
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (validarDireccion()) {
                    if (validateProgramar()) {
                        if (RequiereDestino) {
                            return validarDestino();
                        } else {
                            return true;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } else {
            showToast(getResources().getString(R.string.error_conexion));
            return false;
        }
    }

    /**
     * The date is checked before the hour, so with neither set only the date message appears.
     * Without scheduling it always passes.
     */
    private boolean validateProgramar() {
        if (isProgramar) {
            if (fechaSeleccionada.length() > 0) {
                if (horaSeleccionada.length() > 0) {
                    return true;
                } else {
                    showToast(getString(R.string.elige_hora));
                    return false;
                }
            } else {
                showToast(getString(R.string.elige_fecha));
                return false;
            }
        } else {
            return true;
        }
    }


    /**
     * Hours needs nothing more. Zone needs a non-empty idZona. Address needs the destination text
     * and then the neighbourhood, in that order. Any other type value returns false.
     */
    private boolean validarDestino() {
        switch (typeDestino) {
            case DESTINO_POR_HORAS:
                return true;
            case DESTINO_POR_ZONA:
                if (Utilss.isEmpty(idZona)) {
                    showToast(getString(R.string.selecciona_zona));
                    return false;
                }
                return true;
            case DESTINO_POR_DIRECCION:
                if (mUsuario.direccionDestino.length() > 0) {
                    if (mUsuario.barrioDestino.length() > 0) {
                        return true;
                    } else {
                        showToast(getString(R.string.escribe_destino_barrio));
                        return false;
                    }
                } else {
                    showToast(getString(R.string.escribe_destino_direccion));
                    return false;
                }
        }
        return false;
    }

    /**
     * Only endpoint 37 is handled. The cart is serialized off the UI thread, and sendCar runs in
     * onPostExecute on the UI thread. The loader shown here is removed by the response handler.
     */
    public void requestEndPoint(int endPoint) {
        if (endPoint == 37) {
            showLoader();
            new AsyncTask<String, String, String>() {

                @Override
                protected String doInBackground(String... params) {
                    car = getPedido().getCar();
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    sendCar(car);
                }
            }.execute();
        }

    }


    /**
     * When products are not loaded yet, they are loaded with argument 7 behind a load dialog, and
     * errors are ignored. setInfo runs afterwards in either case.
     */
    private void loadPedido() {
        if (getPedido().mProductos == null) {
            showFragmentDialog(DialogLoad.TAG, "");
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... params) {
                    try {
                        getPedido().loadProductos(7);
                    } catch (Exception e2) {

                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String e) {
                    super.onPostExecute(e);
                    setInfo();
                    cancelFragmentDialog(DialogLoad.TAG);
                }
            }.execute();
        } else {
            setInfo();
        }
    }

    private void sendCar(String car) {
        // Without a logged-in user, the login screen opens with request code 2345 instead of
        // sending.
        if (getUsuario(true) != null) {
            try {
                String InstruccionesRecoleccion = txtComentario.getText().toString();
                JSONObject jo = null;

                // The address is created if missing and then overwritten with the current city,
                // the stored coordinates, byLocation and the user's ids, so the request carries
                // them whatever the source of the address.
                if (direccionPedidoDto == null) {
                    direccionPedidoDto = new DireccionPedidoDto(null);
                }
                direccionPedidoDto.Municipio = getCiudad();
                direccionPedidoDto.Lat = getPedido().getLat();
                direccionPedidoDto.Lon = getPedido().getLon();
                direccionPedidoDto.HasCoordenadas = byLocation;
                direccionPedidoDto.IdUsuario = getUsuario(false).IdUsuario;
                direccionPedidoDto.IdPersona = getUsuario(false).IdPersona;
                direccionPedidoDto.IdMunicipio = getIdCiudad();


                // The zone id is sent only for the zone type. The schedule joins the date, a
                // space, the hour and ":00"; when nothing is scheduled this is " :00", alongside
                // isProgramar false.
                jo = new JSONObject(mUsuario.getUsuarioCar("" + _getVersionApp2(), getMirinoConfiguracion(),
                        byLocation, idMunicipioDestino, car, getPedido().getLon(), getPedido().getLat(),
                        InstruccionesRecoleccion,
                        RequiereDestino,
                        isServicioHoras,
                        typeDestino == DESTINO_POR_ZONA ? idZona : null,
                        isProgramar,
                        fechaSeleccionada + " " + horaSeleccionada + ":00", IsPremio, IdJuego,
                        null, direccionPedidoDto, mDescuento, recogerDomicilio));

                LogsUtil.log("CAR", jo.toString());

                // Any pending request is cancelled before the quotation request. Its response
                // comes back as event 37.
                cancelRequest();
                request(getEndpoints().cotizacionPedidos(new Object[]{mUsuario}, jo), mEvtConexionUtil);
            } catch (Exception e) {
                showToast(getString(R.string.error));
                cancelFragmentDialog(DialogLoad.TAG);
            }
        } else {
            callIntentForResult(new Intent(getApplicationContext(), getLoginActivity()), 2345);
        }
    }



    boolean HasAnyCheck = false;
    /**
     * Stores the list and builds its view when it has options. With no options, and when pickup is
     * not being asked, it acts as a tap on the current-location button. The call from event 131
     * always passes exactly one option.
     */
    private void setDataSuggestions(SeleccionProductoDto direcciones) {
        mDirecciones = direcciones;

        if (mDirecciones != null && mDirecciones.Opciones != null && mDirecciones.Opciones.size() > 0) {
            addSuggestionsDinamico();
        }
        if (direcciones.Opciones == null || direcciones.Opciones.size() == 0) {
            if (!IsPreguntarRecogerDomicilio) {
                mOnClickListener.onClick(btnEnviarUbicacionActual);
            }
        }
    }

    /**
     * This is the only place the address list view is created, so that field stays null until the
     * posted Runnable runs. The worker thread only posts the UI work and then sleeps 300 ms.
     */
    private void addSuggestionsDinamico() {
        containerDinamicoDirecciones = (ViewGroup) findViewById(R.id.containerDinamicoDirecciones);
        try {
            new Thread() {
                @Override
                public void run() {
                    try {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    mSeleccionProductoViewDirecciones = new SeleccionProductoView(A_ConfirmarPedidoActivity.this);
                                    if(direccionPedidoDto != null) {
                                        // The current address id becomes the selected and default
                                        // entry, so the list opens with that address checked.
                                        mDirecciones.IdSeleccionadoDefecto = mDirecciones.IdSeleccionado = direccionPedidoDto.Id;
                                    }
                                    mDirecciones.Descripcion = "Direcciones registradas";
                                    containerDinamicoDirecciones.addView(mSeleccionProductoViewDirecciones);
                                    mSeleccionProductoViewDirecciones.setData(mDirecciones, mEvtSeleccionProductoViewDirecciones);
                                    mSeleccionProductoViewDirecciones.txtSeleccion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                    mSeleccionProductoViewDirecciones.txtSeleccion.setTextColor(getResources().getColor(R.color.lightSubTitles));
                                } catch (Exception e) {
                                    LogsUtil.print(e);
                                }
                            }
                        });
                        sleep(300);
                    } catch (InterruptedException e) {
                        LogsUtil.print(e);
                        cancelFragmentDialog(DialogLoad.TAG);
                    }
                }
            }.start();
        } catch (Exception e) {
            LogsUtil.print(e);
            cancelFragmentDialog(DialogLoad.TAG);
        }
    }

    /**
     * A checked option becomes the held address and shows its text. If it has coordinates, it sets
     * the stored order location and byLocation true; otherwise byLocation is false. Unchecking
     * clears byLocation but keeps the held address.
     */
    private SeleccionProductoView.EvtSeleccionProductoView mEvtSeleccionProductoViewDirecciones = new SeleccionProductoView.EvtSeleccionProductoView() {
        @Override
        public void onEvtSeleccionProductoView(SeleccionProductoDto seleccion, OpcionProductoDto opcion) {
            if (opcion.IsChecked) {
                direccionPedidoDto = opcion.direccion;
                txtDireccion.setText(opcion.direccion.getDireccionSola());
                txtDetalleDomicilio.setText(opcion.direccion.Barrio);
                byLocation = opcion.direccion.HasCoordenadas;
                if (byLocation) {
                    getPedido().setLocation(opcion.direccion.Lat, opcion.direccion.Lon);
                } else {
                    checkMapa(false);
                }
            } else {
                byLocation = false;
                checkMapa(false);
            }

        }
    };

    /**
     * Filled by the event 37 response. The id tags each upload, and the JSON is saved by next().
     */
    private String idSolicitudCotizacion = "", jsonCotizacion = "";
    public abstract int _getVersionApp2();

    public abstract Class<?> getE_MisRegalosActivity();

    public abstract void _initService();

    public abstract Class<?> getBuscarZonaActivity();

    public abstract Class<?> getPagarPedidoActivity();

    /**
     * Builds one ClsFileUpload of type 2 per string and uploads the file at posImagenSubida.
     * onEvtUploadedFile then moves through the rest of the list one file at a time.
     */
    public void uploadImages() {
        try {
            mImagenes = new ArrayList<>();
            // arguments must be a JSON array of strings, one per file. If it fails to parse or is
            // empty, the error is logged, the loader is removed and the flow moves on to next().
            JSONArray mjsoniArray = new JSONArray(arguments);
            int longitud = mjsoniArray.length();
            ClsFileUpload mFile = null;

            for (int i = 0; i < longitud; i++) {
                mFile = new ClsFileUpload(2, mjsoniArray.getString(i));
                mImagenes.add(mFile);
            }
            A_uploadFile(mImagenes.get(posImagenSubida), idSolicitudCotizacion, "", "", "", null);
            LogsUtil.log("argssss", arguments);
        } catch (Exception e) {
            LogsUtil.log("errorUploadImages", e);
            quitLoader();
            next(jsonCotizacion);
        }
    }

    /**
     * retry gives one second attempt for the whole list, not one per file. Trace: file 0 fails, so
     * retry becomes false and file 0 is sent again. It fails again, so the position moves to 1. If
     * file 1 then fails, the position moves to 2 with no retry.
     */
    private int posImagenSubida = 0;
    private boolean retry = true;
    private ArrayList<ClsFileUpload> mImagenes;
    public abstract void A_uploadFile(ClsFileUpload file,String idSolicitud, String idProduccion, String nombreImagen, String rutaImagen, Object extras);

    @Override
    public void onEvtUploadedFile(boolean error, String nombreImagen, String rutaImagen, Object source) {
        super.onEvtUploadedFile(error, nombreImagen, rutaImagen, source);
        if (error) {
            if (retry) {
                retry = false;
            } else {
                posImagenSubida += 1;
            }
        }else{
            posImagenSubida += 1;
        }

        if (posImagenSubida < mImagenes.size()) {
            A_uploadFile(mImagenes.get(posImagenSubida), idSolicitudCotizacion, "", "", "", null);
        } else {
            cancelFragmentDialog(DialogLoad.TAG);
            next(jsonCotizacion);
        }
    }

    /**
     * The quotation JSON is saved before this screen closes. The payment screen receives only the
     * IsPremio flag.
     */
    public void next(String jsonCotizacion) {
        saveCotizacion(jsonCotizacion);
        finish();
        Intent intent = new Intent(getApplicationContext(), getPagarPedidoActivity());
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsPremio", IsPremio);
        intent.putExtras(bundle);
        callIntent(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 123 starts the location service when the first permission is granted, and stops
        // it otherwise.
        switch (requestCode) {
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    _initService();
                } else {
                    _stopService();
                }
            }
        }
    }

    public abstract void _bindMService();

    public abstract void _undBindMService();

    private boolean isOnScreen = false;

    /**
     * The service is bound while the screen is visible and unbound on pause. onDestroy stops it.
     * isOnScreen follows the same visibility.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isOnScreen = true;
        _bindMService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnScreen = false;
        _undBindMService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isOnScreen = false;
        _stopService();
    }






    private String idZona = null;


    public abstract void _stopService();

    /**
     * Reads the comma-separated list of allowed location providers. It returns true if the list
     * contains either "gps" or "network".
     */
    private boolean isGPSActivo() {
        String mystring = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (!mystring.contains("gps") && !mystring.contains("network")) {
            return false;
        }
        return true;
    }


    @Override
    public boolean validateCerrarSesion() {
        return true;
    }
}
