// Stand-in for Google Play services maps: the view a SupportMapFragment shows for its GoogleMap.
// No tiles: a plain background (light for the normal map, dark for satellite/hybrid), the
// polygons, lines and markers drawn where the projection puts them, a text listing of the camera
// and of what is on the map, the open info window at the bottom (in a white frame when the
// adapter gave only its contents; its views take no touches, a tap on it is the info window's
// click) and the zoom buttons while the UI settings enable them.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;
import java.util.Locale;

final class MapPanel extends FrameLayout {
    private final GoogleMap map;
    private final TextView listing;
    private final FrameLayout infoFrame;
    private final LinearLayout zoomButtons;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    MapPanel(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        setWillNotDraw(false);
        int pad = dp(8);
        listing = new TextView(context);
        listing.setPadding(pad, pad, pad, pad);
        addView(listing, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        infoFrame = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return true;
            }
        };
        infoFrame.setOnClickListener(v -> map.infoWindowTapped());
        LayoutParams infoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        infoParams.bottomMargin = pad;
        // The info window sits at the bottom of the panel. The real map draws it above the marker
        // it belongs to.
        addView(infoFrame, infoParams);
        zoomButtons = new LinearLayout(context);
        zoomButtons.setOrientation(LinearLayout.VERTICAL);
        zoomButtons.addView(zoomButton(context, "+", 1));
        zoomButtons.addView(zoomButton(context, "-", -1));
        addView(zoomButtons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        refresh();
    }

    private Button zoomButton(Context context, String label, final int step) {
        Button button = new Button(context);
        button.setText(label);
        button.setContentDescription(step > 0 ? "Zoom in" : "Zoom out");
        button.setOnClickListener(v -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                map.camera.target, map.camera.zoom + step)));
        return button;
    }

    void refresh() {
        boolean dark = map.mapType == GoogleMap.MAP_TYPE_SATELLITE || map.mapType == GoogleMap.MAP_TYPE_HYBRID;
        setBackgroundColor(dark ? 0xff455a64 : 0xffe0e0e0);
        listing.setTextColor(dark ? 0xffffffff : 0xff212121);
        StringBuilder text = new StringBuilder(String.format(Locale.US, "%s map at %.6f, %.6f, zoom %.1f",
                dark ? (map.mapType == GoogleMap.MAP_TYPE_HYBRID ? "Hybrid" : "Satellite") : "Normal",
                map.camera.target.latitude, map.camera.target.longitude, map.camera.zoom));
        for (Marker marker : map.markers)
            text.append('\n').append(marker);
        for (PolylineOptions line : map.polylines.values())
            text.append("\nLine of ").append(line.getPoints().size()).append(" points");
        for (PolygonOptions polygon : map.polygons)
            text.append("\nArea of ").append(polygon.getPoints().size()).append(" corners");
        listing.setText(text);
        View shown = infoFrame.getChildCount() > 0 ? infoFrame.getChildAt(0) : null;
        if (shown != map.infoWindow) {
            infoFrame.removeAllViews();
            if (map.infoWindow != null) {
                if (map.infoWindow.getParent() != null)
                    ((ViewGroup) map.infoWindow.getParent()).removeView(map.infoWindow);
                infoFrame.addView(map.infoWindow);
            }
        }
        infoFrame.setBackgroundColor(map.infoWindow != null && map.infoWindowFramed ? 0xffffffff : 0);
        infoFrame.setPadding(map.infoWindowFramed ? dp(8) : 0, 0, map.infoWindowFramed ? dp(8) : 0, 0);
        zoomButtons.setVisibility(map.uiSettings.zoomControlsEnabled ? VISIBLE : GONE);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.panelLaidOut();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP)
            map.tap(event.getX(), event.getY());
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (PolygonOptions polygon : map.polygons) {
            Path path = path(projection, polygon.getPoints());
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10);
            paint.setColor(polygon.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (PolylineOptions line : map.polylines.values()) {
            paint.setStrokeWidth(line.getWidth());
            paint.setColor(line.getColor());
            canvas.drawPath(path(projection, line.getPoints()), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffd32f2f);
        for (Marker marker : map.markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            // Every marker is drawn as the same red dot, whatever icon its options named. The real
            // map draws the marker's BitmapDescriptor icon.
            canvas.drawCircle(p.x, p.y - dp(12), dp(8), paint);
        }
    }

    private static Path path(Projection projection, List<LatLng> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0)
                path.moveTo(p.x, p.y);
            else
                path.lineTo(p.x, p.y);
        }
        return path;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
