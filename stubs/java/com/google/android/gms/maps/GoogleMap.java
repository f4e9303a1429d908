// Stand-in for the map renderer (none is drawn here): keeps the camera, the markers and the ground overlays,
// calls the camera-change listener on each move and the info-window adapter and listener for a marker.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapFragment mFragment;
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2.0f);
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<GroundOverlayOptions> mOverlays = new ArrayList<GroundOverlayOptions>();
    private final UiSettings mUiSettings = new UiSettings();
    private OnCameraChangeListener mCameraListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnInfoWindowClickListener mInfoWindowClickListener;

    GoogleMap(MapFragment fragment) {
        mFragment = fragment;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        View view = mFragment.getView();
        return new Projection(mCamera, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.position;
        if (mCameraListener != null) {
            mCameraListener.onCameraChange(mCamera);
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public GroundOverlayOptions addGroundOverlay(GroundOverlayOptions options) {
        mOverlays.add(options);
        return options;
    }

    public void clear() {
        mMarkers.clear();
        mOverlays.clear();
    }

    /** The markers now on the map, as a person sees them. */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(mMarkers);
    }

    /** The ground overlays now on the map. */
    public List<GroundOverlayOptions> getGroundOverlays() {
        return new ArrayList<GroundOverlayOptions>(mOverlays);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    /** What the map does when a person taps the marker: the balloon's view from the info window adapter. */
    public View tapMarker(Marker marker) {
        if (mInfoWindowAdapter == null) {
            return null;
        }
        View view = mInfoWindowAdapter.getInfoWindow(marker);
        return view != null ? view : mInfoWindowAdapter.getInfoContents(marker);
    }

    /** What the map does when a person taps the shown balloon. */
    public void tapInfoWindow(Marker marker) {
        if (mInfoWindowClickListener != null) {
            mInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
