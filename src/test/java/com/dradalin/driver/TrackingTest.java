/*
 * Checks the driver's availability tracking end to end: a tap on VMain's AcsLock leads to an
 * STracker start that Robolectric only records, and startTracker builds the service from that
 * record, so the tap must come first. The server's record of the driver is polled through
 * backend.driver(EMAIL) until its disponible and lat fields hold the wanted values. Turning off
 * goes through a second start intent delivered to the same controller. Fixes are injected by
 * calling onLocationChanged directly, and the main looper is idled or advanced so that posted
 * work, such as map moves and timed posts, gets to run.
 */
package com.dradalin.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import acs.utils.AcsLock;

import com.dradalin.driver.activities.VMain;
import com.dradalin.driver.functions.FTracker;
import com.dradalin.driver.models.Point;
import com.dradalin.driver.services.STracker;
import com.dradalin.driver.utils.Pref;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

public class TrackingTest extends AppTestBase {

    /** The lock turns the driver available on the server with the "Disponible" notification, and back off. */
    @Test
    public void lockTogglesAvailability() {
        signInVerified();
        VMain main = launch(VMain.class, new Intent(app, VMain.class)).get();
        AcsLock lock = main.findViewById(R.id.lock);
        // The lock flips on and reports the move to the listener VMain set.
        lock.performClick();
        ServiceController<STracker> tracker = startTracker();
        // The server is polled rather than checked once, since the update is not there at once.
        waitFor("available on the server", () -> disponible(true));
        assertTrue(FTracker.isAvailable());
        // The shadow keeps the notification the service last passed to startForeground.
        Notification n = shadowOf(tracker.get()).getLastForegroundNotification();
        assertEquals("Disponible", n.extras.getString(Notification.EXTRA_TITLE));

        lock.performClick();
        // The second tap queues another STracker start; it goes to the same running service with
        // start id 2, so no new instance handles turning off.
        tracker.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        waitFor("unavailable on the server", () -> disponible(false));
        assertTrue(shadowOf(tracker.get()).isForegroundStopped());
    }

    /** Without GPS the lock springs back with the prompt; GPS lost while available makes the driver unavailable. */
    @Test
    public void gpsOffKeepsDriverUnavailable() {
        signInVerified();
        LocationManager lm = app.getSystemService(LocationManager.class);
        // GPS is off before VMain launches, so the tap below must be refused.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        VMain main = launch(VMain.class, new Intent(app, VMain.class)).get();
        AcsLock lock = main.findViewById(R.id.lock);
        lock.performClick();
        // The tap flipped the lock on, and the app has set it back off.
        assertFalse((Boolean) MainScreenTest.field(lock, "state"));
        // No STracker start was recorded, so startTracker must not be called on this path.
        assertNull(shadowOf(app).getNextStartedService());
        answerGpsPrompt(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        lock.performClick();
        ServiceController<STracker> tracker = startTracker();
        waitFor("available on the server", () -> disponible(true));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Idling the main looper lets the app react to the provider change before the lock is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse((Boolean) MainScreenTest.field(lock, "state"));
        // Turning off arrives as a new start intent with start id 2, as in
        // lockTogglesAvailability.
        tracker.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        waitFor("unavailable on the server", () -> disponible(false));
        answerGpsPrompt(DialogInterface.BUTTON_NEGATIVE);
        // The negative answer finishes VMain.
        assertTrue(main.isFinishing());
    }

    /** A fix is stored, moves VMain's map, and reaches the server at the next tiempo_rastreo tick while available. */
    @Test
    public void fixIsStoredShownAndPosted() throws Exception {
        signInVerified();
        // The point is stored before launch, so the server's lat reaches -12.0464 before any fix
        // is given.
        Pref.ins(app).setPoint(new Point(-12.0464, -77.0428));
        VMain main = launch(VMain.class, new Intent(app, VMain.class)).get();
        main.findViewById(R.id.lock).performClick();
        ServiceController<STracker> tracker = startTracker();
        // The comparison is exact, so the value must reach the server unchanged.
        waitFor("the stored point on the server", () -> serverLat() == -12.0464);

        tracker.get().onLocationChanged(fix(-12.1, -77.03));
        assertEquals(-12.1, Pref.ins(app).getPoint().getLat(), 0);
        // The map moves only once the main looper runs what the fix posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-77.03, MainScreenTest.map(main).getCameraPosition().target.longitude, 0);
        // Ten seconds of main-looper time pass, so the next tracking tick falls due; the post
        // itself is then awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("the fix on the server", () -> serverLat() == -12.1);
        assertEquals(-77.03, backend.driver(EMAIL).get("lng").getAsDouble(), 0);
    }

    /** A fix that moves only the latitude while VMain is paused moves its map on resume. */
    @Test
    public void latitudeOnlyFixMovesMapOnResume() throws Exception {
        signInVerified();
        Pref.ins(app).setPoint(new Point(-12.0464, -77.0428));
        ActivityController<VMain> main = launch(VMain.class, new Intent(app, VMain.class));
        main.pause();
        // Built directly rather than from a lock tap, so the driver is not made available.
        STracker tracker = Robolectric.buildService(STracker.class, new Intent(app, STracker.class)).create().startCommand(0, 1).get();
        // Only the latitude differs from the stored point: -12.0464 becomes -12.1, and the
        // longitude stays -77.0428.
        tracker.onLocationChanged(fix(-12.1, -77.0428));
        shadowOf(Looper.getMainLooper()).idle();
        main.resume();
        assertEquals(-12.1, MainScreenTest.map(main.get()).getCameraPosition().target.latitude, 0);
    }

    /** While unavailable a fix is still stored, but nothing is posted. */
    @Test
    public void unavailableDriverPostsNothing() throws Exception {
        signInVerified();
        STracker tracker = Robolectric.buildService(STracker.class, new Intent(app, STracker.class)).create().startCommand(0, 1).get();
        tracker.onLocationChanged(fix(-12.1, -77.03));
        assertEquals(-77.03, Pref.ins(app).getPoint().getLng(), 0);
        // Thirty seconds of main-looper time give any timed post its chance, and the sleep leaves
        // room for a request still in flight before lat is checked absent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(500);
        assertFalse(backend.driver(EMAIL).has("lat"));
    }

    /**
     * Uses the start intent the last lock tap recorded and runs create and then onStartCommand
     * with start id 1.
     */
    private ServiceController<STracker> startTracker() {
        return Robolectric.buildService(STracker.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    /**
     * Checks that the latest dialog is the GPS prompt by its exact message, presses the given
     * button and idles the main looper so the click's effects run; a dialog that is not a support
     * AlertDialog throws ClassCastException.
     */
    private static void answerGpsPrompt(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Tu GPS parece estar deshabilitado, ¿quieres habilitarlo?",
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) d).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * False while the record has no disponible field, so waitFor keeps polling until the field
     * exists with the wanted value.
     */
    private static boolean disponible(boolean value) {
        JsonObject d = backend.driver(EMAIL);
        return d.has("disponible") && d.get("disponible").getAsBoolean() == value;
    }

    /**
     * A latitude of 0 means none has been posted yet; no test waits for 0.
     */
    private static double serverLat() {
        JsonObject d = backend.driver(EMAIL);
        return d.has("lat") ? d.get("lat").getAsDouble() : 0;
    }

    /**
     * A GPS-provider Location with only latitude and longitude set; its other fields keep their
     * defaults.
     */
    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }
}
