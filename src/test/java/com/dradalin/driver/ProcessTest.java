/*
 * End-to-end Robolectric tests of the race screen VProcess against a test backend whose stored
 * race data the tests edit directly. accepted signs in, accepts race 1 over POST and calls start,
 * which initialises FTracker and returns the VProcess it opens. slide presses the AcsLock and
 * waits for its next label. photos fills the photo dialog dRaceNextWait through pick, may draw a
 * signature, submits it and runs UploadService by hand. Wait times are checked by advancing the
 * main looper's clock, and clicks that post dialogs are followed by idle so the dialog exists
 * before it is read.
 */
package com.dradalin.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import acs.utils.AcsLock;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dradalin.driver.activities.VProcess;
import com.dradalin.driver.activities.VSplash;
import com.dradalin.driver.functions.FTracker;
import com.dradalin.driver.utils.Pref;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

import net.gotev.uploadservice.UploadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProcessTest extends AppTestBase {
    /** The driver arrives, uploads photos and signature, completes both stops, rates and finishes. */
    @Test
    public void rideFromArrivalToPayment() throws Exception {
        VProcess p = accepted();
        waitFor("race", () -> "Llegué 1".equals(lockText(p)));
        assertEquals("Ana Díaz", text(p, R.id.nombre));
        assertEquals("Av. Arequipa 2450, Lince", text(p, R.id.org_adr));

        // Sliding at the first stop records arrival; that stop's server state becomes "esperando".
        slide(p, "Ir destino 1");
        assertEquals("esperando", stop(0).get("estado").getAsString());
        photos(p, true);
        JsonObject s = stop(0);
        assertTrue(s.has("pic_foto") && s.has("pic_foto2") && s.has("pic_firma"));

        // Completes stop 0: the screen moves to the next stop's address and the server marks stop
        // 0 "finalizado".
        slide(p, "Finalizar");
        assertEquals("Completar servicio", text(p, R.id.title));
        assertEquals("Av. Larco 1150, Miraflores", text(p, R.id.org_adr));
        assertEquals("finalizado", stop(0).get("estado").getAsString());
        slide(p, "Finalizar");
        assertEquals(View.VISIBLE, p.findViewById(R.id.agregar_parada).getVisibility());
        photos(p, false);
        // null waits only for the lock to be usable again, because the final slide leads to the
        // fare summary and has no next label.
        slide(p, null);

        waitFor("fare", () -> "Resumen de la tarifa".equals(text(p, R.id.title)));
        assertEquals("S/ 16.50", text(p, R.id.monto));
        assertEquals("S/ 2.00", text(p, R.id.py_promo));
        assertEquals(View.GONE, p.findViewById(R.id.py_toll_cont).getVisibility());
        ((RatingBar) p.findViewById(R.id.rating_bar)).setRating(4);
        EditText review = p.findViewById(R.id.review);
        assertEquals(View.VISIBLE, review.getVisibility());
        review.setText("Todo bien");
        p.findViewById(R.id.finish).performClick();
        // FTracker leaving race mode is the signal that payment went through.
        waitFor("end", () -> !FTracker.inRace());
        JsonObject r = backend.race(1);
        assertEquals("pagado", r.get("estado").getAsString());
        assertEquals("Todo bien", r.get("opinion").getAsString());
        assertEquals(4.0, r.get("estrellas").getAsDouble(), 0);
        assertEquals("Se ha completado el servicio", ShadowToast.getTextOfLatestToast());
        assertEquals(VSplash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Completing a stop needs its photos (a new photo dialog asks for both again), the no-show button waits tiempo_no_aparece minutes, the last stop takes another. */
    @Test
    public void stopRules() throws Exception {
        VProcess p = accepted();
        waitFor("race", () -> "Llegué 1".equals(lockText(p)));
        slide(p, "Ir destino 1");
        // The second slide has no photos yet, so it is refused and the stop stays "esperando".
        slide(p, "Ir destino 1");
        assertEquals("Las fotos son requeridas.", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertEquals("esperando", stop(0).get("estado").getAsString());

        View noShow = p.findViewById(R.id.not_appear);
        noShowAfterFiveMinutes(p);
        // Pressing no-show before the photos gives the same refusal as sliding.
        noShow.performClick();
        idle();
        assertEquals("Las fotos son requeridas.", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        p.findViewById(R.id.fotos).performClick();
        pick(p, R.id.choose_photo, Color.RED);
        pick(p, R.id.choose_photo2, Color.BLUE);
        // Cancels after picking both photos; the reopened dialog below needs both again.
        p.dRaceNextWait.findViewById(R.id.cancel).performClick();
        idle();
        p.findViewById(R.id.fotos).performClick();
        pick(p, R.id.choose_photo, Color.RED);
        // Accepting with only photo 1 is refused with a request for photo 2.
        p.dRaceNextWait.findViewById(R.id.accept).performClick();
        assertEquals("Por favor selecciona la Foto 2.", SplashTest.alert());
        SplashTest.ok();
        p.dRaceNextWait.findViewById(R.id.cancel).performClick();
        idle();
        photos(p, false);
        noShow.performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("next stop", () -> "Av. Larco 1150, Miraflores".equals(text(p, R.id.org_adr)));
        assertTrue(stop(0).get("no_aparece").getAsBoolean());
        assertEquals(View.GONE, noShow.getVisibility());

        slide(p, "Finalizar");
        // Adding a stop, once confirmed, grows the race to three stops and hides the button, so
        // only one stop can be added here.
        p.findViewById(R.id.agregar_parada).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("added stop", () -> "Ir destino 2".equals(lockText(p)));
        assertEquals(3, backend.race(1).getAsJsonArray("paradas").size());
        assertEquals(View.GONE, p.findViewById(R.id.agregar_parada).getVisibility());
    }

    /** Arriving at the second stop starts its own counter at 00:00; no-show comes tiempo_no_aparece minutes after that. */
    @Test
    public void eachStopCountsItsOwnWait() throws Exception {
        VProcess p = accepted();
        waitFor("race", () -> "Llegué 1".equals(lockText(p)));
        slide(p, "Ir destino 1");
        // Backdates stop 0's arrival by 303000 ms, which is 5 min 3 s. If that wait leaked into
        // stop 1, its counter would not start at 00:00.
        stored(1).getAsJsonArray("paradas").get(0).getAsJsonObject().addProperty("llegada", System.currentTimeMillis() - 303000);
        photos(p, false);
        slide(p, "Finalizar");
        slide(p, "Finalizar");
        assertEquals("esperando", stop(1).get("estado").getAsString());
        assertEquals("00:00", waited(p));
        noShowAfterFiveMinutes(p);
    }

    /** The driver messages the passenger (a set text and free text), calls, navigates and reads the stop's details. */
    @Test
    public void contactNavigationAndDetails() throws Exception {
        // Gives the client a phone so the call menu offers two numbers: index 0 dials the stop's
        // 999111222 and index 1 dials the client's 014440000.
        db().getAsJsonArray("clientes").get(0).getAsJsonObject().addProperty("telefono", "014440000");
        VProcess p = accepted();
        waitFor("race", () -> "Llegué 1".equals(lockText(p)));
        click(p, R.id.message);
        // Item 0 is the preset "Estoy en camino"; item 3, below, opens a free-text input.
        choose(0);
        waitFor("sent", () -> "Enviado correctamente".equals(ShadowToast.getTextOfLatestToast()));
        click(p, R.id.message);
        choose(3);
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("Estoy en la puerta");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        // Messages reach the server asynchronously, so this waits until both are stored.
        waitFor("free text", () -> backend.race(1).has("mensajes") && backend.race(1).getAsJsonArray("mensajes").size() == 2);
        assertEquals("[\"Estoy en camino\",\"Estoy en la puerta\"]", backend.race(1).get("mensajes").toString());

        for (int i = 0; i < 2; i++) {
            click(p, R.id.call);
            choose(i);
            Intent dial = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals(i == 0 ? "tel:999111222" : "tel:014440000", dial.getDataString());
        }
        Locale locale = Locale.getDefault();
        // A Spanish default locale writes decimals with a comma. Expecting "-12.093100" proves the
        // coordinates are formatted independently of the default locale, which the finally block
        // restores.
        Locale.setDefault(new Locale("es", "ES"));
        try {
            click(p, R.id.navigate);
        } finally {
            Locale.setDefault(locale);
        }
        Intent nav = shadowOf(app).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", nav.getPackage());
        assertEquals("google.navigation:q=-12.093100,-77.046500", nav.getDataString());
        click(p, R.id.info);
        MaterialDialog info = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Detalles", info.getTitleView().getText().toString());
        assertEquals("Nombre: Ana Díaz\nTeléfono: 999111222\nInstrucciones: Tocar el timbre", info.getContentView().getText().toString());
    }

    /** An edit push refreshes the race; a race cancelled or paid on the server, or a request it refuses, ends it. */
    @Test
    public void serverRefreshesOrEndsRace() throws Exception {
        VProcess p = accepted();
        waitFor("race", () -> "Llegué 1".equals(lockText(p)));
        // Edits the stored address, then pushes race_edited carrying the race id in title, so the
        // screen refetches it.
        stored(1).getAsJsonArray("paradas").get(0).getAsJsonObject().addProperty("direccion", "Av. Arequipa 2600, Lince");
        push("{\"type\":\"race_edited\",\"title\":\"1\",\"content\":\"\"}");
        waitFor("refresh", () -> "Av. Arequipa 2600, Lince".equals(text(p, R.id.org_adr)));

        // A race cancelled on the server ends after an alert showing motivo_cancelado.
        stored(1).addProperty("estado", "cancelado");
        stored(1).addProperty("motivo_cancelado", "El cliente canceló");
        push("{\"type\":\"race_edited\",\"title\":\"1\",\"content\":\"\"}");
        endsAfterAlert("El cliente canceló");

        // Starting a race already paid ends it at once with the completion toast.
        stored(1).addProperty("estado", "pagado");
        start(1);
        waitFor("paid", () -> !FTracker.inRace());
        assertEquals("Se ha completado el servicio", ShadowToast.getTextOfLatestToast());
        assertEquals(VSplash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        stored(1).addProperty("estado", "en_camino");
        VProcess q = start(1);
        waitFor("race", () -> "Llegué 1".equals(lockText(q)));
        // Reassigning the race to another driver makes the next lock press fail with the generic
        // error.
        stored(1).addProperty("id_driver", 2);
        ((AcsLock) q.findViewById(R.id.lock)).performClick();
        endsAfterAlert(app.getString(R.string.was_error));

        // An unknown race id gets the server's "not found" message.
        start(99);
        endsAfterAlert("Servicio no encontrado");
    }

    /**
     * The race stays active while the alert is open and ends only when it is confirmed. Exactly
     * one VSplash is then started; the null check rules out a second launch.
     */
    private void endsAfterAlert(String message) {
        waitFor("alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog a = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) a.findViewById(android.R.id.message)).getText().toString());
        assertTrue(FTracker.inRace());
        a.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(FTracker.inRace());
        assertEquals(VSplash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private VProcess accepted() {
        signInVerified();
        // Accepts request 1 with the signed-in driver's token before the race screen opens.
        post("/driver/requests/aceptar", "&id=1", Pref.ins(app).getToken());
        return start(1);
    }

    private VProcess start(int id) {
        // Clears queued activity starts so next returns the VProcess opened below.
        shadowOf(app).clearNextStartedActivities();
        FTracker.initRace(app, id);
        VProcess.open(app);
        return next(VProcess.class);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Clicks the row at the given adapter position in the latest list dialog, then lets its action
     * run.
     */
    private static void choose(int index) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getRecyclerView().findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
    }

    /**
     * The lock is disabled while its request is in flight. The wait ends once it is enabled again
     * and, if then is given, shows that label.
     */
    private void slide(VProcess p, String then) {
        AcsLock lock = p.findViewById(R.id.lock);
        lock.performClick();
        waitFor("lock " + then, () -> lock.isEnabled() && (then == null || then.equals(lockText(p))));
    }

    private void photos(VProcess p, boolean sign) throws Exception {
        p.findViewById(R.id.fotos).performClick();
        idle();
        pick(p, R.id.choose_photo, Color.RED);
        pick(p, R.id.choose_photo2, Color.BLUE);
        if (sign) {
            p.dRaceNextWait.findViewById(R.id.choose_sign).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            View pad = d.findViewById(R.id.sign);
            // Touches are dispatched only after the signature pad has been laid out, so they land
            // inside a real area.
            waitFor("pad", () -> pad.getWidth() > 0);
            long t = SystemClock.uptimeMillis();
            // One stroke from (10,10) through (80,60) to (120,40); all events share time t.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 80, 60, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 120, 40, 0));
            d.findViewById(R.id.accept).performClick();
            // Accepting the pad writes the signature to tmp_path_sign, and a non-empty file proves
            // a stroke was saved.
            assertTrue(new File(p.tmp_path_sign).length() > 0);
        }
        // Clears earlier toasts so the upload-success toast below can't be matched by an old one.
        ShadowToast.reset();
        p.dRaceNextWait.findViewById(R.id.accept).performClick();
        idle();
        // The screen drops its photo dialog reference only when the photos are accepted.
        assertNull("photos refused", p.dRaceNextWait);
        Intent i;
        // Skips other started services until the UploadService request.
        do i = shadowOf(app).getNextStartedService();
        while (!i.getComponent().getClassName().equals(UploadService.class.getName()));
        // The upload service is created and started by hand with startId 1, since the test
        // environment only records service starts.
        Robolectric.buildService(UploadService.class, i).create().startCommand(0, 1);
        waitFor("upload", () -> "La foto se guardó correctamente.".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void pick(VProcess p, int button, int color) throws Exception {
        // A 1200×1000 PNG filled with one colour, named by the colour value so the red and blue
        // picks are different files.
        File png = new File(app.getCacheDir(), "galeria_" + color + ".png");
        Bitmap b = Bitmap.createBitmap(1200, 1000, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(png)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        p.dRaceNextWait.findViewById(button).performClick();
        // The photo button starts the cropper for a result, and the cropper in turn asks for
        // content; the PNG's file Uri answers that request.
        ShadowActivity.IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        Intent get = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        shadowOf(c).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(c.isFinishing());
        // Hands the finished cropper's result code and data back to VProcess as its activity
        // result.
        shadowOf(p).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        idle();
    }

    private JsonObject stop(int index) {
        return backend.race(1).getAsJsonArray("paradas").get(index).getAsJsonObject();
    }

    /** Waits at the stop until 04:59 (no-show hidden), then one more second (shown at tiempo_no_aparece = 5). */
    private static void noShowAfterFiveMinutes(VProcess p) {
        View noShow = p.findViewById(R.id.not_appear);
        // Advances one second at a time, at most 400 times (6 min 40 s), until the counter reads
        // 04:59.
        for (int i = 0; i < 400 && !"04:59".equals(waited(p)); i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("04:59", waited(p));
        assertEquals(View.GONE, noShow.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("05:00", waited(p));
        assertEquals(View.VISIBLE, noShow.getVisibility());
    }

    private static String waited(VProcess p) {
        // The second child of the arrived view holds the "mm:ss" wait counter.
        return ((TextView) ((ViewGroup) p.findViewById(R.id.arrived)).getChildAt(1)).getText().toString();
    }

    private static String lockText(VProcess p) {
        // The AcsLock's first child is the text view that shows its current label.
        return ((TextView) ((AcsLock) p.findViewById(R.id.lock)).getChildAt(0)).getText().toString();
    }

    private static void idle() {
        // Runs main-looper tasks already due without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
