package com.dradalin.driver.utils.mep.listeners;

/**
 * Map events, delivered on the main thread.
 */
public interface MepListener {
    /** The map exists: markers can be added and the camera moved. */
    void onReady();

    /** The camera stopped with its center at (lat, lng). */
    void onCenterChanged(double lat, double lng);
}
