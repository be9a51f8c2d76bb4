// Stand-in for Google Maps (play-services-maps), which needs Play services and can't run under
// Robolectric here.
// An androidx Fragment whose view is a plain list of the map's markers; getMapAsync calls back
// with the GoogleMap once the view exists (the app asks before adding the fragment).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    /**
     * A callback added after the view exists waits for the next view; Maps still calls it back.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        pendingCallbacks.add(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null) map = new GoogleMap(requireContext().getApplicationContext());
        ScrollView scrollView = new ScrollView(requireContext());
        LinearLayout markersView = new LinearLayout(requireContext());
        markersView.setOrientation(LinearLayout.VERTICAL);
        // Leaves room for the search bar the screens lay over the top of the map.
        markersView.setPadding(0, (int) (80 * getResources().getDisplayMetrics().density), 0, 0);
        scrollView.addView(markersView);
        map.attachView(markersView);
        return scrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<OnMapReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (OnMapReadyCallback callback : callbacks) callback.onMapReady(map);
    }
}
