// Stand-in for the Google Maps SDK (its renderer needs Play services): the callback
// MapView.getMapAsync reports the map to.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
