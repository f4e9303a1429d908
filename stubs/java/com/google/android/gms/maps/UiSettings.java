// Stand-in for the map's gesture and control settings: only kept, as no map is drawn.
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * Flags are public fields here; the library class reads them back only through getters such as
     * isCompassEnabled.
     */
    public boolean scrollGestures = true;
    public boolean zoomGestures = true;
    public boolean tiltGestures = true;
    public boolean rotateGestures = true;
    public boolean zoomControls = true;
    public boolean compass = true;
    public boolean myLocationButton = true;

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGestures = zoomGestures = tiltGestures = rotateGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
