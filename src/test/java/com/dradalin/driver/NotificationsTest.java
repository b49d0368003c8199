/*
 * Tests push handling and the notification list screen. push delivers a JSON payload. The tests
 * read the resulting system notification by its id, 101 for a notice and 102 for a client message,
 * and replay its content intent. They then check how ActivityNotifications loads rows, opens a
 * notice, handles back, recovers from a failed load and shows its empty state.
 */
package com.dradalin.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dradalin.driver.activities.ActivityNotifications;
import com.dradalin.driver.activities.VProcess;
import com.dradalin.driver.controllers.Api;
import com.dradalin.driver.services.STracker;

import org.junit.Test;

public class NotificationsTest extends AppTestBase {

    /** A pushed notice becomes a system notification that opens the list; a notice opens and back closes it. */
    @Test
    public void pushOpensNotificationsList() {
        signInVerified();
        push("{\"type\":\"info\",\"title\":\"Aviso\",\"content\":\"Mañana hay mantenimiento\"}");
        // Notices are posted under id 101.
        Notification n = shadowOf(notifications()).getNotification(101);
        assertEquals("Aviso", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Mañana hay mantenimiento", n.extras.getString(Notification.EXTRA_TEXT));
        // Launching with the PendingIntent's saved intent reproduces the user tapping the
        // notification.
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        ActivityNotifications list = launch(ActivityNotifications.class, tapped).get();

        RecyclerView rows = list.findViewById(R.id.list);
        // The list is filled asynchronously; two rows are the notices this account has.
        waitFor("the list", () -> rows.getChildCount() == 2);
        assertEquals("Bienvenido", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.loading).getVisibility());
        rows.getChildAt(1).performClick();
        // The opened notice's body lives in the private mContent view.
        TextView content = (TextView) MainScreenTest.field(list, "mContent");
        assertEquals("Nueva tarifa", list.getTitle().toString());
        assertEquals("La espera se cobra a S/ 0.50 por minuto.", content.getText().toString());
        // Back from an opened notice hides its content and restores the list title instead of
        // finishing the activity.
        list.onBackPressed();
        assertEquals(View.GONE, content.getVisibility());
        assertEquals("Notificaciones", list.getTitle().toString());
        assertFalse(list.isFinishing());
    }

    /** A failed load offers a retry that loads the list; an account without notices sees the empty message. */
    @Test
    public void failedLoadRetriesAndEmptyListSaysSo() {
        signIn(EMAIL);
        // Sends HTTP through a proxy on the local discard port, so the first load fails. An empty
        // nonProxyHosts keeps local hosts from bypassing the proxy, which they would under the
        // JVM's default exclusions.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        System.setProperty("http.nonProxyHosts", "");
        ActivityNotifications list;
        try {
            list = launch(ActivityNotifications.class, new Intent(app, ActivityNotifications.class)).get();
            waitFor("the retry", () -> list.findViewById(R.id.retrying).getVisibility() == View.VISIBLE);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
        list.findViewById(R.id.retrying_btn).performClick();
        RecyclerView rows = list.findViewById(R.id.list);
        waitFor("the list", () -> rows.getChildCount() == 2);
        assertEquals(View.GONE, list.findViewById(R.id.retrying).getVisibility());

        signIn("nuevo@example.com");
        // Reloaded after switching to an account that has no notices, before the list is opened
        // again.
        Api.ins(app).reload();
        ActivityNotifications empty = launch(ActivityNotifications.class, new Intent(app, ActivityNotifications.class)).get();
        waitFor("the empty message", () -> empty.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    }

    /** A client's message notifies only during a race and opens VProcess; pushes without a session are dropped. */
    @Test
    public void clientMessageNotifiesOnlyDuringRace() {
        // Pushed before any sign-in; the empty check below covers this push as well as the client
        // message that follows.
        push("{\"type\":\"info\",\"title\":\"Aviso\",\"content\":\"Hola\"}");
        signInVerified();
        push("{\"type\":\"message_client\",\"title\":\"Estoy en la puerta\"}");
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        STracker.id_carrera = 4;
        push("{\"type\":\"message_client\",\"title\":\"Estoy en la puerta\"}");
        // Client messages use id 102, and their tap opens the race screen.
        Notification n = shadowOf(notifications()).getNotification(102);
        assertEquals("Estoy en la puerta", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(VProcess.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Exactly one notification exists: the dropped pushes left nothing behind.
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }
}
