// Stand-in for Google Maps SDK com.google.android.gms.maps.OnMapReadyCallback (Play services maps is not usable here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
