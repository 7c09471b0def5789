// Stand-in for Google Play services maps: the map the app draws on. It keeps the markers, lines,
// polygons, camera and map type the app sets and the listeners it registers, and shows them on a
// plain panel without tiles (MapPanel). A tap on the panel opens the info window of a marker under
// it (and centres on it), or else closes the info window and is a map click. The info window is
// the InfoWindowAdapter's view, asked for each time a marker's window opens, and shown as a picture:
// a tap on it goes to the OnInfoWindowClickListener, not to its views. getMarkers() is the
// stand-in's own getter, for tests.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleMap {
    /**
     * The real class also defines MAP_TYPE_NONE (0) and MAP_TYPE_TERRAIN (3), which this stub
     * lacks.
     */
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;
    static final float MAX_ZOOM = 21;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    final List<Marker> markers = new ArrayList<>();
    final Map<Polyline, PolylineOptions> polylines = new LinkedHashMap<>();
    final List<PolygonOptions> polygons = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings(this);
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    int mapType = MAP_TYPE_NORMAL;
    boolean buildingsEnabled;
    Marker infoWindowMarker;
    View infoWindow;
    boolean infoWindowFramed;
    private OnMapClickListener mapClickListener;
    // Kept only: no marker here is draggable, so no drag ever starts.
    private OnMarkerDragListener markerDragListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private MapPanel panel;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::removeMarker, this::showInfoWindow, this::hideInfoWindow);
        markers.add(marker);
        refresh();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(line -> {
            polylines.remove(line);
            refresh();
        });
        polylines.put(polyline, options);
        refresh();
        return polyline;
    }

    /**
     * Returns nothing, unlike the real addPolygon, which returns a Polygon that the app can change
     * or remove.
     */
    public void addPolygon(PolygonOptions options) {
        polygons.add(options);
        refresh();
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        infoWindowMarker = null;
        infoWindow = null;
        refresh();
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.target.apply(this);
        camera = new CameraPosition(next.target != null ? next.target : camera.target,
                Math.max(0, Math.min(MAX_ZOOM, next.zoom)));
        refresh();
    }

    /**
     * Moves at once, with no animation, unlike the real map, which animates the camera.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setMapType(int type) {
        mapType = type;
        refresh();
    }

    public int getMapType() {
        return mapType;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height(), density());
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        panelLaidOut();
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    View createPanel(Context context) {
        panel = new MapPanel(context, this);
        return panel;
    }

    void refresh() {
        if (panel != null)
            panel.refresh();
    }

    // The map has "finished rendering" once its panel has a size; the callback runs once.
    void panelLaidOut() {
        final OnMapLoadedCallback callback = mapLoadedCallback;
        if (callback != null && width() > 0 && height() > 0) {
            mapLoadedCallback = null;
            new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
        }
    }

    void tap(float x, float y) {
        Projection projection = getProjection();
        // A marker is hit anywhere in a fixed box 48 dp wide that reaches 48 dp above its point
        // and 12 dp below it, whatever its icon; the real map hit-tests the marker's icon instead.
        float size = 48 * density();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Point p = projection.toScreenLocation(markers.get(i).getPosition());
            if (Math.abs(x - p.x) <= size / 2 && y <= p.y + size / 4 && y >= p.y - size) {
                Marker marker = markers.get(i);
                marker.showInfoWindow();
                moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
                return;
            }
        }
        if (infoWindowMarker != null)
            hideInfoWindow(infoWindowMarker);
        if (mapClickListener != null)
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
    }

    void infoWindowTapped() {
        if (infoWindowMarker != null && infoWindowClickListener != null)
            infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
    }

    CameraPosition fit(LatLngBounds bounds, int padding) {
        if (width() == 0 || height() == 0)
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
        double west = Projection.worldX(bounds.southwest.longitude), east = Projection.worldX(bounds.northeast.longitude);
        double north = Projection.worldY(bounds.northeast.latitude), south = Projection.worldY(bounds.southwest.latitude);
        double world = 256 * density();
        double zoomX = Math.log(Math.max(1, width() - 2 * padding) / (world * Math.max(east - west, 1e-9))) / Math.log(2);
        double zoomY = Math.log(Math.max(1, height() - 2 * padding) / (world * Math.max(south - north, 1e-9))) / Math.log(2);
        LatLng center = new LatLng(Projection.latitude((north + south) / 2), (west + east) / 2 * 360 - 180);
        return new CameraPosition(center, (float) Math.min(zoomX, zoomY));
    }

    private void removeMarker(Marker marker) {
        markers.remove(marker);
        if (infoWindowMarker == marker)
            hideInfoWindow(marker);
        refresh();
    }

    private void showInfoWindow(Marker marker) {
        if (!markers.contains(marker))
            return;
        // With no adapter, or when both adapter methods give null, no window opens here; the real
        // map then shows its default window with the marker's title and snippet.
        View view = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        View contents = view == null && infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
        infoWindowMarker = view != null || contents != null ? marker : null;
        infoWindow = view != null ? view : contents;
        infoWindowFramed = view == null;
        refresh();
    }

    private void hideInfoWindow(Marker marker) {
        if (infoWindowMarker != marker)
            return;
        infoWindowMarker = null;
        infoWindow = null;
        refresh();
    }

    private int width() {
        return panel != null ? panel.getWidth() : 0;
    }

    private int height() {
        return panel != null ? panel.getHeight() : 0;
    }

    private float density() {
        return panel != null ? panel.getResources().getDisplayMetrics().density : 1;
    }
}
