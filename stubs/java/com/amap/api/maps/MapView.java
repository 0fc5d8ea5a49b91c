// Stand-in for AMap 3D map (com.amap.api.maps.MapView), written for this app from its callers:
// AMap draws its map natively, which can't run here, so this is a plain view. It draws a plain
// backdrop with a grid that moves with the camera, the polygons, the markers' icons (a red dot for
// a marker without one), the location layer's fix as a blue dot, the open info window and, when
// enabled, a scale bar. Dragging pans, pinching or double-tapping zooms, and taps reach the info
// window, the markers or the map, through the AMap from getMap().
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    private static final String STATE_LAT = "amap.camera.lat";
    private static final String STATE_LNG = "amap.camera.lng";
    private static final String STATE_ZOOM = "amap.camera.zoom";

    private final AMap map;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private boolean loaded;
    private boolean moving;
    /** The info window drawn last, and where. */
    private Marker infoMarker;
    private final Rect infoRect = new Rect();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MapsInitializer.initialize(context);
        density = getResources().getDisplayMetrics().density;
        map = new AMap(this);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                Projection projection = map.getProjection();
                LatLng target = projection.fromScreenLocation(
                        new Point(Math.round(getWidth() / 2f + dx), Math.round(getHeight() / 2f + dy)));
                CameraPosition camera = map.getCameraPosition();
                moving = true;
                map.setCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing), false);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                map.moveCamera(CameraUpdateFactory.zoomIn());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                tap((int) e.getX(), (int) e.getY());
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                CameraPosition camera = map.getCameraPosition();
                float zoom = camera.zoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2));
                moving = true;
                map.setCamera(new CameraPosition(camera.target, zoom, camera.tilt, camera.bearing), false);
                return true;
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
            map.setCamera(new CameraPosition(new LatLng(savedInstanceState.getDouble(STATE_LAT),
                    savedInstanceState.getDouble(STATE_LNG)), savedInstanceState.getFloat(STATE_ZOOM), 0, 0), true);
        }
    }

    public void onResume() {
        map.startLocating();
    }

    public void onPause() {
        map.stopLocating();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble(STATE_LAT, camera.target.latitude);
        outState.putDouble(STATE_LNG, camera.target.longitude);
        outState.putFloat(STATE_ZOOM, camera.zoom);
    }

    public void onDestroy() {
        map.stopLocating();
        map.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!loaded && w > 0 && h > 0) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.onLoaded();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && moving) {
            moving = false;
            map.finishCameraChange();
        }
        return true;
    }

    private void tap(int x, int y) {
        if (infoMarker != null && infoMarker.isInfoWindowShown() && infoRect.contains(x, y)) {
            map.onInfoWindowTapped(infoMarker);
            return;
        }
        Projection projection = map.getProjection();
        List<Marker> markers = map.markers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.isVisible() && marker.getPosition() != null
                    && markerRect(marker, projection).contains(x, y)) {
                map.onMarkerTapped(marker);
                return;
            }
        }
        map.onMapTapped(new Point(x, y));
    }

    /** Where a marker's icon (or default dot) lies on screen. */
    private Rect markerRect(Marker marker, Projection projection) {
        Point p = projection.toScreenLocation(marker.getPosition());
        Bitmap icon = iconOf(marker);
        int w = icon != null ? icon.getWidth() : (int) (20 * density);
        int h = icon != null ? icon.getHeight() : (int) (20 * density);
        int left = Math.round(p.x - marker.getAnchorU() * w);
        int top = Math.round(p.y - marker.getAnchorV() * h);
        return new Rect(left, top, left + w, top + h);
    }

    private static Bitmap iconOf(Marker marker) {
        if (marker.getIcons().isEmpty()) {
            return null;
        }
        Bitmap bitmap = marker.getIcons().get(0).getBitmap();
        return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        drawBackdrop(canvas, projection);
        for (Polygon polygon : new ArrayList<>(map.polygons())) {
            if (polygon.isVisible() && polygon.getPoints().size() > 1) {
                drawPolygon(canvas, projection, polygon);
            }
        }
        infoMarker = null;
        for (Marker marker : new ArrayList<>(map.markers())) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            Rect rect = markerRect(marker, projection);
            Bitmap icon = iconOf(marker);
            if (icon != null) {
                canvas.drawBitmap(icon, rect.left, rect.top, null);
            } else if (marker.getIcons().isEmpty()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), rect.width() / 2f, paint);
            }
            if (marker.isInfoWindowShown()) {
                infoMarker = marker;
            }
        }
        Location myLocation = map.getMyLocation();
        if (myLocation != null) {
            Point p = projection.toScreenLocation(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, 9 * density, paint);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, 7 * density, paint);
        }
        if (infoMarker != null) {
            drawInfoWindow(canvas, projection, infoMarker);
        }
        if (map.getUiSettings().isScaleControlsEnabled()) {
            drawScale(canvas, projection);
        }
    }

    private void drawBackdrop(Canvas canvas, Projection projection) {
        canvas.drawColor(Color.rgb(0xEE, 0xF2, 0xE6));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.rgb(0xD3, 0xDB, 0xC8));
        int step = Math.round(64 * density);
        Point origin = projection.toScreenLocation(new LatLng(0, 0));
        int offsetX = Math.floorMod(origin.x, step);
        int offsetY = Math.floorMod(origin.y, step);
        for (int x = offsetX; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (int y = offsetY; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }

    private void drawPolygon(Canvas canvas, Projection projection, Polygon polygon) {
        Path path = new Path();
        boolean first = true;
        for (LatLng point : polygon.getPoints()) {
            Point p = projection.toScreenLocation(point);
            if (first) {
                path.moveTo(p.x, p.y);
                first = false;
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(polygon.getFillColor());
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(polygon.getStrokeWidth());
        paint.setColor(polygon.getStrokeColor());
        canvas.drawPath(path, paint);
    }

    /** The adapter's window, or its contents in a plain frame, or the title and snippet. */
    private View infoWindowView(Marker marker) {
        AMap.InfoWindowAdapter adapter = map.infoWindowAdapter();
        View window = adapter != null ? adapter.getInfoWindow(marker) : null;
        if (window != null) {
            return window;
        }
        View contents = adapter != null ? adapter.getInfoContents(marker) : null;
        if (contents == null) {
            TextView text = new TextView(getContext());
            text.setTextColor(Color.BLACK);
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            contents = text;
        }
        FrameLayout frame = new FrameLayout(getContext());
        frame.setBackgroundColor(Color.WHITE);
        int pad = Math.round(8 * density);
        frame.setPadding(pad, pad, pad, pad);
        frame.addView(contents);
        return frame;
    }

    private void drawInfoWindow(Canvas canvas, Projection projection, Marker marker) {
        View window = infoWindowView(marker);
        window.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        Rect icon = markerRect(marker, projection);
        int left = Math.round(icon.exactCenterX() - window.getMeasuredWidth() / 2f);
        int top = icon.top - window.getMeasuredHeight();
        infoRect.set(left, top, left + window.getMeasuredWidth(), icon.top);
        canvas.save();
        canvas.translate(left, top);
        window.draw(canvas);
        canvas.restore();
    }

    /** A bar of a round distance, about 80 dp long, at the bottom left. */
    private void drawScale(Canvas canvas, Projection projection) {
        double metersPerPixel = projection.metersPerPixel();
        double meters = metersPerPixel * 80 * density;
        double unit = Math.pow(10, Math.floor(Math.log10(meters)));
        double nice = meters / unit >= 5 ? 5 * unit : meters / unit >= 2 ? 2 * unit : unit;
        float length = (float) (nice / metersPerPixel);
        float x = 12 * density;
        float y = getHeight() - 16 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(x, y, x + length, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(12 * density);
        canvas.drawText(nice >= 1000 ? Math.round(nice / 1000) + "公里" : Math.round(nice) + "米", x, y - 4 * density, paint);
    }
}
