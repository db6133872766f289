/*
 * Stand-in for Google Play services maps (not served by any registry): the map of a MapView, kept
 * in memory. It holds the camera, the markers, the map type, the padding and the listeners that the
 * app sets; camera moves end at once. Nothing is fetched or drawn by Google.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** The size of the whole world, in pixels, at zoom 0. */
    static final int WORLD_SIZE = 256;

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final View mView;
    final List<Marker> mMarkers = new ArrayList<Marker>();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int mMapType = 1;
    private OnMarkerDragListener mOnMarkerDragListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    GoogleMap(View view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.mPosition != null) {
            mCameraPosition = new CameraPosition(update.mPosition.target,
                    Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.mPosition.zoom)));
        } else {
            // The zoom at which the box, with the padding round it, fills the view.
            final double width = Math.max(1, mView.getWidth() - 2 * update.mPadding);
            final double height = Math.max(1, mView.getHeight() - 2 * update.mPadding);
            final double lonSpan = Math.max(1e-6, update.mBounds.northeast.longitude - update.mBounds.southwest.longitude);
            final double latSpan = Math.max(1e-6, update.mBounds.northeast.latitude - update.mBounds.southwest.latitude);
            final double zoom = Math.log(Math.min(width * 360 / lonSpan, height * 360 / latSpan) / WORLD_SIZE) / Math.log(2);
            mCameraPosition = new CameraPosition(new LatLng(
                    (update.mBounds.northeast.latitude + update.mBounds.southwest.latitude) / 2,
                    (update.mBounds.northeast.longitude + update.mBounds.southwest.longitude) / 2),
                    (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        }
        mView.invalidate();
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    /** 1 normal, 2 satellite, 3 terrain, 4 hybrid. */
    public void setMapType(int type) {
        mMapType = type;
        mView.invalidate();
    }

    public int getMapType() {
        return mMapType;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mView.setPadding(left, top, right, bottom);
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        mOnMarkerDragListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    OnMarkerDragListener getOnMarkerDragListener() {
        return mOnMarkerDragListener;
    }

    /** Where the point shows in the view: the camera's target is the view's centre. */
    float[] toScreen(LatLng point) {
        final double scale = pixelsPerDegree();
        return new float[] {(float) (mView.getWidth() / 2 + (point.longitude - mCameraPosition.target.longitude) * scale),
                (float) (mView.getHeight() / 2 - (point.latitude - mCameraPosition.target.latitude) * scale)};
    }

    LatLng fromScreen(float x, float y) {
        final double scale = pixelsPerDegree();
        return new LatLng(mCameraPosition.target.latitude - (y - mView.getHeight() / 2) / scale,
                mCameraPosition.target.longitude + (x - mView.getWidth() / 2) / scale);
    }

    private double pixelsPerDegree() {
        return WORLD_SIZE * Math.pow(2, mCameraPosition.zoom) / 360;
    }
}
