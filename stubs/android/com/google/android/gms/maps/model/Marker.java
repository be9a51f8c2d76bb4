// Stand-in for Google Maps (play-services-maps), which needs Play services and can't run under
// Robolectric here.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String title;

    public Marker(MarkerOptions options) {
        title = options.getTitle();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Does nothing here, unlike Maps, which changes the icon.
     */
    public void setIcon(BitmapDescriptor icon) {
    }
}
