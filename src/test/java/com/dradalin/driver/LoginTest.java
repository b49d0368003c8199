/*
 * Tests the sign-in screen. login launches VLogin and fills the email and password fields. The
 * tests then either press the login button, send the keyboard's done action or open the recovery
 * dialog. They read the outcome through SplashTest.alert, the stored token, or the chain of
 * activities VLogin → VSplash → VMain, following each finishing activity to the next one it
 * started.
 */
package com.dradalin.driver;

import static com.dradalin.driver.SplashTest.alert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dradalin.driver.activities.VLogin;
import com.dradalin.driver.activities.VMain;
import com.dradalin.driver.activities.VSplash;
import com.dradalin.driver.utils.Pref;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {

    /** Email and password sign in; the splash's verify carries the new token and opens the main screen. */
    @Test
    public void signInReachesMainScreen() {
        VLogin login = login(EMAIL, PASSWORD);
        login.findViewById(R.id.login).performClick();
        // The login screen finishes once the server accepts the credentials; next then returns the
        // VSplash it started.
        waitFor("splash", login::isFinishing);
        VSplash splash = next(VSplash.class);
        waitFor("main", splash::isFinishing);
        assertEquals(VMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** An empty field is not sent; a wrong password sent by the keyboard's done shows the server's message. */
    @Test
    public void incompleteAndRefusedSignIn() {
        VLogin login = login(EMAIL, "");
        login.findViewById(R.id.login).performClick();
        assertEquals("Ingresa tu correo y tu contraseña", alert());
        // Closes the empty-field alert so the second attempt's alert is the one read next.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) login.findViewById(R.id.clave)).setText("999999");
        ((EditText) login.findViewById(R.id.clave)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Correo o contraseña incorrectos", alert());
        // A refused sign-in stores no token and starts no activity.
        assertEquals("", Pref.ins(app).getToken());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The recover link asks for the email, prefilled, and shows the server's answer for known and unknown emails. */
    @Test
    public void recoverPassword() {
        VLogin login = login(EMAIL, "");
        assertEquals("Te enviamos un correo para restablecer tu contraseña", recover(login, null));
        assertEquals("El correo no está registrado", recover(login, "nadie@example.com"));
    }

    /**
     * Opens the recovery dialog, keeps the prefilled email when email is null or replaces it
     * otherwise, submits, and returns the alert text the server's answer produced.
     */
    private String recover(VLogin login, String email) {
        login.findViewById(R.id.recover).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Checked on each call: the dialog takes the address currently in the login screen's email
        // field.
        assertEquals(EMAIL, d.getInputEditText().getText().toString());
        if (email != null) d.getInputEditText().setText(email);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        return alert();
    }

    /**
     * Launches a fresh VLogin and types the given credentials without submitting them.
     */
    private VLogin login(String email, String password) {
        VLogin login = launch(VLogin.class, new Intent(app, VLogin.class)).get();
        ((EditText) login.findViewById(R.id.usuario)).setText(email);
        ((EditText) login.findViewById(R.id.clave)).setText(password);
        return login;
    }
}
