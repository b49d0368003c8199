/*
 * Tests VMain. The first test stores a map point, waits until the private marker field is set,
 * then checks the drawer header and version item. It also checks that camera and marker sit on the
 * stored point, that the location button re-centres there, and that each drawer item starts its
 * screen. The second test advances the main looper's clock to time the automatic VProcess launch
 * while STracker.id_carrera marks a race. The package-level helpers field and map are also used by
 * NotificationsTest.
 */
package com.dradalin.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradalin.driver.activities.ActivityNotifications;
import com.dradalin.driver.activities.ActivitySettings;
import com.dradalin.driver.activities.VEarnings;
import com.dradalin.driver.activities.VMain;
import com.dradalin.driver.activities.VProcess;
import com.dradalin.driver.activities.VRaces;
import com.dradalin.driver.models.Point;
import com.dradalin.driver.services.STracker;
import com.dradalin.driver.utils.Pref;
import com.dradalin.driver.utils.mep.models.MepMarker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;

public class MainScreenTest extends AppTestBase {

    /** The main screen shows the driver in the drawer, the map on the stored point, and its items open their screens. */
    @Test
    public void mainScreenShowsDriverMapAndDrawer() throws Exception {
        signInVerified();
        Pref.ins(app).setPoint(new Point(-12.0464, -77.0428));
        VMain main = launch(VMain.class, new Intent(app, VMain.class)).get();
        // The marker field is set once the map is ready, so polling it keeps the later assertions
        // from running too early.
        waitFor("map", () -> field(main, "marker") != null);
        NavigationView nav = main.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        assertEquals("Carlos Ramos", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals("Toyota Yaris 2018", ((TextView) header.findViewById(R.id.vehicle)).getText().toString());
        assertEquals("ABC-123", ((TextView) header.findViewById(R.id.plate)).getText().toString());
        assertEquals("Versión 2.0.10", nav.getMenu().findItem(R.id.nav_version).getTitle().toString());
        assertShownAt(main, -12.0464, -77.0428);

        // Moves the camera away from the stored point so the location button has something to
        // undo.
        map(main).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(-12.2, -77.1)));
        main.findViewById(R.id.location).performClick();
        assertShownAt(main, -12.0464, -77.0428);

        main.findViewById(R.id.btnDrawer).performClick();
        String[][] items = {{"Mis viajes", VRaces.class.getName()}, {"Ganancias", VEarnings.class.getName()},
                {"Configuración", ActivitySettings.class.getName()}, {"Notificaciones", ActivityNotifications.class.getName()}};
        for (String[] item : items) {
            // Runs queued main-looper work, such as what the previous tap posted, before the next
            // tap.
            shadowOf(Looper.getMainLooper()).idle();
            tap(nav, item[0]);
            assertEquals(item[1], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** VProcess opens by itself 400 ms after start only with a race in progress, and the lock is held meanwhile. */
    @Test
    public void raceInProgressOpensProcess() {
        signInVerified();
        VMain idle = launch(VMain.class, new Intent(app, VMain.class)).get();
        // Two seconds is well past the 400 ms delay, so nothing started here means that no race
        // leaves VMain in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(idle.findViewById(R.id.lock).isEnabled());

        // A static race id, set before launch, is what makes VMain treat a race as in progress.
        STracker.id_carrera = 4;
        VMain main = launch(VMain.class, new Intent(app, VMain.class)).get();
        assertFalse(main.findViewById(R.id.lock).isEnabled());
        // At 300 ms nothing has started yet; the extra 100 ms below brings the clock to 400 ms,
        // when VProcess appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(VProcess.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Compares "lat,lng" strings so a failure shows both coordinates and the doubles must match
     * exactly.
     */
    private static void assertShownAt(VMain main, double lat, double lng) throws Exception {
        LatLng camera = map(main).getCameraPosition().target;
        Point marker = ((MepMarker) field(main, "marker")).getPosition();
        assertEquals(lat + "," + lng, camera.latitude + "," + camera.longitude);
        assertEquals(lat + "," + lng, marker.getLat() + "," + marker.getLng());
    }

    /**
     * The map view is the first child of map_cont, and it keeps the GoogleMap in a private field
     * named "map".
     */
    static GoogleMap map(VMain main) throws Exception {
        return (GoogleMap) field(((ViewGroup) main.findViewById(R.id.map_cont)).getChildAt(0), "map");
    }

    /**
     * getDeclaredField looks only at the object's runtime class, not its superclasses. Reflective
     * failures are rethrown unchecked so callers need no throws clause.
     */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The matched label usually sits on an inner text view while the click listener belongs to an
     * ancestor such as the menu row. The loop climbs parents until it reaches a view with a
     * listener and clicks that one. The first match is used.
     */
    private static void tap(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }
}
