// Stand-in for Google Maps SDK com.google.android.gms.maps.model.BitmapDescriptor (Play services maps is not usable here).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * The bitmap and hue are public fields here, while the SDK's BitmapDescriptor is opaque.
 */
public final class BitmapDescriptor {
    /** The marker image, or null for a default marker of colour hue. */
    public final Bitmap bitmap;
    public final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
