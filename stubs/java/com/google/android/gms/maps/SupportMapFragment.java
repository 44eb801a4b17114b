// Stand-in for Google Maps SDK com.google.android.gms.maps.SupportMapFragment (Play services maps is not usable here).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** A real androidx Fragment whose view is a plain FrameLayout; the map is a GoogleMap stand-in. */
public class SupportMapFragment extends Fragment {
    private GoogleMap mapa;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty FrameLayout, so no map shows, unlike the SDK fragment, whose view holds a
        // MapView.
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mapa == null) {
                    mapa = new GoogleMap(SupportMapFragment.this);
                }
                callback.onMapReady(mapa);
            }
        });
    }
}
