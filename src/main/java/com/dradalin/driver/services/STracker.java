/*
 * Tracks the driver's position. A Play services client streams fused location fixes into lastLoc,
 * saves each one as the stored point and rebroadcasts it for RTracker. Separately, a Handler loop
 * started in onCreate calls sendLocation every TIME_TRACKING ms, which reports the latest fix to
 * the backend only while the static available flag is true. Start commands switch that flag and
 * the foreground notification between available, in-race and inactive. onDestroy clears the flag,
 * reports unavailability and stops both the updates and the loop.
 */
package com.dradalin.driver.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dradalin.driver.R;
import com.dradalin.driver.activities.VMain;
import com.dradalin.driver.activities.VProcess;
import com.dradalin.driver.controllers.Api;
import com.dradalin.driver.models.Point;
import com.dradalin.driver.receivers.RTracker;
import com.dradalin.driver.utils.Pref;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class STracker extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = "ACS.STracker";
    /**
     * Request tuning: updates roughly every 5000 ms, never faster than 1000 ms, and only after at
     * least 10 m of movement.
     */
    private static int UPDATE_INTERVAL = 5000;
    private static int FASTEST_INTERVAL = 1000;
    private static int DISPLACEMENT = 10;
    /**
     * Replaced in onStartCommand by the server setting in seconds, e.g. tiempo_rastreo 8 gives
     * 8000 ms. Because the field is static, the value survives into later instances in the same
     * process.
     */
    private static int TIME_TRACKING = 5000;
    public static final String ACTION_ACTIVE = "com.dradalin.driver.action.ACTIVE";
    public static final String ACTION_INACTIVE = "com.dradalin.driver.action.INACTIVE";
    public static final String ACTION_INIT_RACE = "com.dradalin.driver.action.INIT_RACE";
    private static final String CHANNEL_ID_01 = "ID01";

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private final Handler mHandler = new Handler();

    private final int NOTIFICATION_ID = 111;
    private NotificationCompat.Builder nBuilder;
    private NotificationManager nManager;
    /**
     * Static, so it can be read without a service reference. It gates every backend report in
     * sendLocation.
     */
    public static boolean available = false;//Disponibilidad para tomar servicios

    private Location lastLoc;
    private Context ctx;
    private Api api;
    private Pref pref;
    /**
     * Sent with every tracking report. This class never assigns it, so it holds its default of 0
     * unless set from outside.
     */
    public static int id_carrera;

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = this;
        pref = Pref.ins(this);
        api = Api.ins(this);
        // Without Play services, the client and request stay null, connect is skipped, and only
        // the timer loop runs, reporting the seeded point.
        if (checkPlayServices()) {
            buildGoogleApiClient();
            createLocationRequest();
        }

        if(mGoogleApiClient != null)
            mGoogleApiClient.connect();

        // One builder is shared by both foreground notifications. Fields set by one persist into
        // the other, so the race notification keeps the available text if that was built first.
        nBuilder = new NotificationCompat.Builder(this, CHANNEL_ID_01);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_01,
                    "TT01",
                    NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        nManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));

        //Iniciar el envio de la locacion
        mHandler.removeCallbacks(mRunnableTracking);
        // Removing any pending run first keeps a single chain of the loop.
        mHandler.post(mRunnableTracking);

        // Seeds lastLoc with the last stored point, so reports sent before the first fix use the
        // saved coordinates, with bearing and speed 0.
        lastLoc = new Location("");
        Point p = pref.getPoint();
        lastLoc.setLatitude(p.getLat());
        lastLoc.setLongitude(p.getLng());
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind()");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (action != null)
            switch (action) {
                // Goes foreground with the available notice, tells the backend, and reports at
                // once instead of waiting for the next loop tick.
                case ACTION_ACTIVE: {
                    available = true;
                    makeNotificationAvailable();//Notificacion de disponibilidad
                    api.cambiarDisponibilidad(true);
                    sendLocation();
                }
                break;

                // stopForeground(true) removes the notice, but the service and loop keep running.
                // sendLocation then only logs.
                case ACTION_INACTIVE: {
                    available = false;
                    hideNotification();
                    api.cambiarDisponibilidad(false);
                }
                break;

                // Marks the driver available and reports immediately before switching to the race
                // notice. It does not call cambiarDisponibilidad.
                case ACTION_INIT_RACE: {
                    available = true;
                    sendLocation();
                    makeNotificationRace();
                }
                break;
            }

        // Read after every command. A value of 0 or less keeps the current interval. The runnable
        // reads TIME_TRACKING on each repost, so a new value applies from the next tick.
        int tiempo_rastreo = pref.getSettings().tiempo_rastreo;

        if (tiempo_rastreo > 0)
            TIME_TRACKING = tiempo_rastreo * 1000;

        // If the process is killed, the system does not recreate the service until it is started
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        available = false;
        api.cambiarDisponibilidad(false);
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        // Runs after disconnect. Any exception it raises is caught and printed inside
        // stopLocationUpdates.
        stopLocationUpdates();
        mHandler.removeCallbacks(mRunnableTracking);
    }

    /**
     * Self-rescheduling: each run reports once, then posts itself again after TIME_TRACKING ms,
     * until onDestroy removes it.
     */
    private Runnable mRunnableTracking = new Runnable() {
        @Override
        public void run() {
            sendLocation();
            mHandler.postDelayed(mRunnableTracking, TIME_TRACKING);
        }
    };

    private void sendLocation() {

        if (!available)
            Log.i(TAG, "mRunnableTracking:: Esta inactivo");
        else {
            double lat, lng;
            float direction, speed;
            if (lastLoc != null) {
                lat = lastLoc.getLatitude();
                lng = lastLoc.getLongitude();
                direction = lastLoc.getBearing();
                speed = lastLoc.getSpeed();
            } else
                lat = lng = direction = speed = 0;

            Log.i(TAG, String.format("lat: %.4f :: lng: %.4f :: direction: %s :: speed: %.1f m/s", lat, lng, direction, speed));
            // The last argument passes no listener for the backend response.
            api.rastreo(lat, lng, direction, speed, id_carrera, null);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        processLocation(location);
    }

    private void processLocation(Location location) {
        // The next timer tick sends this fix's bearing and speed along with its coordinates.
        this.lastLoc = location;
        double lat = lastLoc.getLatitude();
        double lng = lastLoc.getLongitude();
        // Persisting the point lets the next service instance seed lastLoc from it in onCreate.
        Pref.ins(this).setPoint(new Point(lat, lng));

        Intent p = new Intent(RTracker.ACTION_LOCATION);
        // Restricting the broadcast to this package means only this app's receivers, such as
        // RTracker, get it.
        p.setPackage(getPackageName());
        p.putExtra(RTracker.KEY_LAT, lat);
        p.putExtra(RTracker.KEY_LNG, lng);
        sendBroadcast(p);
    }

    //[ GOOGLE API ] #######################################################################################
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.e(TAG, "This device is not supported.");
            return false;
        }
        return true;
    }

    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    protected void stopLocationUpdates() {
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(TAG, "onConnected()");
        // Updates are requested only here, because requestLocationUpdates needs a connected
        // client.
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG, "onConnectionSuspended()");
        // Reconnects right away. The next onConnected requests updates again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    private void makeNotificationAvailable() {
        Intent intent = new Intent(this, VMain.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.setContentTitle("Disponible");
        nBuilder.setContentText("Pronto recibirás servicios");
        nBuilder.setContentIntent(pendingIntent);
        nBuilder.setSmallIcon(R.drawable.ic_ntf_available);
        // Uses id 111, the same as makeNotificationRace, so the foreground notification is
        // replaced in place rather than added.
        startForeground(NOTIFICATION_ID, nBuilder.build());
    }

    private void makeNotificationRace() {
        Intent intent = new Intent(this, VProcess.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.setContentTitle("En servicio");
        nBuilder.setContentIntent(pendingIntent);
        nBuilder.setSmallIcon(R.drawable.ic_ntf_race);
        startForeground(NOTIFICATION_ID, nBuilder.build());
    }

    private void hideNotification() {
        stopForeground(true);
    }
}
