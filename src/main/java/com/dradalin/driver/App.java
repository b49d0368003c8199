/*
 * Application root that adds nothing to startup beyond calling the superclass onCreate.
 */
package com.dradalin.driver;

import android.app.Application;

/**
 * Raíz de la aplicación
 */
public class App extends Application {

    public static final String TAG = "ACS.App";

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
