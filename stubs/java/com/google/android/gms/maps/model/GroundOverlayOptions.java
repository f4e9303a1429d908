// Stand-in for the map library's ground overlay options: an image laid on the map at a place (nothing is drawn here).
package com.google.android.gms.maps.model;

public class GroundOverlayOptions {

    public GroundOverlayOptions image(BitmapDescriptor image) {
        return this;
    }

    public GroundOverlayOptions position(LatLng position, float width) {
        return this;
    }
}
