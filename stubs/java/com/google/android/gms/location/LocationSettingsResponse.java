// Stand-in for Play services com.google.android.gms.location.LocationSettingsResponse (needs the Play services app).
package com.google.android.gms.location;

/**
 * Carries no location settings states.
 */
public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
