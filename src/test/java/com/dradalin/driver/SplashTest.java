/*
 * Covers how the splash routes: launcher entry, each verify answer, a permission grant through
 * Dexter, a blocked account, offline retry and an unreachable server. splash() clears earlier
 * started intents, optionally signs a driver in and reloads the Api before launching. That way
 * started() reads only what this splash started. alert() and ok() wait for and answer the latest
 * AlertDialog, and RegisterTest shares them. Outcomes are checked through started activity
 * intents, started or stopped services and stored prefs.
 */
package com.dradalin.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.dradalin.backend.Backend;
import com.dradalin.driver.activities.ActivityThank;
import com.dradalin.driver.activities.VLogin;
import com.dradalin.driver.activities.VMain;
import com.dradalin.driver.activities.VProcess;
import com.dradalin.driver.activities.VSplash;
import com.dradalin.driver.controllers.Api;
import com.dradalin.driver.services.STracker;
import com.dradalin.driver.utils.Pref;
import com.karumi.dexter.DexterActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SplashTest extends AppTestBase {

    /**
     * With no stored token, the launcher entry goes to login, which shows the version name and
     * code.
     */
    @Test
    public void launcherWithoutTokenOpensLogin() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(VSplash.class.getName(), launch.getComponent().getClassName());
        VSplash splash = launch(VSplash.class, launch).get();
        waitFor("login", () -> splash.isFinishing());
        VLogin login = next(VLogin.class);
        assertEquals("v2.0.10 (35)", ((TextView) login.findViewById(R.id.version)).getText().toString());
    }

    /** A signed-in driver with a race in progress gets tracking, the main screen, then the race. */
    @Test
    public void raceInProgressReopensTheRace() {
        // signIn returns the driver's token, which is used to take race 1 on the server before the
        // splash verifies.
        post("/driver/requests/aceptar", "&id=1", signIn(EMAIL));
        VSplash splash = splash(null);
        waitFor("main", splash::isFinishing);
        // The first service start has no action. The second is the init-race start for race 1.
        assertNull(shadowOf(app).getNextStartedService().getAction());
        assertEquals(STracker.ACTION_INIT_RACE, shadowOf(app).getNextStartedService().getAction());
        assertEquals(1, STracker.id_carrera);
        assertEquals("Carlos Ramos", Pref.ins(app).getUser().getNombreCompleto());
        next(VMain.class);
        // VProcess opens only after a delay following VMain, and 500 ms of looper time covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        next(VProcess.class);
    }

    /** Each verify answer routes: main without a race, new account, stale token, update. */
    @Test
    public void verifyOutcomesRoute() {
        waitFor("main", splash(EMAIL)::isFinishing);
        Intent main = started();
        assertEquals(VMain.class.getName(), main.getComponent().getClassName());
        // Masking keeps just these two flags, so other flags on the intent do not matter. Both
        // must be set, which clears the task.
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clear, main.getFlags() & clear);
        assertNull(shadowOf(app).getNextStartedService().getAction());
        // Without a race, only the plain tracker start happens.
        assertNull(shadowOf(app).getNextStartedService());

        waitFor("thanks", splash("nuevo@example.com")::isFinishing);
        assertEquals(ActivityThank.class.getName(), started().getComponent().getClassName());

        Pref.ins(app).setToken("caducado");
        waitFor("login", splash(null)::isFinishing);
        assertEquals(VLogin.class.getName(), started().getComponent().getClassName());
        // A refused token is left stored, unlike the blocked case below, which clears it.
        assertEquals("caducado", Pref.ins(app).getToken());

        VSplash old = splash("antiguo@example.com");
        assertEquals("Hay una nueva versión de la aplicación. Actualízala para continuar.", alert());
        ok();
        assertEquals("market://details?id=com.dradalin.driver", started().getDataString());
        // The splash stays open behind the store page.
        assertEquals(false, old.isFinishing());
    }

    /** Permissions granted on Dexter's screen route the splash once, when it is back in front. */
    @Test
    public void grantOnDexterScreenRoutesOnce() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Denied permissions make the splash ask through Dexter's own activity.
        shadowOf(app).denyPermissions(permissions);
        ActivityController<VSplash> splash = launch(VSplash.class, new Intent(app, VSplash.class));
        Intent ask = started();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        // Pausing and resuming stand for the splash leaving the front and coming back.
        splash.pause();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        // Drops the Dexter start, so started() afterwards sees only what the splash does after the
        // grant.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).grantPermissions(permissions);
        // One result per permission, all zero, which is PackageManager.PERMISSION_GRANTED.
        dexter.onRequestPermissionsResult(42, permissions, new int[3]);
        splash.resume();
        assertEquals(VLogin.class.getName(), started().getComponent().getClassName());
        // A second null start proves login was opened exactly once.
        assertNull(started());
    }

    /** A blocked driver is signed out, and OK on the server's message opens login once. */
    @Test
    public void blockedDriverOpensLoginOnce() {
        splash("bloqueado@example.com");
        assertEquals("Tu cuenta no tiene acceso. Comunícate con soporte.", alert());
        assertEquals("", Pref.ins(app).getToken());
        ok();
        assertEquals(VLogin.class.getName(), started().getComponent().getClassName());
        assertNull(started());
    }

    /** Offline shows the message and retry; retry once online goes on to login. */
    @Test
    public void offlineRetry() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        VSplash splash = launch(VSplash.class, new Intent(app, VSplash.class)).get();
        TextView message = splash.findViewById(R.id.message);
        View retry = splash.findViewById(R.id.retrying);
        assertEquals("Verifica tu conexión a internet", message.getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);
        retry.performClick();
        // Retry hides itself while the splash checks again.
        assertEquals(View.GONE, retry.getVisibility());
        waitFor("login", splash::isFinishing);
        next(VLogin.class);
    }

    /** With the server unreachable, verify shows an error and OK closes the splash. */
    @Test
    public void unreachableServerShowsError() {
        signIn(EMAIL);
        int port = backend.port();
        // The finally block restarts the backend on the same port. That keeps the address the app
        // holds, and later tests use, valid.
        backend.stop();
        try {
            VSplash splash = splash(null);
            assertEquals("Ha ocurrido un error", alert());
            ok();
            assertEquals(true, splash.isFinishing());
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            backend = Backend.start(port);
        }
    }

    private VSplash splash(String email) {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        if (email != null) signIn(email);
        // Reloads the Api so it uses whatever token is stored now.
        Api.ins(app).reload();
        return launch(VSplash.class, new Intent(app, VSplash.class)).get();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    static String alert() {
        // The dialog appears after background work, so wait until the latest dialog is an
        // AlertDialog and is showing.
        waitFor("alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void ok() {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
