// Stand-in for the Google Maps SDK (its renderer needs Play services): one camera move: to a target
// (keeping or setting the zoom), or to fit bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private static final float MAX_ZOOM = 21;

    private final LatLng target;
    private final float zoom;          // NaN keeps the current zoom
    private final LatLngBounds bounds; // null unless fitting bounds
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this move, for a visible area of width x height pixels. Bounds take the
     * highest zoom (at most 21) at which they fit in 256 dp tiles; an area not laid out yet keeps the
     * zoom.
     */
    CameraPosition apply(CameraPosition current, float width, float height, float density) {
        if (bounds == null)
            return new CameraPosition(target, Float.isNaN(zoom) ? current.zoom : zoom);

        float z = current.zoom;
        float w = (width - 2 * padding) / density, h = (height - 2 * padding) / density;
        if (w > 0 && h > 0) {
            double lng = bounds.northeast.longitude - bounds.southwest.longitude;
            if (lng < 0) lng += 360;
            double lat = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
            double fit = Math.min(log2(w / 256.0 / (lng / 360)), log2(h / 256.0 / lat));
            z = (float) Math.max(0, Math.min(MAX_ZOOM, fit));
        }
        return new CameraPosition(bounds.getCenter(), z);
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
