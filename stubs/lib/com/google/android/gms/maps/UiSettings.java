// Stand-in for Google Play services maps: the map's on-screen controls. The zoom buttons show on
// the panel while enabled; the compass only shows on a rotated map, which this map never is.
package com.google.android.gms.maps;

public final class UiSettings {
    private final GoogleMap map;
    boolean zoomControlsEnabled = true;
    boolean compassEnabled = true;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        map.refresh();
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
