// Stand-in for the Google Maps SDK (its renderer needs Play services): an empty view that owns one
// GoogleMap (camera, padding, markers) and reports it ready. Nothing is drawn.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        super(context);
    }

    /** Nothing is restored: the camera starts over on each creation. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** The map is handed over later on the main thread, never during this call. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
