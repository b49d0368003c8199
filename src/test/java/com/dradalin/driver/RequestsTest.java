/*
 * Covers the incoming-request screen that a push opens: accepting a race or group, rejecting,
 * countdown expiry, a second push while one is shown, and a race another driver already took.
 * deliver() sends a push payload whose title carries the id. push() also waits for the screen this
 * starts and builds it. The countdown is read from the circle view's private value field by
 * reflection. The main looper is advanced by hand to move it.
 */
package com.dradalin.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.dradalin.driver.activities.ActivityRequests;
import com.dradalin.driver.activities.VGrupo;
import com.dradalin.driver.activities.VSplash;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RequestsTest extends AppTestBase {

    private static void deliver(String type, int id) {
        // The payload is JSON with type request for a race or solicitud_grupo for a group, and the
        // id as title. For race 1 it is {"type":"request","title":"1"}.
        push("{\"type\":\"" + type + "\",\"title\":\"" + id + "\"}");
    }

    private ActivityRequests push(String type, int id) {
        deliver(type, id);
        // The screen is started only after the push is handled, so wait until a start is recorded.
        waitFor("request screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return next(ActivityRequests.class);
    }

    private static float circle(ActivityRequests a) throws Exception {
        // The circle view keeps its remaining seconds in a private float named value. Renaming
        // that field breaks every test that reads the countdown.
        Field f = a.findViewById(R.id.circle).getClass().getDeclaredField("value");
        f.setAccessible(true);
        return f.getFloat(a.findViewById(R.id.circle));
    }

    /** A pushed ride request shows the race, rings and buzzes; accepting it takes the race and opens it. */
    @Test
    public void pushedRequestAcceptedOpensTheRace() throws Exception {
        signInVerified();
        ActivityRequests a = push("request", 1);
        assertEquals("Av. Arequipa 2450, Lince", text(a, R.id.address));
        assertEquals("Ana", text(a, R.id.name));
        // A fresh offer starts with at least 28 seconds left.
        assertTrue(circle(a) >= 28);
        assertTrue(shadowOf(a.getSystemService(Vibrator.class)).isVibrating());
        // Tapping the circle accepts the offer.
        a.findViewById(R.id.circle).performClick();
        assertTrue(a.isFinishing());
        waitFor("accepted", () -> "Servicio aceptado".equals(ShadowToast.getTextOfLatestToast()));
        // Accepting a race opens the splash, which routes on to the race.
        assertEquals(VSplash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, backend.race(1).get("id_driver").getAsInt());
        assertEquals("en_camino", backend.race(1).get("estado").getAsString());
    }

    /** A group request accepted gives the driver the group's races and opens the group. */
    @Test
    public void groupRequestAcceptedOpensTheGroup() {
        signInVerified();
        ActivityRequests a = push("solicitud_grupo", 10);
        assertEquals("Av. Abancay 500, Lima", text(a, R.id.address));
        a.findViewById(R.id.circle).performClick();
        waitFor("group accepted", () -> "Grupo aceptado".equals(ShadowToast.getTextOfLatestToast()));
        VGrupo g = next(VGrupo.class);
        waitFor("group", () -> "Reparto Centro".equals(((TextView) g.findViewById(R.id.nombre)).getText().toString()));
        // Accepting group 10 assigns both of its races, 2 and 3, to driver 1.
        assertEquals(1, backend.race(2).get("id_driver").getAsInt());
        assertEquals(1, backend.race(3).get("id_driver").getAsInt());
    }

    /** Rejecting closes the screen and the server counts the driver out of the race. */
    @Test
    public void rejectedRequestClosesAndIsRecorded() {
        signInVerified();
        ActivityRequests a = push("request", 1);
        a.findViewById(R.id.reject).performClick();
        assertTrue(a.isFinishing());
        waitFor("rejected", () -> backend.race(1).has("rechazados"));
        // The rejected list holds driver ids, and 1 is the signed-in driver.
        assertEquals(1, backend.race(1).getAsJsonArray("rechazados").get(0).getAsInt());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The circle counts the offer down each second and the screen closes once the time runs out. */
    @Test
    public void expiredRequestCloses() throws Exception {
        signInVerified();
        ActivityRequests a = push("request", 1);
        float start = circle(a);
        // After 10 seconds of looper time, the value has dropped by 10, within 1. A start of 30
        // reads about 20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(start - 10, circle(a), 1);
        assertFalse(a.isFinishing());
        // With 40 seconds gone in total the offer has run out, the screen closes and the race
        // stays unassigned with id_driver 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(a.isFinishing());
        assertEquals(0, backend.race(1).get("id_driver").getAsInt());
    }

    /** A second push while a request shows reaches that screen, as its launch mode makes the system do: one countdown. */
    @Test
    public void secondPushReachesTheScreenShown() throws Exception {
        signInVerified();
        deliver("request", 1);
        waitFor("request screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The first screen is built from its recorded intent, so its controller can later receive
        // a new intent.
        ActivityController<ActivityRequests> shown = launch(ActivityRequests.class, shadowOf(app).getNextStartedActivity());
        float start = circle(shown.get());
        deliver("solicitud_grupo", 10);
        waitFor("second request", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent second = shadowOf(app).getNextStartedActivity();
        // The second intent is delivered the way the manifest launch mode says. For singleTop it
        // goes to the shown instance, otherwise it starts a new one.
        if (app.getPackageManager().getActivityInfo(second.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)
            shown.newIntent(second);
        else
            launch(ActivityRequests.class, second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The shown countdown must have dropped by only 10 since it started. So the second push
        // neither restarts it nor runs a second timer on the same view.
        assertEquals(start - 10, circle(shown.get()), 1);
    }

    /** A race another driver took is refused with the server's message; a later push of it opens nothing. */
    @Test
    public void raceTakenByAnotherDriverIsRefused() {
        signInVerified();
        ActivityRequests a = push("request", 1);
        // A second driver signs in directly on the server and takes race 1 before this driver taps
        // accept.
        String other = post("/driver/auth/login", "&email=nuevo@example.com&clave=" + PASSWORD, null).get("token").getAsString();
        post("/driver/requests/aceptar", "&id=1", other);
        a.findViewById(R.id.circle).performClick();
        waitFor("refused", () -> "El servicio ya fue tomado por otro conductor".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        // The race stays with driver 2.
        assertEquals(2, backend.race(1).get("id_driver").getAsInt());
        // push() takes the next started screen. So getting the group's address proves the repeated
        // race push started no screen before it.
        deliver("request", 1);
        assertEquals("Av. Abancay 500, Lima", text(push("solicitud_grupo", 10), R.id.address));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
