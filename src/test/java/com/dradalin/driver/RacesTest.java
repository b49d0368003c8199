/*
 * Exercises the active-trips list, the group screen and their retry paths against the test
 * backend. accept() first takes races or groups on the server. Each screen is then launched and
 * waited on until its status box hides. Rows are created by laying the list out, and taps are
 * followed to VProcess or VGrupo. Two tests end with tapDuringChange(), which checks that a tap
 * made before the adapter rebinds starts nothing.
 */
package com.dradalin.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dradalin.driver.activities.VGrupo;
import com.dradalin.driver.activities.VProcess;
import com.dradalin.driver.activities.VRaces;
import com.dradalin.driver.controllers.Api;
import com.dradalin.driver.functions.FTracker;
import com.dradalin.driver.services.STracker;
import com.dradalin.driver.utils.Pref;

import org.junit.Test;

public class RacesTest extends AppTestBase {

    /**
     * Takes a race or group on the server as the signed-in driver, using the token the app stored.
     * The path is aceptar for a race id and aceptarGrupo for a group id.
     */
    private void accept(String path, int id) {
        post("/driver/requests/" + path, "&id=" + id, Pref.ins(app).getToken());
    }

    /**
     * Opens the screen for group 10, the group these tests accept.
     */
    private VGrupo group() {
        return launch(VGrupo.class, new Intent(app, VGrupo.class).putExtra(Key.ID, 10)).get();
    }

    private static View row(View screen, int i) {
        // RecyclerView creates row views only during layout. So the list is measured and laid out
        // at a fixed 1080 by 1920 before child i is read. i counts laid-out rows, so it must be
        // within what fits on that size.
        RecyclerView list = screen.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i);
    }

    private static void shows(VProcess p, String stop) {
        // The race screen fills in the pickup address after it loads, so this polls until it
        // matches.
        waitFor("race shown", () -> stop.equals(text(p.getWindow().getDecorView(), R.id.org_adr)));
    }

    private static View loaded(android.app.Activity a) {
        // The status box covers loading, empty and error states and is hidden once data has
        // loaded, so GONE marks the list as ready.
        View box = a.findViewById(R.id.box);
        waitFor("list", () -> box.getVisibility() == View.GONE);
        return a.getWindow().getDecorView();
    }

    /** The driver's accepted race and group are listed; a race opens in VProcess, a group in VGrupo. */
    @Test
    public void activeTripsOpenTheRaceOrTheGroup() {
        signInVerified();
        accept("aceptar", 1);
        accept("aceptarGrupo", 10);
        View screen = loaded(launch(VRaces.class, new Intent(app, VRaces.class)).get());
        View race = row(screen, 0);
        assertEquals("Servicio inmediato", text(race, R.id.time));
        assertEquals("Av. Arequipa 2450, Lince", text(race, R.id.org));
        assertEquals("Av. Larco 1150, Miraflores", text(race, R.id.dst));
        assertEquals("En camino", text(race, R.id.state));
        assertEquals("Grupo 10", text(row(screen, 1), R.id.time));
        race.findViewById(R.id.cont).performClick();
        // Opening a race records its id for tracking and starts the tracker with the init-race
        // action before VProcess opens.
        assertEquals(1, FTracker.id_carrera());
        assertEquals(STracker.ACTION_INIT_RACE, shadowOf(app).getNextStartedService().getAction());
        shows(next(VProcess.class), "Av. Arequipa 2450, Lince");
        // Row 1 is the accepted group, so its tap opens VGrupo rather than a race.
        row(screen, 1).findViewById(R.id.cont).performClick();
        assertEquals("Reparto Centro", text(loaded(next(VGrupo.class)), R.id.nombre));
        tapDuringChange(screen, race);
    }

    /** No trips shows the empty state; a refused request shows the error, and retry loads again. */
    @Test
    public void emptyListAndFailureWithRetry() {
        signInVerified();
        View empty = launch(VRaces.class, new Intent(app, VRaces.class)).get().findViewById(R.id.box);
        waitFor("empty", () -> hasText(empty, "No hay elementos"));
        accept("aceptar", 1);
        String token = Pref.ins(app).getToken();
        // A token the server refuses is swapped in, and the Api is reloaded so the screen's
        // request carries it. The real token is restored the same way before retry.
        Pref.ins(app).setToken("caducado");
        Api.ins(app).reload();
        View box = launch(VRaces.class, new Intent(app, VRaces.class)).get().findViewById(R.id.box);
        waitFor("error", () -> hasText(box, "Reintentar"));
        Pref.ins(app).setToken(token);
        Api.ins(app).reload();
        // Retry reloads with the valid token, so the box hides once the list arrives.
        findText(box, "Reintentar").performClick();
        waitFor("list", () -> box.getVisibility() == View.GONE);
    }

    /** An accepted group shows its name, start and races; tapping a race loads it and opens VProcess. */
    @Test
    public void groupListsItsRacesAndOpensOne() {
        signInVerified();
        accept("aceptarGrupo", 10);
        View screen = loaded(group());
        assertEquals("Reparto Centro", text(screen, R.id.nombre));
        assertEquals("Av. Abancay 500, Lima", text(screen, R.id.direccion));
        View first = row(screen, 0);
        assertEquals("1", text(first, R.id.orden));
        assertEquals("Jr. Lampa 820, Lima", text(first, R.id.dst));
        assertEquals("Nombre: Rosa Vega\nTeléfono: 999555666", text(first, R.id.info));
        assertEquals("Av. Arenales 1200, Jesús María", text(row(screen, 1), R.id.dst));
        first.findViewById(R.id.cont).performClick();
        // Tapping a group race loads it from the server before the race screen opens. So the test
        // waits for the tracked race id to become 2, the race shown in row 0.
        waitFor("race", () -> FTracker.id_carrera() == 2);
        shows(next(VProcess.class), "Jr. Lampa 820, Lima");
        tapDuringChange(screen, first);
    }

    /** A group the driver does not hold shows the error with retry, which loads it once accepted. */
    @Test
    public void groupNotHeldShowsRetry() {
        signInVerified();
        // Group 10 is not accepted yet, so loading it is refused and the box shows the retry
        // option.
        View box = group().findViewById(R.id.box);
        waitFor("error", () -> hasText(box, "Reintentar"));
        accept("aceptarGrupo", 10);
        findText(box, "Reintentar").performClick();
        waitFor("group", () -> box.getVisibility() == View.GONE);
    }

    /** A row tapped while a data-set change is still pending (its position unknown) opens nothing. */
    private void tapDuringChange(View screen, View row) {
        ((RecyclerView) screen.findViewById(R.id.list)).getAdapter().notifyDataSetChanged();
        row.findViewById(R.id.cont).performClick();
        // Runs anything the tap posted, so any started activity would be recorded before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * A view holding the text counts only when it exists and is actually shown, so a hidden box
     * does not match.
     */
    private static boolean hasText(View root, String s) {
        View v = findText(root, s);
        return v != null && v.isShown();
    }

}
