package com.dradalin.driver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradalin.backend.Backend;
import com.dradalin.driver.activities.ActivityRequests;
import com.dradalin.driver.controllers.Api;
import com.dradalin.driver.services.SFirebase;
import com.dradalin.driver.services.STracker;
import com.dradalin.driver.utils.Pref;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import butterknife.internal.DebouncingOnClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs the app against the backend stand-in: one server for the run, its seed reloaded and the
 * app's process-wide singletons cleared before each test, as a fresh install would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String EMAIL = "conductor@example.com";
    public static final String PASSWORD = "123456";
    protected static Backend backend;
    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("api.url", backend.url());
        }
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        setStatic(Api.class, "instance", null);
        setStatic(Pref.class, "instance", null);
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        STracker.id_carrera = 0;
        STracker.available = false;
        ((List<?>) getStatic(ActivityRequests.class, "mRaces")).clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        offlinePicasso();
    }

    /** Images never leave the machine: every load fails and shows the error placeholder. */
    private void offlinePicasso() {
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(app).downloader(new Downloader() {
                @Override public Response load(android.net.Uri uri, int networkPolicy) throws IOException {
                    throw new IOException("offline");
                }
                @Override public void shutdown() {}
            }).build());
        } catch (IllegalStateException alreadySet) {
            // one instance serves the whole run
        }
    }

    /** Runs the main looper until the condition holds (requests answer on a worker thread). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("timed out waiting for " + what);
    }

    /** Delivers a push as the push service does: an intent whose "message" extra is the JSON data. */
    protected static void push(String json) {
        Robolectric.buildService(SFirebase.class, new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", json))
                .create().startCommand(0, 1);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The first view under v whose text is s, or null. */
    protected static View findText(View v, String s) {
        if (v instanceof TextView && s.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), s);
                if (f != null) return f;
            }
        return null;
    }

    /** Signs the seeded driver in on the server and stores the token, as VLogin does. */
    protected String signIn(String email) {
        String token = post("/driver/auth/login", "&email=" + email + "&clave=" + PASSWORD, null).get("token").getAsString();
        Pref.ins(app).setToken(token);
        return token;
    }

    /** Signs in and stores the driver and settings, as the splash does after verify. */
    protected void signInVerified() {
        signIn(EMAIL);
        JsonObject first = post("/driver/verify", "&v=35", Pref.ins(app).getToken());
        Pref.ins(app).setString("me", first.get("driver").toString());
        Pref.ins(app).setString("settings", first.get("settings").toString());
    }

    /** A request to the stand-in from outside the app (what another party or the setup does). */
    protected static JsonObject post(String path, String body, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
            c.setDoOutput(true);
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The stand-in's live data, for states another party sets (cancel, payment, edits). */
    protected static JsonObject db() throws Exception {
        Field f = Backend.class.getDeclaredField("db");
        f.setAccessible(true);
        return (JsonObject) f.get(backend);
    }

    protected static JsonObject stored(int id) throws Exception {
        for (JsonElement e : db().getAsJsonArray("carreras"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    /** Starts the activity that the last started intent names, as the system would. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
