/*
 * Tracks one courier on a Google map by polling a location endpoint every five seconds while the
 * screen is in the foreground. onCreate asks for the map asynchronously, and onMapReady stores it
 * in mMap. Until then, updateMarker and drawLines do nothing. Each successful reply updates the
 * last-connection text, moves the marker and camera, and extends the route line. The marker icon
 * is built only once: the first location starts an image download, and its callback renders the
 * image, name and plate into a bitmap. State shared across polls includes cameraPosition, the set
 * of seen point keys and the ordered list of route points.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.UbicacionDto;
import mirino.library.Utils.ImagesUtil;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.PermissionUtil;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class MapsActivity extends MirinoActivity implements OnMapReadyCallback {
    private GoogleMap mMap;
    /**
     * Request code passed to ActivityCompat.requestPermissions in enabledLocation.
     */
    int PERMISSION_REQUEST_ACCESS_FINE_LOCATION = 8887;
    private Marker mMarker;
    private CountDownTimer mCountDownTimer;
    private MarkerOptions mMarkerOptions;
    private CameraPosition cameraPosition;
    private PolylineOptions lineOptions;
    /**
     * idConductor comes from the launching intent and is sent on every poll. domiciliario and
     * placa are overwritten by each reply, but they reach the marker only when its icon is first
     * built.
     */
    private String idConductor = "", domiciliario = "", placa = "";
    private TextView txtFecha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbarMarginRight();
        changeIconToolbar(toolbar, R.color.colorIconsToolbarDark);

        txtFecha = (TextView) findViewById(R.id.txtFecha);

        if (getIntent().getExtras() != null) {
            idConductor = getIntent().getExtras().getString("idConductor", "");
        }

        // The progress bar stays until the marker icon callback removes it, so it also stays if no
        // location ever arrives.
        addProgressBar();
        try {
            // If the fragment is missing or the cast fails, the exception is swallowed. mMap then
            // stays null, and every later map update is skipped.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        initMaps();
    }


    private double mLon = -76.60653832, mLat = 2.44311964;

    /**
     * Does nothing until onMapReady has set mMap. Any map error is logged rather than thrown, so
     * one bad reply does not stop the polling.
     */
    private void updateMarker(String urlImage, double lat, double lon) {
        if (mMap != null) {
            try {
                LatLng pot = new LatLng(lat, lon);
                // The camera position is built from the first location received and moved to each
                // new one; the my-location button recentres on it.
                if (cameraPosition == null) {
                    cameraPosition = new CameraPosition.Builder().target(pot).zoom(16).bearing(90
                    ).tilt(30).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }

                // The options and image download are created on the first location only, and the
                // marker is added later by mEvtImageUtil at that first position. Until that
                // callback runs, mMarker is null, so later locations neither move the marker nor
                // the camera.
                if (mMarkerOptions == null) {
                    mMarkerOptions = new MarkerOptions().position(pot);
                    // Requests the courier image at 150 by 150 pixels, and the result is delivered
                    // to mEvtImageUtil.
                    new ImagesUtil().getBitmap(mEvtImageUtil, this, urlImage, 150, 150, null);
                }

                // hasLocation runs before drawLines records this point, so the camera follows the
                // courier only when the point is new.
                if (mMarker != null) {
                    mMarker.setPosition(pot);
                    if (!hasLocation(lat, lon)) {
                        cameraPosition = new CameraPosition(pot, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing);
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            } catch (Exception ex) {
                LogsUtil.log("errorMaps", ex);
            }
        }
    }

    /**
     * The image arrives through this callback, and the map and views are touched only inside
     * runOnUiThread. Errors while adding the marker or setting its icon are silently dropped,
     * which leaves the progress bar removed but no marker on the map.
     */
    private ImagesUtil.EvtImageUtil mEvtImageUtil = new ImagesUtil.EvtImageUtil() {
        @Override
        public void onEvtImageUtil(final Bitmap mBitmap, Object data) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            removeProgressBar();
                            mMarker = mMap.addMarker(mMarkerOptions);
                            mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(MapsActivity.this, mBitmap, domiciliario, placa)));
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception ex) {
                LogsUtil.log("cargadoBitmap error", ex);
            }
        }
    };

    /**
     * Inflates the marker layout, fills the image, the plate as label plus ":" plus _placa, and
     * the name, then lays the view out against the screen size. The view's width is fixed by the
     * w_marker dimension and its height wraps the content. It is drawn into an ARGB_8888 bitmap of
     * the measured size. Any failure is logged and null is returned.
     */
    public Bitmap createCustomMarker(Context context, Bitmap resource, String _name, String _placa) {
        try {
            View marker = ((LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.marker, null);

            ImageView mIconMarker = (ImageView) marker.findViewById(R.id.mIconMarker);
            mIconMarker.setImageBitmap(resource);
            ((TextView) marker.findViewById(R.id.txtPlaca)).setText(getString(R.string.placaConductor) + ":" + _placa);
            ((TextView) marker.findViewById(R.id.txtDomiciliario)).setText(_name);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            marker.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.w_marker), ViewGroup.LayoutParams.WRAP_CONTENT));
            marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
            marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
            marker.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            marker.draw(canvas);
            return bitmap;
        } catch (Exception ex) {
            LogsUtil.log("ErrorCustomMark", ex);
            return null;
        }
    }

    /**
     * Enables the location layer only when PermissionUtil already reports GPS permission, so this
     * path itself never prompts the user.
     */
    private void initMaps() {
        if (PermissionUtil.hasPermissionsGps(this)) {
            enabledLocation();
        }
    }

    private void enabledLocation() {
        try {
            // Returning true consumes the click, so the map does not centre on the device. It
            // animates back to the courier's current cameraPosition instead, and any error, such
            // as no location yet, is ignored.
            mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    try {
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    } catch (Exception ex) {
                    }
                    return true;
                }
            });

            // Three cases: already granted, do nothing here; rationale needed, show the inherited
            // message prompt on API 23 and above; otherwise ask for the permission directly.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(MapsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    checkSelfPermission("Necesitas aceptar el permiso de ubicación para ver tu posición gps");
                }
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_ACCESS_FINE_LOCATION);
            }

            // setMyLocationEnabled needs the location permission, so it is called only after the
            // check passes again.
            if (PermissionUtil.hasPermissionsGps(this)) {
                mMap.setMyLocationEnabled(true);
            }
        } catch (Exception ex) {
            LogsUtil.log("error buttonGPS", ex);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 123: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    enabledLocation();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling runs only between onResume and onPause, so no requests are sent while the screen
        // is hidden.
        cycle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCycle();
    }

    /**
     * Cancels any running timer first so repeated resumes never stack timers. The timer runs
     * 1,000,000 ms with 5,000 ms ticks, about 200 requests, and onFinish restarts it, so polling
     * continues until onPause.
     */
    private void cycle() {
        try {
            stopCycle();
            mCountDownTimer = new CountDownTimer(1000000L, 5000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        request(getEndpoints().getUbicacion(idConductor), mEvtConexionUtil);
                    } catch (Exception error) {
                    }
                }

                @Override
                public void onFinish() {
                    cycle();
                }
            };
            mCountDownTimer.start();
        } catch (Exception error) {
        }
    }

    private void stopCycle() {
        try {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
        } catch (Exception error) {
        }
    }

    /**
     * Ensures the "cannot track" toast is shown at most once per activity instance, whether the
     * cause was an error reply or an empty location.
     */
    private boolean mostroMensaje = false;
    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int mode, boolean error, Object json, Object[] arrayList, Object data) {
            // Only replies tagged mode 27 are handled, and data is then cast to UbicacionDto.
            if (mode == 27) {
                if (!error) {
                    UbicacionDto mUbicacionDto = (UbicacionDto) data;
                    domiciliario = mUbicacionDto.domiciliario;
                    txtFecha.setText(getString(R.string.ultima_conexion) + ": " + mUbicacionDto.getFecha(getApplicationContext()));
                    placa = mUbicacionDto.Placa;
                    if (!mUbicacionDto.isEmptyLocation()) {
                        updateMarker(mUbicacionDto.imagen, mUbicacionDto.Latitud, mUbicacionDto.Longitud);
                        drawLines(mUbicacionDto.Latitud, mUbicacionDto.Longitud);
                    } else {
                        if (!mostroMensaje) {
                            mostroMensaje = true;
                            showToast("En este momento no podemos rastrear tu pedido, intenta más tarde", Toast.LENGTH_LONG);
                        }
                    }
                } else {
                    if (!mostroMensaje) {
                        mostroMensaje = true;
                        showToast("En este momento no podemos rastrear tu pedido, intenta más tarde", Toast.LENGTH_LONG);
                    }
                }
            }
        }
    };


    /**
     * Claves "lat_lng" de las ubicaciones ya recibidas y dibujadas en la ruta.
     */
    private HashMap mHashMapPoints;

    /**
     * Keys join the String forms of both doubles; for example 2.44311964 and -76.60653832 give
     * "2.44311964_-76.60653832". Only exact repeats match, so any tiny change counts as a new
     * point. The map is created lazily on the first call.
     */
    private boolean hasLocation(double lat, double lng) {
        String key = String.valueOf(lat) + "_" + String.valueOf(lng);
        if (mHashMapPoints == null) {
            mHashMapPoints = new HashMap();
        }
        return mHashMapPoints.containsKey(key);
    }

    /**
     * Skips a point already seen, records its key, and appends it to points. It then adds a new
     * polyline through every point so far, 5 px wide with colour rgb(255,148,0). Earlier polylines
     * are not removed, so each new point adds another line over the whole route.
     */
    private void drawLines(double lat, double lng) {
        if (mMap != null && !hasLocation(lat, lng)) {
            String key = String.valueOf(lat) + "_" + String.valueOf(lng);
            mHashMapPoints.put(key, "*");
            lineOptions = new PolylineOptions();

            if (points == null) {
                points = new ArrayList();
            }
            LatLng pot = new LatLng(lat, lng);
            points.add(pot);
            lineOptions = new PolylineOptions();
            lineOptions.addAll(points);
            lineOptions.width(5);
            lineOptions.color(Color.rgb(255, 148, 0));
            mMap.addPolyline(lineOptions);
        }
    }

    /**
     * Route positions in arrival order, with no exact duplicates, because drawLines filters them
     * through mHashMapPoints.
     */
    private ArrayList<LatLng> points;
}
