// Stand-in for Play services com.google.android.gms.location.FusedLocationProviderClient (needs the Play services app).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Answers from the device's LocationManager (GPS and network providers). */
public final class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** The newest last-known fix of the GPS or network provider, or null when there is none. */
    public Task<Location> getLastLocation() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location red = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Keeps whichever of the two last fixes is newer, where Play services answers from its
            // fused provider's cache; with neither it succeeds with null.
            if (gps == null || (red != null && red.getTime() > gps.getTime())) {
                return Tasks.forResult(red);
            }
            return Tasks.forResult(gps);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }
}
