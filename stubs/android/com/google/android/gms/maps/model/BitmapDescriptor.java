// Stand-in for the Google Maps SDK (its renderer needs Play services): a marker image, kept as its
// drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
