// Stand-in for the map library's marker options: what a marker is made from.
package com.google.android.gms.maps.model;

/**
 * Only position, snippet and title; the library's also takes an icon.
 */
public class MarkerOptions {
    private LatLng mPosition;
    private String mSnippet;
    private String mTitle;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public String getTitle() {
        return mTitle;
    }
}
