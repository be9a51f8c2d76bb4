// Stand-in for Google Maps (play-services-maps), which needs Play services and can't run under
// Robolectric here.
// It keeps the markers, shows each marker as a plain row in the map fragment's view, and calls the
// marker click listener when a row is tapped. The camera and the marker icons are not drawn.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final Context context;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private OnMarkerClickListener onMarkerClickListener;
    private boolean myLocationEnabled;
    private LinearLayout markersView;

    GoogleMap(Context context) {
        this.context = context;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        showMarkers();
        return marker;
    }

    public void clear() {
        markers.clear();
        showMarkers();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * Does nothing in this stub; the real map moves the camera.
     */
    public void animateCamera(CameraUpdate update) {
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The last known device location once the my-location layer is on, else null. */
    @SuppressWarnings("MissingPermission")
    public Location getMyLocation() {
        if (!myLocationEnabled) return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    void attachView(LinearLayout view) {
        markersView = view;
        showMarkers();
    }

    private void showMarkers() {
        if (markersView == null) return;
        markersView.removeAllViews();
        int padding = (int) (16 * markersView.getResources().getDisplayMetrics().density);
        for (Marker marker : markers) {
            TextView row = new TextView(markersView.getContext());
            row.setText(marker.getTitle());
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> onMarkerClickListener.onMarkerClick(marker));
            markersView.addView(row);
        }
    }
}
