// Stand-in for Google Maps SDK com.google.android.gms.maps.model.Marker (Play services maps is not usable here).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> marcadoresMapa;
    private LatLng position;
    private final String title;
    private BitmapDescriptor icon;
    private Object tag;

    /** Made by GoogleMap.addMarker; marcadoresMapa is the map's list, so remove() takes it off the map. */
    public Marker(MarkerOptions options, List<Marker> marcadoresMapa) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position given");
        }
        this.marcadoresMapa = marcadoresMapa;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        marcadoresMapa.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null");
        }
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void remove() {
        marcadoresMapa.remove(this);
    }
}
