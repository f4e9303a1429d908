// Stand-in for the map's projection: screen points of a view of the given size to coordinates around the camera
// target, at 256 * 2^zoom pixels for the whole world's width (Web Mercator's scale, taken as flat near the target).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, mCamera.zoom));
        double lng = mCamera.target.longitude + (point.x - mWidth / 2.0) * degreesPerPixel;
        double lat = mCamera.target.latitude - (point.y - mHeight / 2.0) * degreesPerPixel
                * Math.cos(Math.toRadians(mCamera.target.latitude));
        return new LatLng(lat, lng);
    }
}
