/*
 * Static shortcuts that each start one fixed activity with an explicit intent and no extras,
 * leaving the calling screen on the back stack beneath it.
 */
package com.dradalin.driver.utils;

import android.content.Context;
import android.content.Intent;

import com.dradalin.driver.activities.ActivityNotifications;
import com.dradalin.driver.activities.ActivityRegister;
import com.dradalin.driver.activities.ActivitySettings;
import com.dradalin.driver.activities.ActivityTerms;
import com.dradalin.driver.activities.ActivityThank;
import com.dradalin.driver.activities.VLogin;

public class Nav {
    /**
     * The intent sets no FLAG_ACTIVITY_NEW_TASK, so the context passed to these methods should be
     * an Activity rather than an application or service context.
     */
    public static void openLogin(Context context) {
        Intent intent = new Intent(context, VLogin.class);
        context.startActivity(intent);
    }

    public static void openRegister(Context context) {
        Intent intent = new Intent(context, ActivityRegister.class);
        context.startActivity(intent);
    }

    public static void openThank(Context context) {
        Intent intent = new Intent(context, ActivityThank.class);
        context.startActivity(intent);
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent(context, ActivitySettings.class);
        context.startActivity(intent);
    }

    public static void openTerms(Context context) {
        Intent intent = new Intent(context, ActivityTerms.class);
        context.startActivity(intent);
    }

    public static void openNotifications(Context context) {
        Intent intent = new Intent(context, ActivityNotifications.class);
        context.startActivity(intent);
    }
}
