// Stand-in for Google Maps SDK com.google.android.gms.maps.CameraUpdate (Play services maps is not usable here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final CameraPosition posicion;
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(CameraPosition posicion, LatLng target, Float zoom) {
        this.posicion = posicion;
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera after this update is applied to actual. */
    CameraPosition aplicar(CameraPosition actual) {
        if (posicion != null) {
            return posicion;
        }
        // Zoom is taken as given, not clamped to the map's zoom range as in the Maps SDK.
        return new CameraPosition(target != null ? target : actual.target,
                zoom != null ? zoom : actual.zoom, actual.tilt, actual.bearing);
    }
}
