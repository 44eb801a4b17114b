// Stand-in for Google Maps SDK com.google.android.gms.maps.GoogleMap (Play services maps is not usable here).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain map: keeps its markers, lines and camera, and calls the camera listeners on the main
 * looper after each move. A run moves it as a user would with simularArrastre / simularClick.
 */
public final class GoogleMap {
    private final SupportMapFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> marcadores = new ArrayList<>();
    private final List<Polyline> lineas = new ArrayList<>();
    private CameraPosition camara = new CameraPosition(new LatLng(0, 0), 2.0f, 0, 0);
    private boolean myLocationEnabled;
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnMapClickListener onMapClickListener;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, marcadores);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline linea = new Polyline(options);
        lineas.add(linea);
        return linea;
    }

    public void clear() {
        marcadores.clear();
        lineas.clear();
    }

    public void moveCamera(CameraUpdate update) {
        mover(update.aplicar(camara), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once like moveCamera, with no animation frames or completion callback, unlike
        // the Maps SDK.
        mover(update.aplicar(camara), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public CameraPosition getCameraPosition() {
        return camara;
    }

    public Projection getProjection() {
        View vista = fragment.getView();
        int ancho = vista != null ? vista.getWidth() : 0;
        int alto = vista != null ? vista.getHeight() : 0;
        float densidad = vista != null ? vista.getResources().getDisplayMetrics().density : 1.0f;
        return new Projection(camara, ancho, alto, densidad);
    }

    /**
     * Only stores the flag, whereas the Maps SDK throws SecurityException without a location
     * permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.onCameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        this.onCameraMoveStartedListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        this.onMyLocationButtonClickListener = listener;
    }

    /** Markers now on the map, for a run to look at. */
    public List<Marker> getMarcadores() {
        return new ArrayList<>(marcadores);
    }

    /** Lines now on the map, for a run to look at. */
    public List<Polyline> getLineas() {
        return new ArrayList<>(lineas);
    }

    /** A user's drag that leaves the camera centred on destino. */
    public void simularArrastre(LatLng destino) {
        mover(new CameraPosition(destino, camara.zoom, camara.tilt, camara.bearing), OnCameraMoveStartedListener.REASON_GESTURE);
    }

    /** A user's tap on the map at punto. */
    public void simularClick(LatLng punto) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(punto);
        }
    }

    /** A user's tap on the my-location button, which shows only while my-location is enabled. */
    public void simularClickMiUbicacion() {
        if (myLocationEnabled && onMyLocationButtonClickListener != null) {
            // The returned boolean is ignored, so the camera never centres on the device as the
            // Maps SDK does when the listener returns false.
            onMyLocationButtonClickListener.onMyLocationButtonClick();
        }
    }

    private void mover(CameraPosition nueva, final int razon) {
        camara = nueva;
        // Move-started and idle fire together on one main-looper pass after the camera has already
        // changed, and the listeners are read only when the post runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraMoveStartedListener != null) {
                    onCameraMoveStartedListener.onCameraMoveStarted(razon);
                }
                if (onCameraIdleListener != null) {
                    onCameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }
}
