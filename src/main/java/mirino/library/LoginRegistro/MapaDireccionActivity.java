/*
 * Builds a delivery address from a city chosen in another screen, a spinner reference, three
 * reference parts and a detail field, keeps a map centered on it, and returns it with the
 * coordinates of the map's center. Field edits are copied into one shared DireccionPedidoDto; once
 * it is valid, a 2-second debounce leads to a coordinates request (event 117), and its answer
 * moves the camera. The GPS button starts location updates through MLocationListener, which passes
 * fixes to onEvtGpsLocation; that method acts on one fix per button press and then stops the
 * updates. The address arrives and leaves as a JSON string in the "json" extra.
 */
package mirino.library.LoginRegistro;

import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.AtributoDto;
import mirino.library.Dto.CoordenadasDireccionDto;
import mirino.library.Dto.DireccionPedidoDto;
import mirino.library.Dto.HolderDto;
import mirino.library.R;
import mirino.library.SelectCiudadActivity;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.PermissionUtil;
import mirino.library.Utilss;
import mirino.library.Views.Spinner.CustomAdapterTexts;

import android.Manifest;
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

public class MapaDireccionActivity extends MirinoActivity implements OnMapReadyCallback, LocationListener {
    private Geocoder geocoder;

    private GoogleMap mMap;
    /**
     * Set true in onResume and false in onPause, so delayed UI work can check that the activity is
     * still visible.
     */
    private boolean isOnScreen = false;
    private TextWatcher onChangeText = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every field is copied on each change, not just the edited one, so the DTO always
            // mirrors the whole form. Municipio is the only value copied without trimming.
            mDireccionPedidoDto.Municipio = txtMunicipio.getText().toString();
            mDireccionPedidoDto.Barrio = txtBarrio.getText().toString().trim();
            mDireccionPedidoDto.Via = txtVia.getText().toString().trim();
            mDireccionPedidoDto.Parte1 = txtReferenciaParte1.getText().toString().trim();
            mDireccionPedidoDto.Parte2 = txtReferenciaParte2.getText().toString().trim();
            mDireccionPedidoDto.Parte3 = txtReferenciaParte3.getText().toString().trim();
            // A lookup is started only for a complete address; each keystroke restarts the
            // debounce in callTaskBuscar, so only the last edit triggers a request.
            if (mDireccionPedidoDto.isValid()) {
                callTaskBuscar();
            }
        }
    };
    private AppCompatEditText txtReferenciaParte1, txtReferenciaParte2, txtReferenciaParte3;
    private AppCompatEditText txtBarrio;
    private TextView txtVia, txtMunicipio;
    private Spinner mSpinner;
    /**
     * Skips the first onItemSelected, which the spinner fires when its adapter is set, so the
     * saved Via text is not replaced by the first list item.
     */
    private boolean firstSetSpinner = true;
    private DireccionPedidoDto mDireccionPedidoDto;
    /**
     * Public request code constant; nothing in this class reads it.
     */
    public static final int GET_UBICACION = 274;
    private View btnAceptar;
    /**
     * Set by the GPS button and cleared by the first fix handled in onEvtGpsLocation. While false,
     * incoming fixes do not move the camera.
     */
    private boolean obtenerUbicacion = false;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Both buttons share this listener and are told apart by view id.
            if (id == R.id.btnGps) {
                // If location is off, only a toast is shown and no updates are requested.
                if (isGPSActivo()) {
                    getUbicacion();
                } else {
                    showToast("Debes activar el GPS");
                }
            } else if (id == R.id.btnAceptar) {
                // Stops at the first missing field; validarDireccion has already shown its toast
                // and error mark.
                if (!validarDireccion()) {
                    return;
                }

                // Centro de la región visible del mapa
                VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
                Point x = mMap.getProjection().toScreenLocation(visibleRegion.farRight);
                Point y = mMap.getProjection().toScreenLocation(visibleRegion.nearLeft);
                // Halves the far-right x and the near-left y to get the screen center. For
                // example, farRight at (1080, 0) and nearLeft at (0, 1920) give (540, 960). This
                // needs onMapReady to have set mMap.
                Point centerPoint = new Point(x.x / 2, y.y / 2);
                LatLng centerFromPoint = mMap.getProjection().fromScreenLocation(centerPoint);

                mDireccionPedidoDto.Lat = "" + centerFromPoint.latitude;
                mDireccionPedidoDto.Lon = "" + centerFromPoint.longitude;
                // The arguments are non-null, so end always takes the RESULT_OK branch and
                // finishes with the DTO's JSON.
                end("", "", "");
            }
        }
    };

    private void showSpinner() {
        try {
            // The 500 ms delay lets the layout settle. The click opens the spinner dropdown only
            // if the activity is still in the foreground when the delay ends.
            mSpinner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isOnScreen) {
                            mSpinner.performClick();
                        }
                    } catch (Exception ignore2) {
                    }
                }
            }, 500);
        } catch (Exception ignore) {
        }

    }

    /**
     * Clears old error marks first so that only the field found missing in this pass is flagged.
     * Checks run in this order: city id, Via, parts 1 to 3, then detail; the first empty one sets
     * the message.
     */
    private boolean validarDireccion() {
        txtReferenciaParte1.setError(null);
        txtReferenciaParte2.setError(null);
        txtReferenciaParte3.setError(null);
        txtVia.setError(null);
        txtBarrio.setError(null);
        if (Utilss.isEmpty(mDireccionPedidoDto.IdMunicipio)) {
            showToast("Selecciona la ciudad");
        } else if (Utilss.isEmpty(txtVia.getText().toString().trim())) {
            showToast("Selecciona la referencia de la dirección");
        } else if (Utilss.isEmpty(txtReferenciaParte1.getText().toString().trim())) {
            txtReferenciaParte1.setError("Requerido");
            showToast("Completa la dirección");
        } else if (Utilss.isEmpty(txtReferenciaParte2.getText().toString().trim())) {
            txtReferenciaParte2.setError("Requerido");
            showToast("Completa la dirección");
        } else if (Utilss.isEmpty(txtReferenciaParte3.getText().toString().trim())) {
            txtReferenciaParte3.setError("Requerido");
            showToast("Completa la dirección");
        } else if (Utilss.isEmpty(txtBarrio.getText().toString().trim())) {
            txtBarrio.setError("Requerido");
            showToast("Escribe el detalle del domicilio");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Holds the single pending debounce task; callTaskBuscar cancels the previous one before
     * starting another.
     */
    private AsyncTask mTaskBuscar;

    /**
     * Debounces the address lookup. Each call cancels the pending task and starts a new 2-second
     * wait. If changes arrive at 0 s and 1.5 s, the first is cancelled, and the request goes out
     * at 3.5 s.
     */
    private void callTaskBuscar() {
        try {
            if (mTaskBuscar != null) {
                mTaskBuscar.cancel(true);
                mTaskBuscar = null;
            }
        } catch (Exception ignore) {
        }
        try {
            mTaskBuscar = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    try {
                        Thread.sleep(2000);
                    } catch (Exception ignore) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object resultado) {
                    super.onPostExecute(resultado);
                    // A cancelled task must not send the lookup; only the task that outlived every
                    // newer edit reaches validateRequestEndpoint.
                    if (!this.isCancelled()) {
                        try {
                            validateRequestEndpoint(117);
                        } catch (Exception ignore) {
                        }
                    }
                }
            };
            mTaskBuscar.execute();
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_direccion);
        initToolbar(true, true);
        changeIconToolbar((Toolbar) findViewById(R.id.toolbar), android.R.color.white);
        changeStatusColor(R.color.lightTitles);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // The incoming address comes as a JSON string in the "json" extra, the same key end()
        // writes. A missing or unparsable value leaves the DTO null and falls through to an empty
        // one.
        if (getIntent().getExtras() != null) {
            try {
                mDireccionPedidoDto = new DireccionPedidoDto(new JSONObject(getIntent().getExtras().getString("json", "")));
            } catch (Exception ignore) {
            }
        }
        if (mDireccionPedidoDto == null)
            mDireccionPedidoDto = new DireccionPedidoDto(null);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnSelectMunicipio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 is the one onActivityResult matches to read the chosen city.
                callIntentForResult(new Intent(getApplicationContext(), SelectCiudadActivity.class), 0);
            }
        });

        mSpinner = findViewById(R.id.spinnerReferencia);
        txtMunicipio = findViewById(R.id.txtMunicipio);
        txtVia = findViewById(R.id.txtReferencia);
        txtReferenciaParte1 = findViewById(R.id.txtReferenciaParte1);
        txtReferenciaParte2 = findViewById(R.id.txtReferenciaParte2);
        txtReferenciaParte3 = findViewById(R.id.txtReferenciaParte3);
        txtBarrio = findViewById(R.id.txtDetalleDomicilio);

        btnAceptar = findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(mOnClickListener);

        findViewById(R.id.btnGps).setOnClickListener(mOnClickListener);
        initSpinner();

        quitKeyboard();

        // Values are filled in before the text watchers are added, so pre-filled data does not
        // start a debounced lookup.
        txtVia.setText(mDireccionPedidoDto.Via);
        txtReferenciaParte1.setText(mDireccionPedidoDto.Parte1);
        txtReferenciaParte2.setText(mDireccionPedidoDto.Parte2);
        txtReferenciaParte3.setText(mDireccionPedidoDto.Parte3);
        txtBarrio.setText(mDireccionPedidoDto.Barrio);
        if (!Utilss.isEmpty(mDireccionPedidoDto.Municipio)) {
            txtMunicipio.setText(mDireccionPedidoDto.Municipio);
        }
        txtBarrio.addTextChangedListener(onChangeText);
        txtReferenciaParte1.addTextChangedListener(onChangeText);
        txtReferenciaParte2.addTextChangedListener(onChangeText);
        txtReferenciaParte3.addTextChangedListener(onChangeText);
        txtVia.addTextChangedListener(onChangeText);

        // For a complete incoming address, stored coordinates are only flagged here and used in
        // onMapReady once the map exists. Without coordinates, a lookup by address starts at once.
        if (mDireccionPedidoDto.isValidDireccion()) {
            if (!Utilss.isEmpty(mDireccionPedidoDto.Lat) && !Utilss.isEmpty(mDireccionPedidoDto.Lon)) {
                cargarUbicacion = true;
            } else {
                validateRequestEndpoint(117);
            }
        }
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

    private void initSpinner() {
        // The same Utilss.getReferenciasDirecciones() list fills the adapter and is indexed again
        // by position in onItemSelected.
        CustomAdapterTexts customAdapterTexts = new CustomAdapterTexts(getSupportActionBar().getThemedContext(), R.layout.spinner_row, Utilss.getReferenciasDirecciones());
        mSpinner.setAdapter(customAdapterTexts);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (!firstSetSpinner) {
                    try {
                        // Each list entry is a HolderDto wrapping an AtributoDto, whose
                        // Descripcion becomes the Via text and so also passes through the text
                        // watcher.
                        AtributoDto mDto = (AtributoDto) ((HolderDto) Utilss.getReferenciasDirecciones().get(position)).dto;
                        txtVia.setText(mDto.Descripcion);
                    } catch (Exception e) {
                        LogsUtil.log("errorSpinn", e);
                    }
                }
                firstSetSpinner = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the city picker (request code 0) is handled. The id and
        // name come from the "select_id" and "select_nombre" extras.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            try {
                // A failure reading the id is only logged, so the name below may still be applied
                // while IdMunicipio keeps its old value.
                mDireccionPedidoDto.IdMunicipio = data.getExtras().getString("select_id");

            } catch (Exception err) {
                LogsUtil.print(err);
            }
            String Municipio = data.getExtras().getString("select_nombre");
            mDireccionPedidoDto.Municipio = Municipio;
            txtMunicipio.setText(Municipio);
            // Changing the city starts a fresh coordinates lookup at once, without the debounce.
            validateRequestEndpoint(117);
        }
    }

    /**
     * Plays the animation right away, then once more after the 1.5-second delay in
     * animBotonUbicarDestino, drawing attention to the accept button after a GPS fix.
     */
    private void animarBoton(View view) {
        //Creando la animacion
        Animation animacion = AnimationUtils.
                loadAnimation(getApplicationContext(), R.anim.animacion_destino);
        view.startAnimation(animacion);//Iniciamos la animacion
        animBotonUbicarDestino(view);
    }

    private void animBotonUbicarDestino(final View btn) {
        // Tarea en segundo plano para la animacion
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                try {
                    // The background thread only waits; the second animation must start in
                    // onPostExecute, which runs on the UI thread.
                    Thread.sleep(1500);
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(String resultado) {
                super.onPostExecute(resultado);
                //Creando la animacion
                Animation animacion = AnimationUtils.
                        loadAnimation(MapaDireccionActivity.this.getApplicationContext(), R.anim.animacion_destino);
                btn.startAnimation(animacion);//Iniciamos la animacion

            }
        }.execute();
    }


    private boolean isGPSActivo() {
        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // Checks the allowed-providers setting string. A value such as "network" counts as enabled
        // even when the GPS provider is off.
        return provider.contains("gps") || provider.contains("network");
    }

    private void getUbicacion() {
        // Must be set before updates start so that the first accepted fix is handled by
        // onEvtGpsLocation.
        obtenerUbicacion = true;
        addProgressBar();
        initService();
        showToast("Obteniedo ubicación del GPS");
    }

    private void end(String lat, String lon, String direccion) {
        // Only a null lat gives RESULT_CANCELED, and the activity then stays open. Any other value
        // returns the DTO's JSON in "json" and finishes.
        if (lat == null)
            setResult(RESULT_CANCELED, null);
        else {
            Intent intent = new Intent();
            intent.putExtra("json", mDireccionPedidoDto.getBuildJson());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Rebuilt on every animCamera call; it holds only the last target.
     */
    private CameraPosition cameraPosition;
    /**
     * Set in onCreate when the incoming address already has coordinates, and read once in
     * onMapReady, because the map is not available earlier.
     */
    private boolean cargarUbicacion = false;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Starts background updates when permission is already granted. Since obtenerUbicacion is
        // still false, fixes only refresh the shared lat/lon and do not move the camera.
        if (PermissionUtil.hasPermissionsGps(this)) {
            initService();
        }
        initLocation();
        if (cargarUbicacion) {
            try {
                // Unparsable stored coordinates are silently ignored, and the map keeps its
                // default view.
                animCamera(new LatLng(Double.parseDouble(mDireccionPedidoDto.Lat), Double.parseDouble(mDireccionPedidoDto.Lon)));
            } catch (Exception ignore) {
            }
        }
    }

    LocationRequest mLocationRequest;

    private void initLocation() {

    }

    LatLng latLng;
    Location mLastLocation;
    Marker mCurrLocationMarker;

    public LocationManager locationManager;
    public MLocationListener listener;

    /**
     * Needs both fine and coarse permission, otherwise nothing happens. Any previous listener is
     * removed first, so at most one MLocationListener is registered. Updates come from both the
     * network and GPS providers every 1000 ms with no minimum distance.
     */
    private void initService() {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Restarts the duplicate-fix allowance for this new round of updates.
                intentos = 0;
                if (listener != null) {
                    removeUpdates();
                }
                listener = new MLocationListener(this);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, listener);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location delivery when the activity is destroyed, so the listener does not keep a
        // reference to it.
        removeUpdates();
    }

    /**
     * Clearing listener makes repeated calls harmless: after the first, the null check skips the
     * work.
     */
    private void removeUpdates() {
        try {
            if (locationManager != null && listener != null) {
                locationManager.removeUpdates(listener);
                listener = null;
                LogsUtil.log("removeUpdates", "----");
            }
        } catch (Exception ignore) {
            LogsUtil.log("error9998", ignore);
        }
    }

    /**
     * Acts on only one fix per GPS button press: the flag is cleared at once, the fix is stored,
     * the camera moves there, the accept button animates, and updates stop. Later fixes are
     * ignored until the button is pressed again.
     */
    public void onEvtGpsLocation(String string_hora, double lan_sel, double lon_sel, String maps_adress) {
        if (obtenerUbicacion) {
            obtenerUbicacion = false;
            this.lan_sel = lan_sel;
            this.lon_sel = lon_sel;
            removeProgressBar();
            animCamera(new LatLng(lan_sel, lon_sel));
            animarBoton(btnAceptar);
            removeUpdates();
            LogsUtil.log("PEDIDO UBICACION", "" + lan_sel + " " + lon_sel);
        }
    }

    /**
     * Last fix accepted by onEvtGpsLocation; -1 until one arrives.
     */
    private double lan_sel = -1;
    private double lon_sel = -1;
    private final int max_intentos = 10;
    private int intentos = 0;

    /**
     * Static, so the last reported fix is shared by every instance of this activity and lasts
     * beyond it; MLocationListener compares new fixes against it.
     */
    public static String lat = "", lon = "";

    public class MLocationListener implements LocationListener {
        private Context mContext;

        public MLocationListener(Context context) {
            this.mContext = context;
        }

        @Override
        public void onLocationChanged(Location location) {
            Date mDate = Calendar.getInstance().getTime();
            SimpleDateFormat mFecha = new SimpleDateFormat("HH:mm:ss");
            String fecha = mFecha.format(mDate);
            // A fix equal to the last stored coordinates is skipped only while intentos is at most
            // max_intentos; intentos is reset in initService and incremented on each skipped
            // duplicate, so a repeated fix is delivered once the limit is passed.
            if (lat.equals("" + location.getLatitude()) && lon.equals("" + location.getLongitude()) && intentos <= max_intentos) {
                // Starting from zero, eleven identical fixes are skipped (intentos going 0 to 11),
                // and the twelfth is delivered.
                intentos++;
                LogsUtil.log("LOCATION", "repetida intentos(" + intentos + ")");
            } else {
                lat = "" + location.getLatitude();
                lon = "" + location.getLongitude();
                LogsUtil.log("LOCATION", lat + " " + lon);
                String adress = "";
                try {
                    // Reverse geocoding runs on the thread that delivers the fix. Any failure or
                    // empty result leaves the address as an empty string.
                    Geocoder mGeocoder = new Geocoder(mContext, Locale.getDefault());
                    List<Address> lst_addreess = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (!lst_addreess.isEmpty()) {
                        adress = lst_addreess.get(0).getAddressLine(0);
                    }
                } catch (Exception ignore) {
                }
                onEvtGpsLocation(fecha, location.getLatitude(), location.getLongitude(), adress);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Updates for this listener stop only once both providers are turned off.
            if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                removeUpdates();
        }

        @Override
        public void onProviderEnabled(String provider) {
            // A provider coming back restarts updates only while a GPS request is still waiting
            // for its fix.
            if (obtenerUbicacion)
                initService();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    private ProgressBar mProgressBar = null;
    private ViewGroup mContainerProgress;

    @Override
    public void addProgressBar() {
        try {
            // The container is looked up once and then cached. If the layout has no such
            // container, this method does nothing.
            if (mContainerProgress == null)
                mContainerProgress = findViewById(R.id.container_progress);
            if (mContainerProgress != null) {
                mContainerProgress.removeAllViews();
                mContainerProgress.setVisibility(View.VISIBLE);
                // The bar is reused while it exists; removeProgressBar clears it, so the next call
                // builds and attaches a new one.
                if (mProgressBar == null) {
                    mProgressBar = new ProgressBar(MapaDireccionActivity.this, null, android.R.attr.progressBarStyle);
                    mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorAccent2), PorterDuff.Mode.MULTIPLY);
                    mContainerProgress.addView(mProgressBar);
                }
                mProgressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void removeProgressBar() {
        // The bar reference is cleared even if hiding fails, so addProgressBar never reuses a
        // detached view.
        if (mContainerProgress != null) {
            try {
                mProgressBar.setVisibility(View.GONE);
                mContainerProgress.removeAllViews();
                mContainerProgress.setVisibility(View.GONE);
            } catch (Exception ignore) {
            }
            mProgressBar = null;
        }
    }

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

    private AsyncTask<String, String, String> mAsyncTask;

    /**
     * The task reference is cleared even when there was nothing to cancel.
     */
    private void cancelTask() {
        try {
            if (mAsyncTask != null)
                mAsyncTask.cancel(true);
            mAsyncTask = null;
        } catch (Exception ignore) {
            LogsUtil.log("errorTask", ignore);
        }
    }

    private void validateRequestEndpoint(int idEndpoint) {
        // When offline, only a toast is shown and no progress bar is added, so there is nothing to
        // remove.
        if (isOnline()) {
            addProgressBar();
            requestEndPoint(idEndpoint);
        } else {
            showToast(getString(R.string.no_tienes_internet));
        }
    }

    public void requestEndPoint(int idEndpoint) {
        // Drops any request still in flight, so only the latest address lookup can answer.
        cancelRequest();
        if (idEndpoint == 117) {
            // Sends the address without the barrio, the barrio and the municipio separately. The
            // answer comes back through mEvtConexionUtil with the same event id.
            request(getEndpoints().getCoordenadasDireccion(mDireccionPedidoDto.getDireccionSola(), mDireccionPedidoDto.Barrio, mDireccionPedidoDto.Municipio), mEvtConexionUtil);
        }
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int evento, boolean error, Object resp, Object[] extras, Object dato) {
            if (evento == 117) {
                if (!error) {
                    // On success, the parsed result arrives in dato as a CoordenadasDireccionDto.
                    CoordenadasDireccionDto mDto = (CoordenadasDireccionDto) dato;
                    animCamera(new LatLng(mDto.Latitud, mDto.Longitud));
                } else {
                    showToast(getString(R.string.error));
                }
            }
            // Runs for every event, success or error, so the progress indicators from
            // validateRequestEndpoint are always cleared.
            removeProgressBar();
            cancelFragmentDialog(DialogLoad.TAG);
        }
    };

    private void animCamera(LatLng mLatLng) {
        removeProgressBar();
        // Starts a plain pan, which the camera-position animation below then replaces.
        mMap.animateCamera(CameraUpdateFactory.newLatLng(mLatLng));

        cameraPosition = null;
        cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(mLatLng.latitude, mLatLng.longitude)) //Centramos el mapa en la ubicación
                .zoom(16) //Establecemos el zoom en 16
                .bearing(90) //Establecemos la orientación con el este arriba
                .tilt(30) //Bajamos el punto de vista de la cámara 30 grados
                .build();
        // Final view: zoom 16, bearing 90 and tilt 30, centered on the target; Aceptar later reads
        // its coordinates from this center.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }
}
