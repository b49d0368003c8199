/*
 * Receives the in-app location broadcast that STracker sends after each fix and passes its
 * coordinates, as a Point, to one registered listener.
 */
package com.dradalin.driver.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradalin.driver.models.Point;

/*
 * Se escucha la siguiente accion:
 *
 *  broadcast: "com.dradalin.driver.LOCATION" -- Envia la locacion actual
 *  Datos de la locacion enviada:
 *      RTracker.KEY_LAT
 *      RTracker.KEY_LNG
 */

public class RTracker extends BroadcastReceiver {
    public static final String ACTION_LOCATION = "com.dradalin.driver.LOCATION";
    /**
     * Only one listener is kept. A new one replaces the old, and while it is null every broadcast
     * is ignored.
     */
    private OnLocationListener callback;
    public static final String KEY_LAT = "lat";
    public static final String KEY_LNG = "lng";
    private static final String TAG = "ACS";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            Point point = new Point();
            // Missing extras fall back to 0, so a broadcast without coordinates gives a point at
            // 0,0.
            point.setLat(intent.getDoubleExtra(KEY_LAT, 0d));
            point.setLng(intent.getDoubleExtra(KEY_LNG, 0d));
            callback.onLocation(point);
        }
    }

    /**
     * Registers the listener. Passing null clears it, which stops delivery without unregistering
     * the receiver.
     */
    public void onLocation(OnLocationListener callback) {
        this.callback = callback;
    }

    public interface OnLocationListener {
        void onLocation(Point point);
    }
}
