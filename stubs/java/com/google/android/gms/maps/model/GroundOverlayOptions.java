// Stand-in for the map library's ground overlay options: an image laid on the map at a place, so many metres wide.
package com.google.android.gms.maps.model;

public class GroundOverlayOptions {
    private BitmapDescriptor mImage;
    private LatLng mPosition;
    private float mWidth;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        mImage = image;
        return this;
    }

    public GroundOverlayOptions position(LatLng position, float width) {
        mPosition = position;
        mWidth = width;
        return this;
    }

    public BitmapDescriptor getImage() {
        return mImage;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public float getWidth() {
        return mWidth;
    }
}
