package com.dradalin.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dradalin.driver.activities.VLogin;
import com.dradalin.driver.activities.VSplash;

import org.junit.Test;

public class SplashTest extends AppTestBase {

    @Test
    public void launcherWithoutTokenOpensLogin() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(VSplash.class.getName(), launch.getComponent().getClassName());
        VSplash splash = launch(VSplash.class, launch).get();
        waitFor("login", () -> splash.isFinishing());
        VLogin login = next(VLogin.class);
        assertEquals("v2.0.10 (35)", ((TextView) login.findViewById(R.id.version)).getText().toString());
    }
}
