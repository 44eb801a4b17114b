// Stand-in for Google Maps SDK com.google.android.gms.maps.model.VisibleRegion (Play services maps is not usable here).
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    /** Bottom-left and top-right corners of the map view. */
    public final LatLng nearLeft;
    public final LatLng farRight;

    /**
     * Takes two corners, while the SDK's VisibleRegion takes four corners plus bounds.
     */
    public VisibleRegion(LatLng nearLeft, LatLng farRight) {
        this.nearLeft = nearLeft;
        this.farRight = farRight;
    }
}
