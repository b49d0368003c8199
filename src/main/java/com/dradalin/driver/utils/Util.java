/*
 * Static helpers for the app, plus the HTTP transport that Http uses: paramEncode builds each
 * query pair and getUrlContent opens the connection, puts GET parameters in the URL or POST
 * parameters in the body, and returns the whole response as one string. Other helpers show dialogs
 * and toasts, start store, share and SMS actions, compute great-circle and device distances and a
 * travel time, and format money, stars and names. The only shared state is the static wake lock,
 * taken by lockOn and released by lockOff.
 */
package com.dradalin.driver.utils;

import acs.utils.Acs;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dradalin.driver.listeners.LBoolean;
import com.dradalin.driver.models.Point;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class Util {
    /**
     * Created on the first lockOn and reused afterwards; lockOff releases it but keeps the object.
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * The callback is called once: true for OK, false for Cancel. Back or an outside touch cancels
     * the dialog and reports false.
     */
    public static void alert(final Context context, String title, String msg, boolean cancel, final LBoolean callback) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(title);
        alert.setMessage(msg);

        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (callback != null) callback.onBoolean(true);
            }
        });

        if (cancel) {
            alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (callback != null) callback.onBoolean(false);
                }
            });
        }

        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) callback.onBoolean(false);
            }
        });

        alert.show();
    }

    public static void alert(Context context, String msg, LBoolean callback) {
        Util.alert(context, null, msg, false, callback);
    }

    public static void alert(Context context, String msg) {
        alert(context, null, msg, false, null);
    }

    public static void alert(Context context, int msg) {
        alert(context, context.getString(msg));
    }

    public static void alert(Context context, String title, String msg) {
        alert(context, title, msg, false, null);
    }

    public static void confirm(Context context, String msg, LBoolean callback) {
        alert(context, null, msg, true, callback);
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means none is available.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static String paramEncode(String key, Object value) {
        String encoded = "";
        try {
            // Null values become an empty value and the key itself is not encoded; "q" with "a b"
            // gives "&q=a+b", since URLEncoder turns spaces into '+'.
            encoded = URLEncoder.encode(value == null ? "" : String.valueOf(value), "utf8");
        } catch (Exception ignored) {}

        return "&" + key + "=" + encoded;
    }

    public static String getUrlContent(
            boolean byPost,
            String url,
            String queryParams,
            Map<String, Object> headers
    ) throws Exception {
        String result = "";

        // The parameter string from Http starts with '&', so a GET URL ends up like "...?&a=1".
        if (!byPost && !Acs.isEmpty(queryParams)) {
            url = url + "?" + queryParams;
        }

        Log.i(Http.TAG, "url: " + url + ", byPost: " + byPost);

        URL requestUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();

        // Both timeouts are 300000 ms, five minutes.
        conn.setReadTimeout(300000);
        conn.setConnectTimeout(300000);
        conn.setDoInput(true);
        // Output is enabled only for POST, where the parameters go in the request body.
        conn.setDoOutput(byPost);

        for(Map.Entry<String, Object> entry: headers.entrySet()) {
            // Null header values are sent as empty strings.
            conn.setRequestProperty(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
        }

        if (byPost) {
            conn.setRequestMethod("POST");
            PrintWriter pw = new PrintWriter(conn.getOutputStream());
            pw.write(queryParams);
            pw.close();
        }

        // For an HTTP error status this throws IOException, which DownloadTask reports as a
        // failure.
        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String in;

        while((in = br.readLine()) != null) {
            // Lines are joined without their line breaks, which JSON parsing does not need.
            result = result.concat(in);
        }

        br.close();
        return result;
    }
 
    public static String md5(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            byte[] messageDigest = digest.digest();
 
            // Each byte is masked to 0..255 and written as two hex digits, padding with '0' below
            // 0x10 so 0x0A gives "0a" rather than "a"; the result is always 32 characters.
            StringBuilder hexString = new StringBuilder(2 * messageDigest.length);
            for (byte aMessageDigest : messageDigest) {
                int h = aMessageDigest & 0xFF;
                if (h < 0x10)
                    hexString.append('0');
                hexString.append(Integer.toHexString(h));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

    public static void openPlayStore(Context context, String packageName) {
        // Tries the store app's market: scheme first and falls back to the web page when no app
        // handles it.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static boolean isPackageInstalled(Context context, String packagename) {
        try {
            // A package that is not installed throws NameNotFoundException, which maps to false.
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void sendSMS(String phoneNumber, String message) {
        SmsManager sms = SmsManager.getDefault();
        // No sent or delivery intents are passed, so there is no result report; the app needs the
        // SEND_SMS permission.
        sms.sendTextMessage(phoneNumber, null, message, null, null);
    }

    public static void copyClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
    }

    public static void share(Context context, String text) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, text);
        i.setType("text/plain");
        context.startActivity(i);
    }

    public static String getCoin(String coin, float value) {
        // Two decimals with the locale's separator: "USD" and 12.5 give "USD 12.50" in an English
        // locale.
        return String.format(Locale.getDefault(), "%s %.2f", coin, value);
    }

    public static double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
        double theta = lon1 - lon2;
        // Spherical law of cosines: dist holds the cosine of the central angle between the two
        // points.
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can put the cosine of a zero angle just above 1, where acos gives NaN.
        dist = Math.acos(Math.min(dist, 1));
        dist = rad2deg(dist);
        // A degree of arc is 60 nautical miles and 1.1515 converts that to statute miles; points
        // one degree of latitude apart give 69.09 miles, which "K" turns into about 111.19 km.
        dist = dist * 60 * 1.1515;
        // Units other than "K" and "N" leave the result in statute miles; "N" multiplies by 0.8684
        // to get nautical miles.
        if (unit.equals("K")) {
            dist = dist * 1.609344;
        } else if (unit.equals("N")) {
            dist = dist * 0.8684;
        }
        return (dist);
    }

    public static double distance(Point from, Point to) {
        // Result is in kilometres.
        return distance(from.getLat(), from.getLng(), to.getLat(), to.getLng(), "K");
    }

    public static double duration(Point from, Point to) {
        // Uses the device's distanceMts in metres, not the great-circle formula above.
        double distance = distanceMts(from, to);
        double seconds = distance / 16.6667; // about 60 km/h in m/s

        // Returns minutes: 10000 m gives about 600 s, which is 10 minutes.
        return seconds / 60;
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    public static int getVersionCode() {
        return 35;
    }

    public static String getVersionName() {
        return "2.0.10";
    }

    public static String getFAWStars(int n) {
        String s = "";

        // The loop bounds n itself: n=3 gives three filled and two outline tokens, n<=0 all
        // outline and n>=5 all filled, each token followed by a space.
        for (int i = 1; i <= 5; i++) {
            s += n >= i ? "{faw-star} " : "{faw-star-o} ";
        }

        return s;
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    public static int getInt(String s) {
        try {
            // Null or non-numeric text, and values outside int range, are logged and read as 0.
            return Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    // Random number with the given count of digits; the first digit is never zero
    public static long numRand(int length) {
        Random random = new Random();
        char[] digits = new char[length];
        // nextInt(9) gives 0..8, shifted to '1'..'9', so length 3 yields 100..999.
        digits[0] = (char) (random.nextInt(9) + '1');

        for (int i = 1; i < length; i++) {
            digits[i] = (char) (random.nextInt(10) + '0');
        }

        // length 0 throws on digits[0], and 19 or more digits can exceed long range and make
        // parseLong throw.
        return Long.parseLong(new String(digits));
    }

    public static double distanceMts(double lat1, double lon1, double lat2, double lon2) {
        Location loc1 = new Location("");
        loc1.setLatitude(lat1);
        loc1.setLongitude(lon1);

        Location loc2 = new Location("");
        loc2.setLatitude(lat2);
        loc2.setLongitude(lon2);

        // distanceTo returns metres as a float measured on the WGS84 ellipsoid, widened here to
        // double.
        return loc1.distanceTo(loc2);
    }

    public static double distanceMts(Point from, Point to) {
        return distanceMts(from.getLat(), from.getLng(), to.getLat(), to.getLng());
    }

    public static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    public static String capitalize(String string) {
        if (empty(string)) return "";

        // The first character is upper-cased and the rest lower-cased in the default locale:
        // "hELLO" gives "Hello".
        return string.substring(0, 1).toUpperCase() + string.substring(1).toLowerCase();
    }

    public static void lockOn(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (wakeLock == null) {
            // A full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired.
            wakeLock = manager.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP, "MATH_ALARM");
        }

        // Acquired with no timeout; wake locks count references by default, so each lockOn needs
        // its own lockOff to fully release.
        wakeLock.acquire();
    }

    public static void lockOff() {
        try {
            // Releasing a lock that is not held throws; that is logged rather than passed on.
            if (wakeLock != null) wakeLock.release();
        } catch (Exception e) {
            Log.e("ACS", "Util.lockOff :: ", e);
        }
    }
}
