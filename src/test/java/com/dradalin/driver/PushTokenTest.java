/*
 * Checks that a refreshed push token is saved on the device and reaches the server as the driver's
 * token_fcm. The driver may be signed in when the token refreshes, or may sign in only afterwards.
 * refresh() runs the token service directly and confirms the local copy. Each test then reads the
 * driver's stored record from the test backend.
 */
package com.dradalin.driver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dradalin.driver.activities.VSplash;
import com.dradalin.driver.controllers.Api;
import com.dradalin.driver.services.SFirebaseID;
import com.dradalin.driver.utils.Pref;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTokenTest extends AppTestBase {

    /** A refreshed push token is stored and sent to the server for the signed-in driver. */
    @Test
    public void refreshedTokenReachesServer() {
        signIn(EMAIL);
        String token = refresh();
        // The upload runs in the background, so the test waits for the field to exist before
        // comparing it.
        waitFor("token_fcm", () -> backend.driver(EMAIL).has("token_fcm"));
        assertEquals(token, backend.driver(EMAIL).get("token_fcm").getAsString());
    }

    /** A token refreshed before sign-in reaches the server with the splash's verify. */
    @Test
    public void tokenRefreshedSignedOutGoesWithVerify() {
        String token = refresh();
        signIn(EMAIL);
        // The Api is reloaded so the splash's verify request goes out with the token signIn just
        // stored.
        Api.ins(app).reload();
        VSplash splash = launch(VSplash.class, new Intent(app, VSplash.class)).get();
        waitFor("verify", splash::isFinishing);
        assertEquals(token, backend.driver(EMAIL).get("token_fcm").getAsString());
    }

    private String refresh() {
        // Runs the service's start command for an instance-ID event, the same path a real refresh
        // would take.
        Robolectric.buildService(SFirebaseID.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        // The refreshed token must already be saved under frb_token by the time the service
        // returns.
        assertEquals(token, Pref.ins(app).getString("frb_token"));
        return token;
    }
}
