// Stand-in for Google Play services maps: a marker on a GoogleMap. It keeps its position;
// remove() and the info window calls are handed to the map that made it.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final LatLng position;
    private final Consumer<Marker> onRemove, onShowInfoWindow, onHideInfoWindow;

    public Marker(MarkerOptions options, Consumer<Marker> onRemove, Consumer<Marker> onShowInfoWindow,
            Consumer<Marker> onHideInfoWindow) {
        position = options.getPosition();
        this.onRemove = onRemove;
        this.onShowInfoWindow = onShowInfoWindow;
        this.onHideInfoWindow = onHideInfoWindow;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        onRemove.accept(this);
    }

    public void showInfoWindow() {
        onShowInfoWindow.accept(this);
    }

    public void hideInfoWindow() {
        onHideInfoWindow.accept(this);
    }

    @Override
    public String toString() {
        return "Marker at " + position.latitude + ", " + position.longitude;
    }
}
