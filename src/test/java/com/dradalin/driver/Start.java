/*
 * Drives a first launch by hand under Robolectric: the package's launch intent builds VSplash, the
 * next activity it starts is built as DexterActivity and answered with all three permissions
 * granted, and the activity started after that is built from the class name in its intent.
 * Robolectric only records the activities an app starts, so each step takes its intent from the
 * shadow's queue, and the steps must run in this order. The screen the app settles on has its
 * visible texts printed and its decor view drawn into a PNG.
 */
package com.dradalin.driver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradalin.driver.activities.VSplash;
import com.karumi.dexter.DexterActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -B test -Dtest=Start`. Runs the app against the backend stand-in as a fresh
 * install: the launcher opens VSplash, the driver grants the permissions it asks for, and it prints
 * where the app settles and writes that screen to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {
    /**
     * The same array is denied, granted and passed to the result callback, so its order lines up
     * with the three-entry grant array below.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in at " + backend.url());
        // Denied before launch, so the app starts with none of them granted.
        shadowOf(app).denyPermissions(PERMISSIONS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(VSplash.class, launch).setup();
        // The intent VSplash fired is taken from the queue and is expected to be Dexter's prompt.
        Intent prompt = shadowOf(app).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, prompt).setup().get();
        // Granted in the shadow before the callback, so any permission check that follows the
        // callback already sees them granted.
        shadowOf(app).grantPermissions(PERMISSIONS);
        int granted = PackageManager.PERMISSION_GRANTED;
        // Delivers the answer as if the user had granted all three; 42 is passed as the request
        // code, and each result lines up with PERMISSIONS.
        dexter.onRequestPermissionsResult(42, PERMISSIONS, new int[]{granted, granted, granted});
        // A one-element array lets the lambda below keep the intent it dequeued, since a lambda
        // cannot assign a local variable.
        Intent[] settled = new Intent[1];
        // Each poll dequeues one intent, and the first non-null one is kept, so the screen built
        // is the first activity started after the grant.
        waitFor("the app to settle", () -> (settled[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The class is found by name, so this works for whichever activity the app lands on;
        // asSubclass throws ClassCastException if that class is not an Activity.
        Activity screen = Robolectric.buildActivity(
                Class.forName(settled[0].getComponent().getClassName()).asSubclass(Activity.class), settled[0]).setup().get();
        System.out.println("Settled on " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // The size is whatever layout gave the decor view during setup; Android's createBitmap
        // throws on a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
    }

    /**
     * Walks the tree depth first in child order; a view that is not VISIBLE is skipped along with
     * all its children, so INVISIBLE and GONE subtrees print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextView subclasses, so their texts print too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
