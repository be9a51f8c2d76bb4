// Stand-in for Google Maps (play-services-maps), which needs Play services and can't run under
// Robolectric here.
package com.google.android.gms.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
