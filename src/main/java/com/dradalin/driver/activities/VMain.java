/*
 * Shows the driver's position on a map and lets the driver switch availability with a lock control
 * that only turns on while GPS is enabled. onCreate seeds the position from the point stored in
 * Pref and builds the map, adding the marker once the map reports ready. After 400 ms it opens
 * VProcess if FTracker reports a race in progress. Between onResume and onPause, RTracker feeds
 * new points into updateMapPosition and mGpsLocationReceiver drops availability when GPS is
 * switched off. Declining the GPS dialog closes the activity.
 */
package com.dradalin.driver.activities;

import acs.utils.AcsLock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dradalin.driver.R;
import com.dradalin.driver.functions.FTracker;
import com.dradalin.driver.models.Point;
import com.dradalin.driver.receivers.RTracker;
import com.dradalin.driver.utils.Pref;
import com.dradalin.driver.utils.mep.listeners.MepListener;
import com.dradalin.driver.utils.mep.models.MepMarker;
import com.dradalin.driver.utils.mep.providers.GMap;

public class VMain extends BaseMenu implements RTracker.OnLocationListener, AcsLock.OnLock {

    // Attr
    @BindView(R.id.map_cont) RelativeLayout _map_cont;
    @BindView(R.id.lock) AcsLock _lock;
    private RTracker mRTracker;
    private GMap map;
    /**
     * Null until the map's onReady runs; updateMapPosition touches it only after map.isReady()
     * returns true.
     */
    private MepMarker marker;
    private Point lastPoint;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        mRTracker = new RTracker();
        mRTracker.onLocation(this);

        // Starting from the stored point lets the map and marker open at the last known position
        // before any location broadcast arrives.
        lastPoint = Pref.ins(ctx).getPoint();

        _lock.onUnlock(this);

        // Mapa
        map = new GMap(this);
        map.initialize(savedInstanceState, _map_cont, lastPoint, new MepListener() {
            @Override public void onReady() {
                // lastPoint is read when onReady runs, not when initialize is called, so a point
                // that arrived earlier through updateMapPosition is where the marker starts.
                marker = new MepMarker(lastPoint, R.drawable.ic_marker_map);
                map.addMarker(marker);
            }
            @Override public void onCenterChanged(double lat, double lng) {}
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FTracker.inRace())
                    VProcess.open(ctx);
            }
        }, 400);

    }

    @Override
    public void onResume(){
        super.onResume();
        // Both receivers are registered only between onResume and onPause, so points and GPS
        // changes that occur while paused are not delivered here.
        registerReceiver(mRTracker, new IntentFilter(RTracker.ACTION_LOCATION));
        registerReceiver(mGpsLocationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        // Re-reads availability on every resume, since it may have changed while the screen was
        // hidden.
        checkAvailability();

        if(FTracker.isAvailable()) {
            detectGpsEnabled();
        }

        // The map moves when either coordinate of the stored point differs from the last one
        // shown.
        Point point = Pref.ins(this).getPoint();
        // For example, a stored point (10.5, -66.9) against a shown point (10.5, -66.8) differs in
        // longitude, so the map recenters; this picks up a stored point that changed while the
        // receiver was unregistered.
        if(point.getLat() != lastPoint.getLat() || point.getLng() != lastPoint.getLng()){
            updateMapPosition(point);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mRTracker);
        unregisterReceiver(mGpsLocationReceiver);
    }

    @OnClick(R.id.location) void __location(){
        updateMapPosition(lastPoint);
    }

    @Override
    public void onLocation(Point point) {
        updateMapPosition(point);
    }

    // Update map location
    private void updateMapPosition(Point lastPoint) {
        // The field is updated even when the map is not ready yet, so the later onReady places the
        // marker at the newest point.
        this.lastPoint = lastPoint;
        if(map.isReady()) {
            map.setCenter(this.lastPoint);
            marker.setPosition(this.lastPoint);
        }
    }

    // Refresh lock state
    private void checkAvailability(){
        _lock.setState(FTracker.isAvailable());
        // During a race the lock is disabled, so availability cannot be toggled.
        _lock.setEnabled(!FTracker.inRace());
    }

    // Availability
    @Override
    public void onLock(AcsLock lock, boolean state) {
        if(state) {
            if(isGPSenabled()) {
                FTracker.availabilityChanged(this, true);
            }
            else {
                // Turns the control back off, because availability was not changed while GPS is
                // off.
                _lock.setState(false);
                buildAlertMessageNoGps();
            }
        }
        else {
            FTracker.availabilityChanged(this, false);
        }
    }

    // Method to detect if gps is enabled
    private boolean isGPSenabled(){
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if(locationManager != null)
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Without a LocationManager, GPS counts as disabled.
        return false;
    }

    // Ask to enable the gps if it is not enabled
    private void detectGpsEnabled(){
        if(!isGPSenabled())
            buildAlertMessageNoGps();
    }

    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Tu GPS parece estar deshabilitado, ¿quieres habilitarlo?")
                .setCancelable(false)
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        // Declining cancels the dialog and closes this activity.
                        finish();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    // Event to detect if gps is turned off suddenly
    private BroadcastReceiver mGpsLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (null != action && action.matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                // Only acts when the driver is available and GPS is now off, so other provider
                // changes leave the state untouched.
                if(FTracker.isAvailable() && !isGPSenabled()) {
                    _lock.setState(false);
                    FTracker.availabilityChanged(ctx, false);
                    buildAlertMessageNoGps();
                }
            }
        }
    };

    // Open me
    public static void open(Context ctx){
        Intent i = new Intent(ctx, VMain.class);
        // NEW_TASK with CLEAR_TASK clears the existing task, so this screen becomes its only
        // activity and Back does not return to the caller.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(i);
    }

}
