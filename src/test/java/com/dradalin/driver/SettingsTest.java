/*
 * Checks the settings screen's driver details, its confirmed logout and its terms page.
 * answerLogout() opens the logout dialog, checks its question and presses one button. Cancelling
 * must keep the token and start nothing. Confirming must end the session both on the server and on
 * the device. The terms test drives the WebView's client by hand, since the shadow WebView only
 * records URLs.
 */
package com.dradalin.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradalin.driver.activities.ActivitySettings;
import com.dradalin.driver.activities.ActivityTerms;
import com.dradalin.driver.activities.VSplash;
import com.dradalin.driver.controllers.Api;
import com.dradalin.driver.services.STracker;
import com.dradalin.driver.utils.Pref;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

    /** Settings shows the driver; logout asks first, then closes the server session, clears data, stops tracking and opens the splash. */
    @Test
    public void logoutClosesSessionEverywhere() {
        signInVerified();
        String token = Pref.ins(app).getToken();
        ActivitySettings settings = launch(ActivitySettings.class, new Intent(app, ActivitySettings.class)).get();
        assertEquals("Carlos Ramos", ((TextView) settings.findViewById(R.id.name)).getText().toString());
        assertEquals(EMAIL, ((TextView) settings.findViewById(R.id.email)).getText().toString());

        answerLogout(settings, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Cancelling keeps the stored token unchanged.
        assertEquals(token, Pref.ins(app).getToken());

        answerLogout(settings, DialogInterface.BUTTON_POSITIVE);
        // Logout ends the server session in the background. Verify with the old token reports ok
        // false once it has.
        waitFor("the session closed on the server", () -> !post("/driver/verify", "&v=35", token).get("ok").getAsBoolean());
        assertEquals("", Pref.ins(app).getToken());
        // The cached driver profile under me is cleared along with the token.
        assertEquals("", Pref.ins(app).getString("me"));
        // The tracker service is stopped on logout.
        assertEquals(STracker.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        next(VSplash.class);
    }

    /** The terms item opens ActivityTerms, which loads the server's terms page and hides its progress once loaded. */
    @Test
    public void termsShowServerPage() {
        signInVerified();
        ActivitySettings settings = launch(ActivitySettings.class, new Intent(app, ActivitySettings.class)).get();
        settings.findViewById(R.id.terms).performClick();
        ActivityTerms terms = next(ActivityTerms.class);
        WebView web = terms.findViewById(R.id.webview);
        // The terms URL is served by the test backend, so Api.URL_TERMS must point at it.
        assertEquals(backend.url() + "/legal.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(Api.URL_TERMS, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, terms.findViewById(R.id.progress).getVisibility());
        // No page really loads, so the end of loading is signalled by calling the client's
        // onPageFinished directly.
        shadowOf(web).getWebViewClient().onPageFinished(web, Api.URL_TERMS);
        assertEquals(View.GONE, terms.findViewById(R.id.progress).getVisibility());

        // The client intercepts links, returning true, and loads them in the same view while the
        // terms screen stays open.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.url() + "/files/x"));
        assertEquals(backend.url() + "/files/x", shadowOf(web).getLastLoadedUrl());
        assertFalse(terms.isFinishing());
    }

    private static void answerLogout(ActivitySettings settings, int button) {
        settings.findViewById(R.id.logout).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("¿Realmente desea cerrar sesión?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(button).performClick();
        // Runs what the button posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
