/*
 * Wraps a Google Maps MapView behind the mep types. initialize creates the view, waits for the map
 * asynchronously, centres it, and then reports readiness and every camera stop to a MepListener.
 * The other methods act on the GoogleMap held in map, which stays null until that callback, so
 * they need isReady() first. addMarker builds a marker from the MepMarker's position and icon and
 * hands the returned Marker back, so later position changes move it.
 */
package com.dradalin.driver.utils.mep.providers;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dradalin.driver.models.Point;
import com.dradalin.driver.utils.mep.listeners.MepListener;
import com.dradalin.driver.utils.mep.models.MepMarker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * Google Maps behind the mep calls. The map arrives asynchronously: until isReady() is true (and
 * onReady has run) no other method may be called.
 */
public class GMap {
    private static final float ZOOM = 16;

    private final Context ctx;
    private GoogleMap map;

    public GMap(Context ctx) {
        this.ctx = ctx;
    }

    /** Puts a MapView under the container's children, centred on center at street zoom. */
    public void initialize(Bundle savedInstanceState, ViewGroup container, final Point center, final MepListener listener) {
        MapView mapView = new MapView(ctx);
        // Index 0 places the map behind any views already in the container, so they draw on top of
        // it.
        container.addView(mapView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        LatLng target = map.getCameraPosition().target;
                        listener.onCenterChanged(target.latitude, target.longitude);
                    }
                });
                // The camera is placed before onReady runs, so the listener starts with the map
                // already on center.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng(center), ZOOM));
                listener.onReady();
            }
        });
    }

    public boolean isReady() {
        return map != null;
    }

    public void addMarker(MepMarker marker) {
        marker.setMarker(map.addMarker(new MarkerOptions()
                .position(latLng(marker.getPosition()))
                .icon(BitmapDescriptorFactory.fromResource(marker.getIcon()))));
    }

    public void setCenter(Point p) {
        // Only the target moves; the current zoom is kept.
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng(p)));
    }

    /** Pixels kept clear under overlaid panels when fitting bounds. */
    public void setPadding(int left, int top, int right, int bottom) {
        map.setPadding(left, top, right, bottom);
    }

    /** Fits all the points in view. The list must not be empty. */
    public void setBounds(List<Point> points) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (Point p : points)
            builder.include(latLng(p));
        // Forty density-independent pixels: with density 3 that is 120 pixels of margin around the
        // fitted points.
        int margin = Math.round(40 * ctx.getResources().getDisplayMetrics().density);
        // build() on a builder that received no points throws IllegalStateException, which is why
        // the list must not be empty.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), margin));
    }

    private static LatLng latLng(Point p) {
        return new LatLng(p.getLat(), p.getLng());
    }
}
