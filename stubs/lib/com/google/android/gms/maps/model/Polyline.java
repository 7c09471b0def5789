// Stand-in for Google Play services maps: a line on a GoogleMap; remove() is handed to the map.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Polyline {
    private final Consumer<Polyline> onRemove;

    public Polyline(Consumer<Polyline> onRemove) {
        this.onRemove = onRemove;
    }

    public void remove() {
        onRemove.accept(this);
    }
}
