// Stand-in for Google Play services places: a place found by the autocomplete, its name and the
// area to show it in.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLngBounds;

public interface Place {
    CharSequence getName();

    LatLngBounds getViewport();
}
