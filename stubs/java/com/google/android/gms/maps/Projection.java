// Stand-in for Google Maps SDK com.google.android.gms.maps.Projection (Play services maps is not usable here).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

/** Web Mercator with 256 dp tiles, centred on the camera target; bearing and tilt are ignored. */
public final class Projection {
    private final CameraPosition camara;
    private final int ancho;
    private final int alto;
    private final double mundo;

    Projection(CameraPosition camara, int ancho, int alto, float densidad) {
        this.camara = camara;
        this.ancho = ancho;
        this.alto = alto;
        this.mundo = 256.0 * densidad * Math.pow(2.0, camara.zoom);
    }

    private double x(LatLng p) {
        return (p.longitude + 180.0) / 360.0 * mundo;
    }

    private double y(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mundo;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(x(location) - x(camara.target) + ancho / 2.0),
                (int) Math.round(y(location) - y(camara.target) + alto / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double mx = x(camara.target) + point.x - ancho / 2.0;
        double my = y(camara.target) + point.y - alto / 2.0;
        double lon = mx / mundo * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my / mundo))));
        return new LatLng(lat, lon);
    }

    /**
     * Only the bottom-left and top-right screen corners go in here, whereas the Maps SDK's
     * VisibleRegion holds all four corners plus their LatLngBounds.
     */
    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(fromScreenLocation(new Point(0, alto)), fromScreenLocation(new Point(ancho, 0)));
    }
}
