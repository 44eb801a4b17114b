/*
 * Shows a Google map inside an activity and gives subclasses helpers to place markers, draw routes
 * and move the camera. initializateMaps asks the map fragment for the map, and onMapReady stores
 * it before calling the subclass hook onEvtMapReady, so the other helpers can use it only from
 * that point. Marker icons are made by inflating a layout and drawing it into a bitmap. For image
 * markers, a downloaded picture is handed back to the subclass through onEvtLoadedBitmapMarker on
 * the UI thread. A single GPS marker is kept in mMarker, created on its first update and moved
 * after that.
 */
package mirino.library.DetalleDomicilio;

import mirino.library.MirinoActivity;
import mirino.library.R;
import mirino.library.Utils.ImagesUtil;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.PermissionUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

/**
 * Subclasses must implement onEvtMapReady, which runs once the map exists, and
 * onEvtLoadedBitmapMarker, which receives each marker image after it has been fetched.
 */
public abstract class ParentMapsDetalleDomicilioActivity extends MirinoActivity implements OnMapReadyCallback {

    /**
     * Zoom used when the GPS marker is first created. DEFAULT_ZOOM_CERCA is not read by the code
     * in this class.
     */
    public int DEFAULT_ZOOM = 16;
    public int DEFAULT_ZOOM_CERCA = 17;
    /**
     * Null until onMapReady runs. animCameraTo, clearMap and drawLines check it, but addMarker and
     * addMarkerImage use it directly.
     */
    private GoogleMap mMap;
    private MarkerOptions mMarkerOptionsImage;
    /**
     * The GPS marker. Null means updateMarkerGps has to create it, and clearMap resets it to null.
     */
    private Marker mMarker;


    public GoogleMap getMap() {
        return mMap;
    }

    /**
     * Finds the SupportMapFragment by its view id and registers this activity as the callback. A
     * wrong id or a fragment of another type fails inside the try block, and the exception is only
     * logged.
     */
    public void initializateMaps(int resourceId) {
        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(resourceId);
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            LogsUtil.log("ErrorMap", e);

        }
    }

    /**
     * On the first call the marker_gps marker is created with iconColor -1 and the camera moves to
     * zoom 16. Later calls only change the marker's position and leave the camera where it is.
     */
    public void updateMarkerGps(double latitud, double longitud) {
        if (mMarker == null) {
            // aqui se crea el marcador gps
            mMarker = addMarker(latitud, longitud, R.layout.marker_gps, true, -1, DEFAULT_ZOOM, null);
        } else {
            // mover el marcador gps
            LatLng latLng = new LatLng(latitud, longitud);
            mMarker.setPosition(latLng);
        }
    }


    public void clearMap() {
        if (getMap() != null) {
            getMap().clear();
        }
        // Clearing the map removes the marker, so the reference is dropped. Otherwise the next
        // updateMarkerGps would move a marker that is no longer on the map.
        mMarker = null;
    }

    private void initMaps() {
        PermissionUtil.hasPermissionsGps(this);
    }

    /**
     * Draws one polyline through the points in list order, 5 px wide, in rgb(0,114,255). It does
     * nothing before the map is ready, and a null list is caught and logged.
     */
    public void drawLines(ArrayList<LatLng> listLatLng) {
        try {
            if (getMap() != null) {
                LogsUtil.log("points", "---> " + listLatLng.size());
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.addAll(listLatLng);
                polylineOptions.width(5);
                polylineOptions.color(Color.rgb(0, 114, 255));
                getMap().addPolyline(polylineOptions);
            }
        } catch (Exception e) {
            LogsUtil.log("errorDrawlines", e);
        }
    }

    /**
     * Precondition: the map must be ready, because a null getMap() throws here and nothing catches
     * it. The icon comes from the first createCustomMarker overload, and the tag is attached so
     * callers can identify the marker later.
     */
    public Marker addMarker(double latitud, double longitud, int layout, boolean isMoveMap, Object iconColor, int zoom, Object tag) {
        LatLng latLng = new LatLng(latitud, longitud);
        MarkerOptions options = new MarkerOptions()
                .position(latLng);
        Marker marker = getMap().addMarker(options);
        marker.setTag(tag);
        marker.setPosition(latLng);
        // Replaces the default pin with the inflated layout drawn as a bitmap.
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(this, layout, iconColor)));

        if (isMoveMap) {
            animCameraTo(latitud, longitud, zoom);
        }

        return marker;

    }

    /**
     * Moves the camera first, then adds a marker with the default icon. The icon is swapped only
     * later, when the subclass receives the image in onEvtLoadedBitmapMarker. Any failure,
     * including a map that is not ready, is logged.
     */
    public void addMarkerImage(String url, double latitud, double longitud, int zoom, Object iconColor, Object tag) {
        try {
            LatLng latLng = new LatLng(latitud, longitud);
            animCameraTo(latitud, longitud, zoom);

            mMarkerOptionsImage = new MarkerOptions()
                    .position(latLng);
            Marker marker = getMap().addMarker(mMarkerOptionsImage);
            marker.setTag(tag);
            marker.setPosition(latLng);

            loadImageMarker(url, marker, iconColor, tag);

        } catch (Exception e) {
            LogsUtil.log("error addMarkerImage", e);
        }
    }

    /**
     * Inflates the layout with width 52 and wrap-content height, measures and lays it out against
     * the display's pixel size, then draws it onto an ARGB_8888 bitmap of its measured size. The
     * context must be an Activity because of the cast to read display metrics.
     */
    public static Bitmap createCustomMarker(Context context, int resource, Object iconColor) {
        //TODO: usar color
        int idColor;
        if (resource == R.layout.marker_solicitud) {
            if (iconColor instanceof Integer) {

                idColor = (int) iconColor;
                idColor = R.color.colorAccent2;


            }
        }

        View marker = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resource, null);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        marker.setLayoutParams(new ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT));
        marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        marker.draw(canvas);

        return bitmap;
    }

    /**
     * Puts bitmapImage into the mIconMarker view and tints markerBackground1 and markerBackground2
     * when the layout has them. A String color is parsed by Color.parseColor, for example
     * "#FF0000". Any other non-null value is cast to int and used as a color resource id, so other
     * types throw. Measuring works as in the first overload, but with fixed 70 x 70 layout params.
     */
    public static Bitmap createCustomMarker(Context context, Bitmap bitmapImage, int resource, Object iconColor) {
        int idColor = R.layout.marker_solicitud;

        View marker = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resource, null);
        ImageView imageBackground = marker.findViewById(R.id.mIconMarker);
        imageBackground.setImageBitmap(bitmapImage);

        ImageView mMarkerBackground1 = marker.findViewById(R.id.markerBackground1);
        ImageView mMarkerBackground2 = marker.findViewById(R.id.markerBackground2);

        if (iconColor != null) {

            if (mMarkerBackground1 != null) {
                if (iconColor instanceof String) {
                    mMarkerBackground1.setColorFilter(Color.parseColor((String) iconColor));
                } else {
                    mMarkerBackground1.setColorFilter(context.getResources().getColor((int) iconColor));
                }
            }

            if (mMarkerBackground2 != null) {
                if (iconColor instanceof String) {
                    mMarkerBackground2.setColorFilter(Color.parseColor((String) iconColor));
                } else {
                    mMarkerBackground2.setColorFilter(context.getResources().getColor((int) iconColor));
                }
            }
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        marker.setLayoutParams(new ViewGroup.LayoutParams(70, 70));
        marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        marker.draw(canvas);

        return bitmap;
    }

    /**
     * Asks for a 150 x 150 bitmap. The array order is marker, tag, iconColor, and mEvtImageUtil
     * reads it back by index: 0 is the marker, 2 is iconColor and 1 is tag.
     */
    public void loadImageMarker(String url, Marker marker, Object iconColor, Object tag) {

        new ImagesUtil().getBitmap(mEvtImageUtil, this, url, 150, 150, new Object[]{marker, tag, iconColor});
    }

    public abstract void onEvtLoadedBitmapMarker(Bitmap bitmap, Marker marker, Object iconColor, Object tag);

    public abstract void onEvtMapReady();

    /**
     * Always uses bearing 90 and tilt 30. It does nothing until the map is ready.
     */
    public void animCameraTo(double latitud, double longitud, int zoom) {

        try {
            if (mMap != null) {

                LatLng latLng = new LatLng(latitud, longitud);

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng)
                        .zoom(zoom)
                        .bearing(90)
                        .tilt(30)
                        .build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        } catch (Exception e) {
            LogsUtil.log("errorCamera", e);
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before the two calls below so that onEvtMapReady can already use
        // getMap() and the marker helpers.
        mMap = googleMap;
        initMaps();
        onEvtMapReady();
    }

    /**
     * The image callback may arrive off the main thread, so the hand-off is posted with
     * runOnUiThread because marker changes must run on the UI thread. Exceptions raised inside the
     * runnable are swallowed.
     */
    private ImagesUtil.EvtImageUtil mEvtImageUtil = new ImagesUtil.EvtImageUtil() {
        @Override
        public void onEvtImageUtil(final Bitmap mBitmap, final Object args) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Object[] argumentos = (Object[]) args;
                            if (args != null) {
                                onEvtLoadedBitmapMarker(mBitmap, (Marker) argumentos[0], argumentos[2], argumentos[1]);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
            } catch (Exception e) {
                LogsUtil.log("cargadoBitmap error", e);
            }
        }
    };
}
