// Stand-in for the Google Maps SDK (its renderer needs Play services): keeps the camera, the
// padding and the markers, and reports the camera idle after each move.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private int left, top, right, bottom;
    private OnCameraIdleListener idleListener;

    /** Several moves in a row end in one idle report. */
    private final Runnable idle = new Runnable() {
        @Override
        public void run() {
            if (idleListener != null) idleListener.onCameraIdle();
        }
    };

    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }

    /** Moves at once; the idle listener hears of it on the main thread afterwards. */
    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, view.getWidth() - left - right, view.getHeight() - top - bottom,
                view.getResources().getDisplayMetrics().density);
        handler.removeCallbacks(idle);
        handler.post(idle);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Pixels kept free at each edge: bounds are fitted inside what remains. */
    public void setPadding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }
}
