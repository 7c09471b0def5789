// Stand-in for Google Play services maps: turns map points into panel pixels and back, with the
// Web Mercator projection (a 256 dp world at zoom 0, doubling with each zoom level) centred on
// the camera's target.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    static final double MAX_LATITUDE = 85.05112878;
    private final CameraPosition camera;
    private final int width, height;
    private final double scale;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        scale = 256 * density * Math.pow(2, camera.zoom);
    }

    /**
     * Bearing and tilt play no part in this projection. The real projection takes them from the
     * camera.
     */
    public Point toScreenLocation(LatLng location) {
        double x = width / 2.0 + (worldX(location.longitude) - worldX(camera.target.longitude)) * scale;
        double y = height / 2.0 + (worldY(location.latitude) - worldY(camera.target.latitude)) * scale;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(camera.target.longitude) + (point.x - width / 2.0) / scale;
        double y = worldY(camera.target.latitude) + (point.y - height / 2.0) / scale;
        return new LatLng(latitude(y), x * 360 - 180);
    }

    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitude(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }
}
