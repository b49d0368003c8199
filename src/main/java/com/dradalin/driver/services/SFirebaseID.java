/*
 * When Firebase issues a new registration token, stores it locally under Pref.KEY_FRB_TOKEN and
 * sends it to the backend through Api.tokenFCM, so pushes reach this device.
 */
package com.dradalin.driver.services;

import android.util.Log;

import com.dradalin.driver.controllers.Api;
import com.dradalin.driver.utils.Pref;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class SFirebaseID extends FirebaseInstanceIdService {
    private static final String TAG = "ACS";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Firebase TOKEN refreshed");
        Pref.ins(this).setString(Pref.KEY_FRB_TOKEN, refreshedToken);
        Api.ins(this).tokenFCM(refreshedToken);
    }
}
