package com.dradalin.driver.utils.mep.models;

import com.dradalin.driver.models.Point;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * A marker independent of the map provider: a position and a drawable. Once a provider has added
 * it, position changes move the marker on the map too.
 */
public class MepMarker {
    private Point position;
    private final int icon;
    private Marker marker;

    public MepMarker(Point position, int icon) {
        this.position = position;
        this.icon = icon;
    }

    public Point getPosition() {
        return position;
    }

    /** Drawable resource id. */
    public int getIcon() {
        return icon;
    }

    public void setPosition(Point position) {
        this.position = position;
        if (marker != null)
            marker.setPosition(new LatLng(position.getLat(), position.getLng()));
    }

    /** Set by the provider that put this marker on its map. */
    public void setMarker(Marker marker) {
        this.marker = marker;
    }
}
