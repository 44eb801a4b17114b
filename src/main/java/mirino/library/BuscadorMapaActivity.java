/*
 * Lets the user pick a location on a Google map in three ways: geocoding the typed address,
 * neighbourhood and city; taking a device fix from LocationManager; or tapping the map. Each path
 * records its selection type and lan_sel/lon_sel, draws one marker through addMarcador and pulses
 * the accept button. The accept button returns the coordinates and text fields as Intent extras
 * with RESULT_OK. Text watchers drive searchLocation, which cancels any pending geocode task
 * before starting a new one. The obtenerUbicacion flag ties a getUbicacion request to the next fix
 * accepted by MLocationListener, and onDestroy unregisters that listener.
 */
package mirino.library;

import mirino.library.Utils.KeyBoardUtil;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.PermissionUtil;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BuscadorMapaActivity extends MirinoActivity
        implements OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Last fix accepted by MLocationListener, kept as decimal text so a new fix can be compared
     * with it; being static, the values are shared by every instance of this activity.
     */
    public static String lat = "", lon = "";
    public static final int GET_UBICACION = 274; /* RESULTADO PARA CONOCER UBICACION*/

    Marker mCurrLocationMarker;
    LocationRequest mLocationRequest;

    /**
     * Query parts, seeded from the intent extras and then kept in step with the text fields by the
     * watchers; searchLocation joins them into one query.
     */
    private String direccion = "", ciudad = "", barrio = "";// campos a llenar
    /**
     * Written by the background geocode thread and read in onPostExecute; null means the last
     * lookup found no match.
     */
    LatLng latLng;
    private GoogleMap mMap;
    private Geocoder geocoder;
    /**
     * The geocode task currently pending; cancelTask cancels it before a new one starts, so only
     * the latest query can place a marker.
     */
    private AsyncTask<String, String, String> mAsyncTask;
    /**
     * Query built by searchLocation; the background task reads it, and it becomes the marker
     * title.
     */
    String location = "";
    private EditText txtDireccion, txtCiudad, txtBarrio;

    private View btnUbicarme, btnAceptar;
    /**
     * The value of seleccion decides what the accept button returns; -1 means nothing has been
     * chosen yet and falls to the default toast.
     */
    private final int SELECCION_POR_GPS = 1, SELECCION_POR_DIRECCION = 2, SELECCION_POR_CLICK = 3;//tipos de selecion
    private int seleccion = -1; //tipo de seleccion
    GoogleApiClient mGoogleApiClient;
    Location mLastLocation;

    /**
     * Coordinates of the current selection, -1 until one of the three paths sets them; end returns
     * them as strings.
     */
    private double lan_sel = -1, lon_sel = -1; //ubicacion final de la direccion seccionada

    private CameraPosition cameraPosition;

    private TextWatcher changeCiudad = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An emptied field still clears its query part here, but no search is started for
            // empty text.
            ciudad = editable.toString();
            if (!Utilss.isEmpty(ciudad))
                searchLocation();
        }
    };

    private TextWatcher changeDireccion = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            direccion = editable.toString();
            if (!Utilss.isEmpty(direccion))
                searchLocation();
        }
    };

    private TextWatcher changeBarrio = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            barrio = editable.toString();
            if (!Utilss.isEmpty(barrio))
                searchLocation();
        }
    };
    /**
     * True while a fix asked for by getUbicacion is awaited; onEvtGpsLocation acts only while it
     * is set and then clears it, and onProviderEnabled re-registers the listener only while it is
     * set.
     */
    private boolean obtenerUbicacion = false;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // resource ids are not constants in a library module, so no switch here
            if (id == R.id.btnUbicarme) {
                if (isGPSActivo()) {
                    getUbicacion();
                } else {
                    showToast("Debes activar el GPS");
                }
            } else if (id == R.id.btnAceptar) {
                // Every case returns lan_sel/lon_sel; the address case adds both fields, the GPS
                // case only the address field, and a map tap only empty strings. The result passed
                // is "", which is not null, so end finishes with RESULT_OK.
                switch (seleccion) {
                    case SELECCION_POR_GPS:
                        showToast("Tomada la ubicación del gps");
                        end("", "", txtDireccion.getText().toString());
                        break;
                    case SELECCION_POR_DIRECCION:
                        showToast("Tomada la uicación de la dirección");
                        end("", txtBarrio.getText().toString(), txtDireccion.getText().toString());
                        break;
                    case SELECCION_POR_CLICK:
                        showToast("Tomada la ubicación del marcador");
                        end("", "", "");
                        break;
                    default:
                        showToast("debes tocar un punto en el mapa, ubicarte con el gps o escribir una dirección", Toast.LENGTH_LONG);
                        break;
                }
            } else if (id == R.id.btnClearBarrio) {
                // Setting empty text fires the watcher, which blanks the matching query part
                // without starting a search.
                txtBarrio.setText("");
                txtBarrio.requestFocus();
                new KeyBoardUtil(BuscadorMapaActivity.this).requestFocusKeyBoard();
            } else if (id == R.id.btnClearDireccion) {
                txtDireccion.setText("");
                txtDireccion.requestFocus();
                new KeyBoardUtil(BuscadorMapaActivity.this).requestFocusKeyBoard();
            }
        }
    };
    GoogleMap.OnMapClickListener onMapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // A map tap overrides any earlier GPS or address selection, and addMarcador replaces
            // its marker.
            seleccion = SELECCION_POR_CLICK;
            lan_sel = latLng.latitude;
            lon_sel = latLng.longitude;
            addMarcador(latLng, "Ubicación seleccionada");
            animarBoton(btnAceptar);
        }
    };
    /**
     * Counts consecutive identical fixes; initService resets it to zero, and max_intentos caps how
     * many are skipped.
     */
    private int intentos = 0;
    private final int max_intentos = 10;
    private ViewGroup mContainerProgress;
    private ProgressBar mProgressBar = null;
    public MLocationListener listener;
    public LocationManager locationManager;
    private boolean activar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fields are filled before setListenersBuscar(true) runs, so the prefilled extras do
        // not start three separate searches; one search or fix request follows at the end instead.
        setContentView(R.layout.activity_buscador_mapa);
        initToolbar(true, true);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Optional extras with keys "barrio", "ciudad" and "direccion" prefill the fields; a
        // missing key gives "".
        if (getIntent().getExtras() != null) {
            try {
                barrio = getIntent().getExtras().getString("barrio", "");
                ciudad = getIntent().getExtras().getString("ciudad", "");
                direccion = getIntent().getExtras().getString("direccion", "");
            } catch (Exception e) {

            }
        }
        txtBarrio = (EditText) findViewById(R.id.txtBarrio);
        txtDireccion = (EditText) findViewById(R.id.txtDireccion);
        txtCiudad = (EditText) findViewById(R.id.txtCiudad);

        txtCiudad.setText(ciudad);
        txtBarrio.setText(barrio);
        txtDireccion.setText(direccion);

        btnUbicarme = findViewById(R.id.btnUbicarme);
        btnAceptar = findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(mOnClickListener);
        btnUbicarme.setOnClickListener(mOnClickListener);
        findViewById(R.id.btnClearBarrio).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnClearDireccion).setOnClickListener(mOnClickListener);
        setListenersBuscar(true);
        if (isGPSActivo()) {
            getUbicacion();
        } else {
            searchLocation();
        }
    }

    /**
     * Lets onEvtGpsLocation write the reverse-geocoded address into the field without firing a
     * forward search that would replace the GPS selection.
     */
    private void setListenersBuscar(boolean agregar) {
        if (agregar) {
            txtCiudad.addTextChangedListener(changeCiudad);
            txtDireccion.addTextChangedListener(changeDireccion);
            txtBarrio.addTextChangedListener(changeBarrio);
        } else {
            txtBarrio.removeTextChangedListener(changeBarrio);
            txtDireccion.removeTextChangedListener(changeDireccion);
            txtCiudad.removeTextChangedListener(changeCiudad);
        }
    }

    /**
     * Plays the animation now and again after about 1.5 seconds through animBotonUbicarDestino.
     */
    private void animarBoton(final View ubicar) {
        ubicar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animacion_destino));
        animBotonUbicarDestino(ubicar);

    }

    private void animBotonUbicarDestino(final View btn) {
        // The background thread only sleeps; onPostExecute runs on the UI thread, where the view
        // can be animated.
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    Thread.sleep(1500);
                } catch (Exception e) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                btn.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animacion_destino));

            }
        }.execute();
    }

    /**
     * Reads the system's comma-separated list of allowed providers; a network-only setting also
     * counts as active.
     */
    private boolean isGPSActivo() {
        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        return provider.contains("gps") ||
                provider.contains("network");
    }

    private void getUbicacion() {
        // The flag is set before initService so that the first accepted fix reaches the body of
        // onEvtGpsLocation, which also hides the progress bar.
        obtenerUbicacion = true;
        addProgressBar();
        initService();
        showToast("Obteniedo ubicación del GPS");
    }

    /**
     * A null result sets RESULT_CANCELED without finishing; otherwise the coordinates go out as
     * text, e.g. lan_sel 4.6 becomes "4.6" and -1 would become "-1.0".
     */
    private void end(String result, String barrio, String direccion) {
        if (result == null) {
            setResult(RESULT_CANCELED, null);
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("lat", "" + lan_sel);
            returnIntent.putExtra("lon", "" + lon_sel);
            returnIntent.putExtra("barrio", barrio);
            returnIntent.putExtra("direccion", direccion);
            returnIntent.putExtra("result", result);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Below API 23 there are no runtime permissions, so the API client is built at once; from 23
     * it needs ACCESS_FINE_LOCATION granted.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapClickListener(onMapClickListener);
        if (PermissionUtil.hasPermissionsGps(this))
            initService();
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
            }
        } else {
            buildGoogleApiClient();
        }
    }

    /**
     * Resets the repeat counter and drops any earlier listener before registering a new one, so
     * the two providers never feed two listeners. Updates come at most every 1000 ms with no
     * minimum distance, only when both location permissions are granted; failures are swallowed.
     */
    private void initService() {
        try {
            locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
            intentos = 0;
            if (listener != null)
                removeUpdates();
            listener = new MLocationListener(this);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates("network", 1000, 0, listener);
                locationManager.requestLocationUpdates("gps", 1000, 0, listener);
            }
        } catch (Exception e) {

        }
    }

    private void removeUpdates() {
        try {
            if (locationManager != null && listener != null) {
                locationManager.removeUpdates(listener);
                // Nulling the listener makes a second call a no-op and lets initService tell
                // whether one is registered.
                listener = null;
                LogsUtil.log("removeUpdates", "----");
            }
        } catch (Exception e) {
            LogsUtil.log("error9998", e);
        }
    }

    @Override
    protected void onDestroy() {
        removeUpdates();
        super.onDestroy();
    }

    /**
     * The container is looked up lazily; a bar is created and tinted only when none exists, which
     * is also the case after removeProgressBar nulled it.
     */
    @Override
    public void addProgressBar() {
        try {
            if (mContainerProgress == null)
                mContainerProgress = (ViewGroup) findViewById(R.id.container_progress);
            if (mContainerProgress != null) {
                mContainerProgress.removeAllViews();
                mContainerProgress.setVisibility(View.VISIBLE);

                if (mProgressBar == null) {
                    mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
                    mProgressBar.getIndeterminateDrawable()
                            .setColorFilter(getResources().getColor(R.color.colorAccent2), PorterDuff.Mode.MULTIPLY);
                    mContainerProgress.addView(mProgressBar);
                }
                mProgressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void removeProgressBar() {
        if (mContainerProgress != null) {
            try {
                mProgressBar.setVisibility(View.GONE);
                mContainerProgress.removeAllViews();
                mContainerProgress.setVisibility(View.GONE);
            } catch (Exception e) {

            }
            // Nulled so the next addProgressBar builds and adds a fresh bar.
            mProgressBar = null;
        }
    }

    /**
     * Receives fixes from both providers, skips repeats, reverse-geocodes new ones and hands them
     * to onEvtGpsLocation.
     */
    public class MLocationListener implements LocationListener {
        private Context mContext;

        public MLocationListener(Context c) {
            mContext = c;
        }

        public void onLocationChanged(Location loc) {
            Calendar c = Calendar.getInstance();
            Date date = c.getTime();
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            String hora = df.format(date);
            // Fixes equal in text to the stored lat/lon are skipped while intentos is at most 10:
            // after initService, 11 identical fixes are skipped (intentos 0 to 10) and the 12th is
            // accepted. Since intentos is not reset here, later identical fixes are all accepted.
            if (lat.equals("" + loc.getLatitude()) && lon.equals("" + loc.getLongitude()) && intentos <= max_intentos) {
                LogsUtil.log("LOCATION", "repetida intentos(" + intentos + ")");
                intentos++;
            } else {
                lat = "" + loc.getLatitude();
                lon = "" + loc.getLongitude();
                LogsUtil.log("LOCATION", lat + " " + lon);
                String address = "";
                try {
                    // Asks for one reverse-geocode result and takes its first address line; no
                    // match or any failure leaves the address empty.
                    Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
                    List<Address> list = gcd.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                    if (!list.isEmpty())
                        address = list.get(0).getAddressLine(0);
                } catch (Exception ignored) {
                }
                onEvtGpsLocation(hora, loc.getLatitude(), loc.getLongitude(), address);
            }
        }

        public void onProviderDisabled(String provider) {
            // The listener is unregistered only once both providers are turned off.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                removeUpdates();
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            // Providers coming back on only re-register while a fix request is pending.
            if (obtenerUbicacion)
                initService();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }

    /**
     * Hides the progress bar whatever gpsFunc says.
     */
    public void onEvtGps(boolean gpsFunc) {
        removeProgressBar();
    }

    /**
     * Only the first accepted fix per request changes the selection, because the flag is cleared
     * at once.
     */
    public void onEvtGpsLocation(String hora, double lat, double lon, String direccion) {
        if (obtenerUbicacion) {
            obtenerUbicacion = false;
            seleccion = SELECCION_POR_GPS;
            lan_sel = lat;
            lon_sel = lon;

            removeProgressBar();
            // The watchers are detached around setText so writing the address does not start a
            // forward geocode that could move the marker away from the GPS point.
            setListenersBuscar(false);
            txtDireccion.setText(direccion);
            setListenersBuscar(true);
            LatLng gpsLatLon = new LatLng(lat, lon);
            addMarcador(gpsLatLon, direccion);
            animarBoton(btnAceptar);
            LogsUtil.log("PEDIDO UBICACION", lat + " " + lon);
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * connect() is asynchronous; the result arrives through onConnected or onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Builds a request for roughly one update per second with balanced power accuracy.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
        }
    }

    /**
     * Replaces the single green current-position marker and centres the camera on the fix at zoom
     * 11.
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
        if (mGoogleApiClient != null) {
        }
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

    /**
     * cancel(true) interrupts a task still in its sleep; AsyncTask then skips onPostExecute for a
     * cancelled task.
     */
    private void cancelTask() {
        try {
            if (mAsyncTask != null)
                mAsyncTask.cancel(true);
            mAsyncTask = null;
        } catch (Exception e) {
            LogsUtil.log("errorTask", e);
        }

    }

    /**
     * Builds the query as "direccion barrio ciudad" and collapses one level of doubled spaces,
     * e.g. "Calle 10", "" and "Centro" give "Calle 10  Centro", then "Calle 10 Centro".
     */
    public void searchLocation() {
        cancelTask();
        addProgressBar();
        location = direccion + " " + barrio + " " + ciudad;
        location = location.replace("  ", " ");
        LogsUtil.log("QUERY", location);
        if (geocoder == null)
            geocoder = new Geocoder(this, Locale.getDefault());
        mAsyncTask = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    // The one-second sleep works as a debounce: each keystroke cancels the
                    // previous task during its sleep, so only a pause in typing reaches the
                    // geocoder.
                    Thread.sleep(1000);
                    if (!isCancelled() && !Utilss.isEmpty(location)) {
                        List<Address> addressList = geocoder.getFromLocationName(location, 1);
                        // Reset before the lookup so a query with no match cannot reuse the
                        // previous coordinates.
                        latLng = null;
                        if (!addressList.isEmpty()) {
                            Address address = addressList.get(0);
                            latLng = new LatLng(address.getLatitude(), address.getLongitude());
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
                // Checked again because cancellation can happen after the lookup finished; only a
                // live task with a match changes the selection.
                if (!isCancelled() && latLng != null) {
                    try {
                        seleccion = SELECCION_POR_DIRECCION;
                        lan_sel = latLng.latitude;
                        lon_sel = latLng.longitude;
                        addMarcador(latLng, location);
                        animarBoton(btnAceptar);
                    } catch (Exception e) {
                        LogsUtil.log("error2224", e);
                    }
                }
            }
        };
        mAsyncTask.execute();
    }

    /**
     * clear() removes every marker, including the current-position one, so one marker remains. The
     * second animateCamera, to zoom 16 with bearing 90 and tilt 30, supersedes the first plain
     * move.
     */
    private void addMarcador(LatLng latLng, String title) {
        removeProgressBar();
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(latLng).title(title));
        mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        cameraPosition = null;
        cameraPosition = new CameraPosition.Builder().target(new LatLng(latLng.latitude, latLng.longitude)).zoom(16).bearing(90).tilt(30).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

}
