/*
 * Drives the driver sign-up form from login through to the thank-you screen, and checks both ways
 * it refuses. FIELDS and VALUES are parallel arrays, so index 8 is the plate and index 2 the
 * email. fill() copies a value array into the form, and the tests then read the resulting account
 * from the backend. alert() comes from SplashTest.
 */
package com.dradalin.driver;

import static com.dradalin.driver.SplashTest.alert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dradalin.driver.activities.ActivityRegister;
import com.dradalin.driver.activities.ActivityThank;
import com.dradalin.driver.activities.VLogin;
import com.dradalin.driver.activities.VSplash;
import com.dradalin.driver.utils.Pref;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RegisterTest extends AppTestBase {
    /**
     * The order must match VALUES, because fill() pairs the two arrays by index.
     */
    private static final int[] FIELDS = {R.id.nombre, R.id.apellido, R.id.email, R.id.telefono, R.id.clave,
            R.id.marca, R.id.modelo, R.id.ano_fabricacion, R.id.placa};
    private static final String[] VALUES = {"Marta", "Quispe", "marta@example.com", "987111222", "secreta",
            "Hyundai", "Accent", "2019", "MNO-345"};

    /** The register link opens the form; the new account lands on the thank-you screen, whose menu logs out. */
    @Test
    public void newAccountLandsOnThanks() {
        VLogin login = launch(VLogin.class, new Intent(app, VLogin.class)).get();
        login.findViewById(R.id.register).performClick();
        ActivityRegister register = fill(next(ActivityRegister.class), VALUES);
        register.findViewById(R.id.register).performClick();
        // The form finishes once the server has accepted the account and the splash has been
        // started.
        waitFor("splash", register::isFinishing);
        JsonObject d = backend.driver("marta@example.com");
        // A new account is stored in state nuevo, and the splash below sends it to the thank-you
        // screen.
        assertEquals("nuevo", d.get("estado").getAsString());
        assertEquals("secreta", d.get("clave").getAsString());
        assertEquals("MNO-345", d.get("placa").getAsString());
        VSplash splash = next(VSplash.class);
        waitFor("thanks", splash::isFinishing);
        ActivityThank thank = next(ActivityThank.class);
        assertTrue(shadowOf(thank).clickMenuItem(R.id.log_out));
        assertTrue(thank.isFinishing());
        // Logging out leaves an empty stored token and opens login.
        assertEquals("", Pref.ins(app).getToken());
        next(VLogin.class);
    }

    /** An empty field is named and not sent; a known email is refused with the server's message. */
    @Test
    public void incompleteAndKnownEmailRefused() {
        String[] values = VALUES.clone();
        // Index 8 is the plate, so this leaves the Placa field blank.
        values[8] = "";
        ActivityRegister register = fill(launch(ActivityRegister.class, new Intent(app, ActivityRegister.class)).get(), values);
        register.findViewById(R.id.register).performClick();
        assertEquals("Completa el campo Placa", alert());
        // The form moves focus to the blank field it names.
        assertTrue(register.findViewById(R.id.placa).hasFocus());
        ShadowDialog.getLatestDialog().dismiss();
        values[8] = "PQR-678";
        // EMAIL already exists on the backend, so this second attempt passes the form's check and
        // is refused by the server.
        values[2] = EMAIL;
        fill(register, values).findViewById(R.id.register).performClick();
        assertEquals("El correo ya está registrado", alert());
        // Neither attempt created the account, and no screen was opened.
        assertNull(backend.driver("marta@example.com"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private ActivityRegister fill(ActivityRegister register, String[] values) {
        for (int i = 0; i < FIELDS.length; i++) ((EditText) register.findViewById(FIELDS[i])).setText(values[i]);
        return register;
    }
}
