/*
 * Stand-in for Google Play services maps (not served by any registry): a marker that a map keeps in
 * memory.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private boolean mVisible = true;
    private boolean mDraggable;
    private boolean mRemoved;
    private boolean mInfoWindowShown;
    private float mInfoWindowAnchorU = 0.5f;
    private float mInfoWindowAnchorV;

    /**
     * Copies only position, icon and draggability and drops the options' anchor, whereas Play
     * services draws the marker at that anchor.
     */
    public Marker(MarkerOptions options) {
        mPosition = options.mPosition;
        mIcon = options.mIcon;
        mDraggable = options.mDraggable;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    /** A removed marker no longer shows. */
    public boolean isVisible() {
        return mVisible && !mRemoved;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }

    public void setInfoWindowAnchor(float u, float v) {
        mInfoWindowAnchorU = u;
        mInfoWindowAnchorV = v;
    }

    public void showInfoWindow() {
        mInfoWindowShown = mVisible && !mRemoved;
    }

    public void remove() {
        mRemoved = true;
        mInfoWindowShown = false;
    }
}
