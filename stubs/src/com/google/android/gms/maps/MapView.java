/*
 * Stand-in for Google Play services maps (not served by any registry): the view of a map. It draws
 * a plain placeholder (a field in the colour of the map type: sea blue for the normal map, dark
 * green for satellite, sand for terrain, olive for hybrid; a dot for each visible marker) and lets
 * the user drag a draggable marker, telling the map's OnMarkerDragListener; the map keeps its state
 * in memory.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {

    private static final float TOUCH_SLOP_DP = 24;
    /** The field's colour for each map type, 1 to 4. */
    private static final int[] MAP_TYPE_COLORS = {Color.rgb(170, 211, 223), Color.rgb(38, 70, 48),
            Color.rgb(214, 200, 160), Color.rgb(96, 110, 60)};

    private final GoogleMap mMap = new GoogleMap(this);
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Marker mDragged;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
        mMarkerPaint.setColor(Color.rgb(198, 40, 40));
    }

    public GoogleMap getMap() {
        return mMap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(MAP_TYPE_COLORS[mMap.getMapType() - 1]);
        final float radius = 6 * getResources().getDisplayMetrics().density;
        for (Marker marker : mMap.mMarkers) {
            if (marker.isVisible()) {
                final float[] point = mMap.toScreen(marker.getPosition());
                canvas.drawCircle(point[0], point[1], radius, mMarkerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final GoogleMap.OnMarkerDragListener listener = mMap.getOnMarkerDragListener();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragged = markerAt(event.getX(), event.getY());
                if (mDragged != null && listener != null) {
                    listener.onMarkerDragStart(mDragged);
                }
                return mDragged != null;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mDragged == null) {
                    return false;
                }
                mDragged.setPosition(mMap.fromScreen(event.getX(), event.getY()));
                invalidate();
                if (listener != null) {
                    if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        listener.onMarkerDrag(mDragged);
                    } else {
                        listener.onMarkerDragEnd(mDragged);
                    }
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mDragged = null;
                }
                return true;
            default:
                mDragged = null;
                return false;
        }
    }

    /** The topmost visible draggable marker near the point, or null. */
    private Marker markerAt(float x, float y) {
        final float slop = TOUCH_SLOP_DP * getResources().getDisplayMetrics().density;
        for (int i = mMap.mMarkers.size() - 1; i >= 0; i--) {
            final Marker marker = mMap.mMarkers.get(i);
            final float[] point = mMap.toScreen(marker.getPosition());
            if (marker.isVisible() && marker.isDraggable() && Math.abs(point[0] - x) <= slop && Math.abs(point[1] - y) <= slop) {
                return marker;
            }
        }
        return null;
    }
}
