/*
 * Lets the user pick an address point on a map and returns it to the calling screen as latitude
 * and longitude text plus a JSON address. onCreate reads the mode and any earlier address from the
 * intent and sets up the form. onMapReady then centres the camera and, depending on the mode,
 * starts a device location fix or reuses a stored one. A point can come from a GPS fix, from the
 * map centre, or from address text. validateRequestEndpoint sends request 117 (address fields) or
 * 137 (the chosen point), and mEvtConexionUtil either moves the camera or refills the form with
 * the reply; end packs lan_sel, lon_sel and the DTO into the result.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.AtributoDto;
import mirino.library.Dto.CoordenadasDireccionDto;
import mirino.library.Dto.DireccionPedidoDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.PermissionUtil;
import mirino.library.Views.Spinner.CustomAdapterTexts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback, so the map fragment calls onMapReady once the map exists. Until
 * then mMap is null, and any method that touches it, such as animCamera, depends on that callback
 * having run.
 */
public class BuscadorMapaActivity2 extends MirinoActivity implements OnMapReadyCallback, LocationListener {

    /**
     * Modes arrive in the "mode" intent extra and choose the form layout in onCreate and the map
     * listeners in onMapReady. Without extras, mode stays -1 and no case of the onCreate switch
     * applies.
     */
    public static final int MODE_EDIT_DIRECCION = 1;
    public static final int MODE_UBICACION_ACTUAL = 2;
    public static final int MODE_UBICACION_OTRA = 3;
    public static final int MODE_GET_UBICACION_ACTUAL = 4;
    /**
     * Last position reported by MLocationListener, kept as text so a new fix can be compared with
     * the previous one. The fields are static, so they outlive an instance, and onCreate clears
     * them only on a fresh start.
     */
    public static String lat = "";
    public static String lon = "";
    private CameraPosition cameraPosition;
    /**
     * Pending one-second wait started by taskBuscar; cancelBuscar cancels it whenever the address
     * text changes again.
     */
    private AsyncTask<String, String, String> task;
    private TextView txtReferencia, txtGps, txtCiudad;
    private AppCompatEditText txtDetalleDomicilio, txtNombreDomicilio, txtReferenciaParte1, txtReferenciaParte2, txtReferenciaParte3;
    private String json = "";
    private String mensajeGps = "";
    private final int SELECCION_POR_GPS = 1;
    private final int SELECCION_POR_DIRECCION = 2;
    private final int SELECCION_POR_CLICK = 3;
    private int mode = -1;
    /**
     * Records how lan_sel/lon_sel were last set: SELECCION_POR_GPS from a device fix,
     * SELECCION_POR_DIRECCION from the geocoder in searchLocation.
     */
    private int seleccion = -1;
    private View btnAceptar, containerForm, btnGuardarUbicacion;
    private Spinner mSpinner;
    /**
     * True between onResume and onPause; showSpinner checks it so the delayed dropdown opens only
     * while this screen is in front.
     */
    private boolean isOnScreen = false;
    private TextWatcher mTextWatcher = null;
    /**
     * firstSetSpinner swallows the spinner's first selection callback, which fires when the
     * adapter is attached, not from a user pick. firstCallKeyBoard limits the delayed keyboard
     * retry to the first user pick. obtenerUbicacion is true while a GPS fix is awaited and gates
     * onEvtGpsLocation.
     */
    private boolean firstSetSpinner = true, firstCallKeyBoard = true, obtenerUbicacion = false;
    private AsyncTask<String, String, String> mAsyncTask;
    private ViewGroup mContainerProgress;
    private DireccionPedidoDto mDireccionPedidoDto;
    /**
     * Shared click handler for all buttons, dispatched on view id. onCreate also calls it directly
     * with btnGps to start a location fetch without a tap.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();

            if (id == R.id.btnGps) {
                // With location off, the intent's mensajeGps text is shown and no updates are
                // requested.
                if (isGPSActivo()) {
                    getUbicacion();
                    quitKeyboard(txtDetalleDomicilio);
                } else {
                    showToast(mensajeGps);
                }
            } else if (id == R.id.btnAceptar) {
                // Only free-address mode requires the four address fields; the other modes accept
                // whatever the form holds.
                if (mode == MODE_UBICACION_OTRA) {
                    if (Utilss.isEmpty(txtReferencia.getText().toString()) || Utilss.isEmpty(txtReferenciaParte1.getText().toString()) ||
                            Utilss.isEmpty(txtReferenciaParte2.getText().toString()) || Utilss.isEmpty(txtReferenciaParte3.getText().toString())) {

                        showToast("Debes escribir una direcci\u00f3n");
                        return;
                    }
                }
                quitKeyboard();
                // The point returned is the map centre at the moment of accepting, not the last
                // geocoded or GPS point, so a pan just before tapping changes the result.
                fijarCoordenadasCentro();

                // Trimmed form text goes only into an existing DTO; if there is none, end returns
                // an empty json extra.
                if (mDireccionPedidoDto != null) {
                    mDireccionPedidoDto.Via = txtReferencia.getText().toString().trim();
                    mDireccionPedidoDto.Barrio = txtDetalleDomicilio.getText().toString().trim();
                    mDireccionPedidoDto.Parte1 = txtReferenciaParte1.getText().toString().trim();
                    mDireccionPedidoDto.Parte2 = txtReferenciaParte2.getText().toString().trim();
                    mDireccionPedidoDto.Parte3 = txtReferenciaParte3.getText().toString().trim();
                }
                // Any non-null code makes end return RESULT_OK with the coordinates and finish.
                end("");

            } else if (id == R.id.btnBack) {
                finish();
            } else if (id == R.id.btnGuardarUbicacion) {
                // Hidden on the first tap; no code here makes it visible again.
                btnGuardarUbicacion.setVisibility(View.GONE);
                quitKeyboard(txtDetalleDomicilio);

                if (mDireccionPedidoDto == null) {
                    mDireccionPedidoDto = new DireccionPedidoDto(null);
                }

                // Unlike btnAceptar, the text is copied untrimmed. The current lan_sel/lon_sel go
                // with it and are still -1.0 if no point has been chosen.
                mDireccionPedidoDto.Via = txtReferencia.getText().toString();
                mDireccionPedidoDto.Parte1 = txtReferenciaParte1.getText().toString();
                mDireccionPedidoDto.Parte2 = txtReferenciaParte2.getText().toString();
                mDireccionPedidoDto.Parte3 = txtReferenciaParte3.getText().toString();
                mDireccionPedidoDto.Barrio = txtDetalleDomicilio.getText().toString();
                mDireccionPedidoDto.Lat = lan_sel + "";
                mDireccionPedidoDto.Lon = lon_sel + "";

                // Request 117 sends the address fields; its reply moves the camera to the returned
                // coordinates.
                validateRequestEndpoint(117);
            } else if (id == R.id.btnUbicar) {
                // Same four-field check as btnAceptar uses in free-address mode, but here it runs
                // in every mode before the address lookup.
                if (Utilss.isEmpty(txtReferencia.getText().toString()) || Utilss.isEmpty(txtReferenciaParte1.getText().toString()) ||
                        Utilss.isEmpty(txtReferenciaParte2.getText().toString()) || Utilss.isEmpty(txtReferenciaParte3.getText().toString())) {
                    showToast("Completa la direcci\u00f3n por favor");
                } else {
                    goBusqueda();
                }
            }
        }
    };
    private GoogleMap mMap;
    private boolean touchMap = false;

    /**
     * Reads the secure setting that lists allowed location providers and treats either gps or
     * network as enough. Any exception, including a missing setting, yields false.
     */
    private boolean isGPSActivo() {
        boolean isActivo = false;
        try {
            String gps = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            isActivo = gps.contains("gps") || gps.contains("network");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isActivo;
    }


    /**
     * Taps on the map do not select a point; they only run the shake animation on btnAceptar.
     */
    GoogleMap.OnMapClickListener onMapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            animarBoton(btnAceptar);
        }
    };
    /**
     * Counts consecutive identical fixes in MLocationListener and is reset by initService. With
     * max_intentos 10, the counter runs 0 through 10, so eleven repeats of the same position are
     * dropped. Every repeat after that is passed on until initService resets the counter.
     */
    private int intentos = 0;
    private final int max_intentos = 10;
    private ProgressBar mProgressBar = null;
    public static final int GET_UBICACION = 274;

    /**
     * Builds a fresh watcher for address edits. Each change cancels the pending search, and after
     * the edit onChangeDireccion may start a new one.
     */
    private TextWatcher getWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                cancelBuscar();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                onChangeDireccion();
            }
        };
        return textWatcher;
    }


    /**
     * Calling with true first removes any previous watcher, so the three fields never carry two
     * copies of it. Calling with false detaches the current watcher but leaves mTextWatcher set.
     */
    private void setWatchers(boolean estado) {

        try {
            if (estado) {
                setWatchers(false);

                mTextWatcher = getWatcher();
                txtReferenciaParte1.addTextChangedListener(mTextWatcher);
                txtReferenciaParte2.addTextChangedListener(mTextWatcher);
                txtReferenciaParte3.addTextChangedListener(mTextWatcher);

            } else {
                if (mTextWatcher == null) return;

                try {
                    txtReferenciaParte1.removeTextChangedListener(mTextWatcher);
                    txtReferenciaParte2.removeTextChangedListener(mTextWatcher);
                    txtReferenciaParte3.removeTextChangedListener(mTextWatcher);
                } catch (Exception r) {

                }
            }
        } catch (Exception f) {
            LogsUtil.log("errorTextWatchers", f);
        }
    }

    /**
     * Starts a delayed lookup only in free-address mode, and only when the type field and all
     * three parts are non-empty; a partial address does nothing.
     */
    private void onChangeDireccion() {
        LogsUtil.log("onChangeDireccion", "*******");
        if (mode == MODE_UBICACION_OTRA) {
            if (!Utilss.isEmpty(txtReferencia.getText().toString()) && !Utilss.isEmpty(txtReferenciaParte1.getText().toString()) && !Utilss.isEmpty(txtReferenciaParte2.getText().toString()) && !Utilss.isEmpty(txtReferenciaParte3.getText().toString())) {
                taskBuscar();
            }
        }
    }

    /**
     * Hides the progress overlay, then cancels and forgets the pending wait, so its onPostExecute
     * takes the cancelled branch instead of searching.
     */
    private void cancelBuscar() {
        try {
            removeProgressBar();
            if (task != null) {
                task.cancel(true);
            }
            task = null;
        } catch (Exception f) {
            f.printStackTrace();
        }
    }

    /**
     * The background step only sleeps one second; the search runs in onPostExecute unless a newer
     * edit cancelled it. Typing two characters quickly restarts the wait on each key, so a single
     * lookup runs about one second after the last keystroke.
     */
    private void taskBuscar() {
        cancelBuscar();

        try {
            task = new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        LogsUtil.log("error", e);
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // A task cancelled while sleeping still reaches here, so the overlay is
                    // cleared instead of searching.
                    if (!isCancelled()) {
                        goBusqueda();
                    } else {
                        removeProgressBar();
                    }
                }
            };
            task.execute();
        } catch (Exception d) {
            d.printStackTrace();
        }

    }


    /**
     * Copies the trimmed form text and the current city into the DTO, creating one if needed, then
     * sends request 117 so the reply can move the camera. A failure while copying is only printed,
     * and the request is still sent.
     */
    private void goBusqueda() {

        try {
            if (mDireccionPedidoDto == null) {
                mDireccionPedidoDto = new DireccionPedidoDto(null);
            }

            mDireccionPedidoDto.Via = txtReferencia.getText().toString().trim();
            mDireccionPedidoDto.Barrio = txtDetalleDomicilio.getText().toString().trim();
            mDireccionPedidoDto.Parte1 = txtReferenciaParte1.getText().toString().trim();
            mDireccionPedidoDto.Parte2 = txtReferenciaParte2.getText().toString().trim();
            mDireccionPedidoDto.Parte3 = txtReferenciaParte3.getText().toString().trim();
            mDireccionPedidoDto.Municipio = getCiudad();


        } catch (Exception e) {
            e.printStackTrace();
        }

        validateRequestEndpoint(117);
    }

    /**
     * Fills the type spinner from Utilss.getReferenciasDirecciones. On a user pick it writes the
     * item's Descripcion into txtReferencia and, in free-address mode, moves focus to the first
     * address part.
     */
    private void initSpinner() {

        CustomAdapterTexts adapter = null;
        adapter = new CustomAdapterTexts(this, R.layout.spinner_row, Utilss.getReferenciasDirecciones());

        mSpinner.setAdapter(adapter);

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!firstSetSpinner) {
                    try {
                        // The list is fetched again and indexed by position, so it must return
                        // items in the same order as the list given to the adapter. Each item is a
                        // HolderDto wrapping an AtributoDto.
                        AtributoDto atributo = (AtributoDto) ((HolderDto) Utilss.getReferenciasDirecciones().get(i)).dto;
                        txtReferencia.setText(atributo.Descripcion);
                    } catch (Exception e) {
                        LogsUtil.log("errorSpinn", e);
                    }

                    try {
                        if (mode == MODE_UBICACION_OTRA) {
                            txtReferenciaParte1.requestFocus();

                            showKeyboard();

                            if (firstCallKeyBoard) {
                                firstCallKeyBoard = false;
                                showKeyboard(txtReferenciaParte1);
                                // Shows the keyboard again after a short delay
                                new AsyncTask<String, String, String>() {
                                    @Override
                                    protected String doInBackground(String... strings) {

                                        try {
                                            Thread.sleep(1000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        super.onPostExecute(s);

                                        try {
                                            showKeyboard();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }.execute();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The type field is one of the four required parts, so a pick can complete the
                    // address and start the delayed search.
                    onChangeDireccion();
                }
                firstSetSpinner = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        isOnScreen = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        isOnScreen = false;
    }

    /**
     * Opens the type dropdown 500 ms after being called from onCreate in free-address mode; if the
     * user has left the screen by then, nothing happens.
     */
    private void showSpinner() {

        try {
            mSpinner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isOnScreen) {
                            mSpinner.setSelection(-1);
                            mSpinner.performClick();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } catch (Exception e) {


        }
    }

    /**
     * Plays the shake animation at once and again 1.5 s later through animBotonUbicarDestino.
     */
    private void animarBoton(View view) {
        Animation animShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animacion_destino);
        view.startAnimation(animShake);
        animBotonUbicarDestino(view);

    }

    /**
     * The background thread only sleeps; the replay runs on the main thread in onPostExecute. An
     * interrupted sleep is ignored, so the replay still happens.
     */
    private void animBotonUbicarDestino(View view) {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    Thread.sleep(1500);

                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Animation animShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animacion_destino);
                view.startAnimation(animShake);
            }
        }.execute();
    }


    /**
     * Arms obtenerUbicacion so the next accepted fix is used, shows the progress overlay and
     * registers for updates. Without location permission, initService returns without registering.
     */
    private void getUbicacion() {
        obtenerUbicacion = true;
        addProgressBar();
        initService();
        showToast("Obteniedo ubicaci\u00f3n del GPS");
    }

    /**
     * Takes the screen point in the middle of the visible region and converts it back to a map
     * coordinate. Halving the far-right x and the near-left y gives the middle when the region
     * starts at screen 0,0: for a 1080 by 1920 map the centre is 540, 960. A failure, such as a
     * null mMap, leaves lan_sel/lon_sel unchanged.
     */
    private void fijarCoordenadasCentro() {
        try {
            VisibleRegion vR = mMap.getProjection().getVisibleRegion();
            Point centro_map;
            Point sur_oeste_map = mMap.getProjection().toScreenLocation(vR.nearLeft);
            Point nor_este_map = mMap.getProjection().toScreenLocation(vR.farRight);
            centro_map = new Point((nor_este_map.x / 2), (sur_oeste_map.y / 2));

            LatLng centro = mMap.getProjection().fromScreenLocation(centro_map);

            lan_sel = centro.latitude;
            lon_sel = centro.longitude;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null code sets RESULT_CANCELED without extras and leaves the activity open. Any other
     * value only selects RESULT_OK with lat and lon as text, followed by finish. The json extra
     * holds the DTO with its coordinates overwritten by lan_sel/lon_sel, or an empty string when
     * there is no DTO or the mode only asks for the current position.
     */
    private void end(String resultCode) {
        if (resultCode == null) {
            setResult(RESULT_CANCELED, null);

        } else {
            Intent intentBack = new Intent();
            intentBack.putExtra("lat",lan_sel+"");
            intentBack.putExtra("lon",lon_sel+"");

            if (mDireccionPedidoDto != null && mode != MODE_GET_UBICACION_ACTUAL) {
                mDireccionPedidoDto.Lat = lan_sel + "";
                mDireccionPedidoDto.Lon = lon_sel + "";
                intentBack.putExtra("json", mDireccionPedidoDto.getBuildJson());
            } else {
                intentBack.putExtra("json", "");
            }
            setResult(RESULT_OK, intentBack);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscador_mapa2);
        initToolbar(true, true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        changeIconToolbar(toolbar, android.R.color.white);
        changeStatusColor(R.color.lightTitles);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        try {
            // onMapReady runs later, after the views below are bound; a missing fragment is only
            // logged.
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            LogsUtil.log("errorMap", e);
        }

        if (getIntent().getExtras() != null) {
            try {
                // With extras, a missing mode defaults to MODE_UBICACION_ACTUAL. A non-empty json
                // extra is parsed into the DTO that prefills the form, and a parse error leaves
                // the DTO null.
                mode = getIntent().getExtras().getInt("mode", MODE_UBICACION_ACTUAL);
                mensajeGps = getIntent().getExtras().getString("mensajeGps", "Si deseas enviar el pedido a tu ubicaci\u00f3n debes activar el GPS");
                json = getIntent().getExtras().getString("json", "");

                if (!Utilss.isEmpty(json)) {
                    mDireccionPedidoDto = new DireccionPedidoDto(new JSONObject(json));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clearing the static last position on a fresh start makes the first fix in
        // MLocationListener count as new; on recreation the previous value is kept.
        if (savedInstanceState == null) {
            lon = "";
            lat = "";
        }

        containerForm = findViewById(R.id.containerForm);
        txtGps = findViewById(R.id.txtGps);
        btnGuardarUbicacion = findViewById(R.id.btnGuardarUbicacion);
        btnGuardarUbicacion.setOnClickListener(mOnClickListener);
        mSpinner = findViewById(R.id.spinnerReferencia);
        txtCiudad = findViewById(R.id.txtCiudad);
        txtDetalleDomicilio = findViewById(R.id.txtDetalleDomicilio);
        txtNombreDomicilio = findViewById(R.id.txtNombreDomicilio);
        txtReferencia = findViewById(R.id.txtReferencia);
        txtReferenciaParte1 = findViewById(R.id.txtReferenciaParte1);
        txtReferenciaParte2 = findViewById(R.id.txtReferenciaParte2);
        txtReferenciaParte3 = findViewById(R.id.txtReferenciaParte3);
        btnAceptar = findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(mOnClickListener);
        final View btnGps = findViewById(R.id.btnGps);
        btnGps.setOnClickListener(mOnClickListener);
        View btnBak = findViewById(R.id.btnBack);
        btnBak.setOnClickListener(mOnClickListener);
        findViewById(R.id.btnUbicar).setOnClickListener(mOnClickListener);

        initSpinner();

        // The address watcher is attached only later by initWatcher, so filling the fields from
        // the DTO here does not start a search.
        if (mDireccionPedidoDto != null) {
            txtReferencia.setText(mDireccionPedidoDto.Via);
            txtReferenciaParte1.setText(mDireccionPedidoDto.Parte1);
            txtReferenciaParte2.setText(mDireccionPedidoDto.Parte2);
            txtReferenciaParte3.setText(mDireccionPedidoDto.Parte3);
            txtDetalleDomicilio.setText(mDireccionPedidoDto.Barrio);
            txtCiudad.setText(mDireccionPedidoDto.Municipio);
        }


        // Falls back to getCiudad when neither the DTO nor the layout supplied a city.
        if (Utilss.isEmpty(txtCiudad.getText().toString().trim())) {
            txtCiudad.setText(getCiudad());
        }

        quitKeyboard();

        switch (mode) {
            // Edit mode hides the GPS button, and a stored address without coordinates is looked
            // up at once with request 117.
            case MODE_EDIT_DIRECCION:
                btnGps.setVisibility(View.GONE);

                if (mDireccionPedidoDto != null) {
                    if (!mDireccionPedidoDto.hasCoordenadas()) {
                        validateRequestEndpoint(117);
                    }
                }

                break;
            // Free-address mode hides accept until a lookup reply shows it again in
            // mEvtConexionUtil. It also sets the current city, opens the keyboard and the type
            // dropdown, and attaches the address watcher.
            case MODE_UBICACION_OTRA:
                showToast("Escribe la direcci\u00f3n que buscas");
                btnAceptar.setVisibility(View.GONE);
                txtCiudad.setText(getCiudad());
                txtReferenciaParte1.requestFocus();

                showKeyboard();

                showSpinner();

                btnGps.setVisibility(View.GONE);

                initWatcher();

                break;
            // Current-position mode starts a fix immediately and hides the form; onEvtGpsLocation
            // then returns the first fix and closes the screen.
            case MODE_GET_UBICACION_ACTUAL: {
                txtGps.setText("Encontrar mi ubicaci\u00f3n");
                btnAceptar.setVisibility(View.GONE);
                mOnClickListener.onClick(btnGps);
                containerForm.setVisibility(View.GONE);
            }
            break;

            // Hides accept until a reverse-lookup reply shows it again, and starts a fix as if
            // btnGps had been tapped.
            case MODE_UBICACION_ACTUAL:
                btnAceptar.setVisibility(View.GONE);
                mOnClickListener.onClick(btnGps);
                break;
        }
    }

    /**
     * Attaches one watcher to the three address parts the first time it is called. Later calls
     * find mTextWatcher set and add nothing, so repeated 137 replies in edit mode do not stack
     * watchers.
     */
    private void initWatcher() {

        if (mTextWatcher == null) {
            mTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    cancelBuscar();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    onChangeDireccion();
                }
            };

            txtReferenciaParte1.addTextChangedListener(mTextWatcher);
            txtReferenciaParte2.addTextChangedListener(mTextWatcher);
            txtReferenciaParte3.addTextChangedListener(mTextWatcher);
        }
    }

    @Override
    public void onEvtGpsChangeConfig(boolean activo) {
        super.onEvtGpsChangeConfig(activo);


        if (activo) {
            getUbicacion();
        }


    }

    LocationRequest mLocationRequest;
    Location mLastLocation;
    Marker mCurrLocationMarker;

    public LocationManager locationManager;
    public MLocationListener listener;

    /**
     * Registers a new MLocationListener with both the network and GPS providers, every 200 ms with
     * no minimum distance. Any earlier listener is removed first, so two never deliver at once.
     * Both fine and coarse permission must be granted; otherwise it returns without registering.
     * Each call resets the duplicate counter.
     */
    private void initService() {
        try {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            intentos = 0;

            if (listener != null) {
                removeUpdates();
            }

            listener = new MLocationListener(this);

            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    200, 0, listener);

            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    200, 0, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters incoming fixes. A fix equal to the stored lat/lon is dropped while the repeat
     * counter allows; otherwise it is stored in the static fields and forwarded to
     * onEvtGpsLocation with the time of day as HH:mm:ss.
     */
    public class MLocationListener implements LocationListener
    {
        private Context mContext;

        public MLocationListener(Context c)
        {
            mContext = c;
        }

        @Override
        public void onLocationChanged(Location loc) {

            final Date d = Calendar.getInstance().getTime();
            SimpleDateFormat ultConexionSdf = new SimpleDateFormat("HH:mm:ss");
            String ultConexionTs = ultConexionSdf.format(d);

            // The comparison is on the decimal text of the coordinates, so only an exact repeat
            // counts; see intentos for how many repeats are skipped.
            if (lat.equals("" + loc.getLatitude()) && lon.equals("" + loc.getLongitude()) && intentos <= max_intentos) {
                LogsUtil.log("LOCATION", "repetida intentos(" + intentos + ")");
                intentos++;
            } else {

                lat = "" + loc.getLatitude();
                lon = "" + loc.getLongitude();
                LogsUtil.log("LOCATION", lat + " " + lon);
                onEvtGpsLocation(ultConexionTs, loc.getLatitude(), loc.getLongitude(), "");

            }

        }



        @Override
        public void onProviderDisabled(String provider)
        {
            // The listener is unregistered only once both providers are turned off.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                removeUpdates();
            }
        }

        /**
         * Re-registers when a provider comes back while a fetch is still awaited, replacing a
         * listener that onProviderDisabled may have unregistered.
         */
        @Override
        public void onProviderEnabled(String provider)
        {
            if(obtenerUbicacion){
                initService();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {

        }

    }

    /**
     * Unregisters the location listener so the system stops delivering fixes to this finished
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        removeUpdates();
    }

    /**
     * Nulls the listener after unregistering, so repeated calls, and the check in initService,
     * find nothing left to remove.
     */
    private void removeUpdates() {
        try {
            if (locationManager != null && listener != null) {
                locationManager.removeUpdates(listener);
                listener = null;
                LogsUtil.log("removeUpdates", "----");
            }
        } catch (Exception e) {
            LogsUtil.log("error9998", e);
        }

    }

    /**
     * The chosen point shared by every path (GPS, map centre, geocoder, stored home position);
     * request 137 and end read it. It is -1.0 until something sets it.
     */
    private double lan_sel = -1.0, lon_sel = -1.0;


    /**
     * Acts only on the first fix after getUbicacion, then clears obtenerUbicacion so later fixes
     * are ignored. The fix becomes the chosen point and is sent for reverse lookup with 137. In
     * current-position mode the screen returns it right away; otherwise the camera moves, accept
     * is shaken and updates stop.
     */
    public void onEvtGpsLocation(String h, double lan, double lon, String t) {
        if (obtenerUbicacion) {
            obtenerUbicacion = false;
            seleccion = SELECCION_POR_GPS;

            this.lan_sel = lan;
            this.lon_sel = lon;

            validateRequestEndpoint(137);

            if (mode == MODE_GET_UBICACION_ACTUAL) {
                end("");
            } else {
                removeProgressBar();
                animCamera(new LatLng(lan, lon));
                animarBoton(btnAceptar);
                removeUpdates();
                LogsUtil.log("PEDIDO UBICACION", BuscadorMapaActivity2.lat + " " + BuscadorMapaActivity2.lon);
            }
        }
    }

    /**
     * Looks up the overlay container once and makes it visible; a tinted progress view is created
     * and added only when mProgressBar is null.
     */
    @Override
    public void addProgressBar() {
        try {
            if (mContainerProgress == null) {
                mContainerProgress = (ViewGroup) findViewById(R.id.container_progress);
            }

            if (mContainerProgress != null) {
                mContainerProgress.removeAllViews();
                mContainerProgress.setVisibility(View.VISIBLE);
                if (mProgressBar == null) {

                    mProgressBar = new ProgressBar(BuscadorMapaActivity2.this, null, android.R.attr.progressBarStyle);
                    mProgressBar.getIndeterminateDrawable()
                            .setColorFilter(
                                    getResources().getColor(R.color.colorAccent2), PorterDuff.Mode.MULTIPLY);
                    mContainerProgress.addView(mProgressBar);
                }
                mProgressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception f) {
        }
    }

    /**
     * Hides and empties the overlay and drops the progress view, so the next addProgressBar builds
     * a new one.
     */
    @Override
    public void removeProgressBar() {
        try {

            if (mContainerProgress != null) {

                try {
                    mProgressBar.setVisibility(View.GONE);
                    mContainerProgress.removeAllViews();
                    mContainerProgress.setVisibility(View.GONE);
                } catch (Exception r) {
                }
                mProgressBar = null;
            }
        } catch (Exception f) {
            f.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {


        mMap = map;

        mMap.setOnMapClickListener(onMapClickListener);

        // Only MODE_UBICACION_ACTUAL follows the map: when a drag by the user ends, the centre
        // becomes the chosen point and is reverse-looked-up. touchMap is set only for gesture
        // moves, so camera moves made by animCamera do not start another lookup.
        if (mode == MODE_UBICACION_ACTUAL) {
            mMap.setOnCameraMoveStartedListener(
                    new GoogleMap.OnCameraMoveStartedListener() {
                        @Override
                        public void onCameraMoveStarted(int reason) {
                            touchMap = reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE;
                        }
                    }
            );

            mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    if (touchMap) {
                        if (mode == MODE_UBICACION_ACTUAL) {
                            fijarCoordenadasCentro();
                            validateRequestEndpoint(137);
                        }
                    }
                    touchMap = false;
                }
            });
        }

        // Registers for fixes now if permission is held, so the static lat/lon can fill in before
        // btnGps is used. onEvtGpsLocation still ignores those fixes unless a fetch is armed.
        if (PermissionUtil.hasPermissionsGps(this)) {
            initService();
        }

        initLocation();


        // A DTO with coordinates centres the camera on them; otherwise the camera stays where the
        // map starts.
        if (mDireccionPedidoDto != null) {
            if (mDireccionPedidoDto.hasCoordenadas()) {
                LatLng lat = new LatLng(mDireccionPedidoDto.getLat(), mDireccionPedidoDto.getLon());
                animCamera(lat);
            }
        }

        // A position already known from A_HomeMirinoActivity is used straight away. Otherwise, if
        // location is off, the user is prompted by dettectChangesGps.
        if (mode == MODE_GET_UBICACION_ACTUAL || mode == MODE_UBICACION_ACTUAL) {
            // Parses the stored home coordinates into the chosen point; only MODE_UBICACION_ACTUAL
            // sends them for reverse lookup here.
            if (!Utilss.isEmpty(A_HomeMirinoActivity.longitud) && !Utilss.isEmpty(A_HomeMirinoActivity.latitud)) {
                lan_sel = Double.parseDouble(A_HomeMirinoActivity.latitud);
                lon_sel = Double.parseDouble(A_HomeMirinoActivity.longitud);
                LogsUtil.log("CUAL UBICACION", "HAY: " + lan_sel + "   " + lon_sel);
                if (mode == MODE_UBICACION_ACTUAL) {
                    validateRequestEndpoint(137);
                }
                animCamera(new LatLng(lan_sel, lon_sel));


            } else {
                if (!isGPSActivo()) {
                    dettectChangesGps();
                }
            }
        }
    }

    /**
     * Cancels the geocoder task so its onPostExecute skips the result, then forgets it.
     */
    private void cancelTask() {
        try {
            if (mAsyncTask != null) {
                mAsyncTask.cancel(true);
            }
            mAsyncTask = null;
        } catch (Exception d) {
            LogsUtil.log("errorTask", d);
        }
    }

    String location;

    /**
     * Geocodes the DTO's address on a background thread after a one-second pause. If a match is
     * found, it becomes the chosen point and the camera moves there. mDireccionPedidoDto must be
     * set before calling. The result travels from doInBackground to onPostExecute through the
     * latLng field, which is set to null when a query returns and filled only when there is a
     * match.
     */
    public void searchLocation() {
        cancelTask();

        addProgressBar();

        location = mDireccionPedidoDto.getDireccionSola() + " " + mDireccionPedidoDto.Barrio + " " + mDireccionPedidoDto.Municipio;
        // Collapses the double space left by an empty part: "Calle 5" + " " + "" + " " + "Centro"
        // gives "Calle 5  Centro", which becomes "Calle 5 Centro".
        location = location.replace("  ", " ");

        LogsUtil.log("QUERY", location);

        if (geocoder == null) {
            geocoder = new Geocoder(this, Locale.getDefault());
        }

        mAsyncTask = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    Thread.sleep(1000);

                    if (!isCancelled()) {
                        if (!Utilss.isEmpty(location)) {
                            List<Address> addresses = geocoder.getFromLocationName(location, 1);
                            latLng = null;
                            if (!addresses.isEmpty()) {
                                Address address = addresses.get(0);
                                latLng = new LatLng(address.getLatitude(), address.getLongitude());
                            }
                        }
                    }
                } catch (Exception e) {
                    LogsUtil.log("error83721", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                if (!isCancelled()) {
                    if (latLng != null) {
                        try {
                            seleccion = SELECCION_POR_DIRECCION;
                            lan_sel = latLng.latitude;
                            lon_sel = latLng.longitude;
                            animCamera(latLng);
                        } catch (Exception e) {
                            LogsUtil.log("error2224", e);
                        }

                    }
                }
            }
        };
        mAsyncTask.execute();
    }

    /**
     * Handles replies by request code. 117 returns coordinates that move the camera; 137 returns a
     * full address that replaces the DTO and refills the form. Both show btnAceptar again, and
     * every reply, failed or not, clears the overlay and the loader.
     */
    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int requestCode, boolean error, Object httpLink, Object[] urls, Object dtoo) {

            switch (requestCode) {
                case 117: {
                    if (btnAceptar.getVisibility() == View.GONE) {
                        btnAceptar.setVisibility(View.VISIBLE);
                    }

                    if (!error) {
                        CoordenadasDireccionDto coordenadasDireccionDto = (CoordenadasDireccionDto) dtoo;
                        LatLng latLng = new LatLng(coordenadasDireccionDto.Latitud, coordenadasDireccionDto.Longitud);
                        animCamera(latLng);
                    } else {
                        showToast(getString(R.string.error));
                    }
                }
                break;
                case 137: {
                    if (btnAceptar.getVisibility() == View.GONE) {
                        btnAceptar.setVisibility(View.VISIBLE);
                    }

                    if (!error) {
                        mDireccionPedidoDto = (DireccionPedidoDto) dtoo;
                        setDataDireccion(mDireccionPedidoDto);
                        // The watcher is attached after setDataDireccion has filled the fields, so
                        // the first refill does not reach it.
                        if (mode == MODE_EDIT_DIRECCION) {
                            initWatcher();
                        }
                    } else {
                        showToast(getString(R.string.error));
                    }
                }
                break;
            }

            removeProgressBar();
            quitLoader();
        }
    };

    /**
     * When offline, only a toast is shown. Otherwise the overlay appears and the request is
     * issued, and its reply arrives in mEvtConexionUtil. Exceptions while building the request,
     * such as a null DTO for 117, are only logged.
     */
    private void validateRequestEndpoint(int request) {
        try {
            if (isOnline()) {
                addProgressBar();
                requestEndPoint(request);
            } else {
                showToast(getString(R.string.no_tienes_internet));
            }
        } catch (Exception ecd) {
            LogsUtil.log("err", ecd);
        }
    }

    /**
     * 117 sends the DTO's address text with its Barrio and Municipio fields, so the DTO must
     * exist; 137 sends lan_sel and lon_sel as text.
     */
    public void requestEndPoint(int request) {
        switch (request) {
            case 117:
                request(getEndpoints().getCoordenadasDireccion(mDireccionPedidoDto.getDireccionSola(),mDireccionPedidoDto.Barrio, mDireccionPedidoDto.Municipio), mEvtConexionUtil);
                break;
            case 137:
                request(getEndpoints().getDireccionCoordenadas(lan_sel + "", lon_sel + ""), mEvtConexionUtil);
                break;
        }
    }

    /**
     * Copies the address into the form; an empty Municipio falls back to getCiudad for the city
     * field.
     */
    public void setDataDireccion(DireccionPedidoDto direccionDto) {
        txtReferencia.setText(direccionDto.Via);
        txtReferenciaParte1.setText(direccionDto.Parte1);
        txtReferenciaParte2.setText(direccionDto.Parte2);
        txtReferenciaParte3.setText(direccionDto.Parte3);
        txtDetalleDomicilio.setText(direccionDto.Barrio);

        if (!Utilss.isEmpty(direccionDto.Municipio.trim())) {
            txtCiudad.setText(direccionDto.Municipio);
        } else {
            txtCiudad.setText(getCiudad());
        }

        quitKeyboard();
    }

    /**
     * Clears every marker and overlay on the map, adds the single named marker, then moves the
     * camera the same way animCamera does.
     */
    private void addMarcador(LatLng latLng, String nombre) {
        removeProgressBar();

        mMap.clear();

        mMap.addMarker(new MarkerOptions().position(latLng).title(nombre));

        mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        cameraPosition = null;
        cameraPosition = new CameraPosition.Builder().target(new LatLng(latLng.latitude, latLng.longitude)).zoom(16.00f).bearing(90).tilt(30).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Hides the overlay and animates to the point; the camera ends at zoom 16 with bearing 90 and
     * tilt 30.
     */
    private void animCamera(LatLng latLng) {


        removeProgressBar();

        mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        cameraPosition = null;
        cameraPosition = new CameraPosition.Builder().target(new LatLng(latLng.latitude, latLng.longitude)).zoom(16.00f).bearing(90).tilt(30).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


    }

    private void initLocation() {
    }

    private Geocoder geocoder;
    /**
     * Carries the geocoder match from searchLocation's background step to its onPostExecute.
     */
    LatLng latLng;

    /**
     * Replaces the green current-position marker and recentres at zoom 11. The local latLng
     * shadows the field, so this never touches the geocoder result.
     */
    @Override
    public void onLocationChanged(Location location) {


        mLastLocation = location;

        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }

        //Place current location marker
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("Current Position");
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
        mCurrLocationMarker = mMap.addMarker(markerOptions);

        //move map camera
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(11));
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

}
