// Stand-in for the unserved acs UI library (acs.Toast), written from the app's calls.
package acs;

import android.content.Context;
import android.view.View;

public class Toast {

    /** A short toast for an error, red where the system lets the toast be painted. */
    public static void danger(Context ctx, String msg) {
        android.widget.Toast t = android.widget.Toast.makeText(ctx, msg, android.widget.Toast.LENGTH_SHORT);
        View v = t.getView();
        if (v != null) v.setBackgroundColor(0xFFD32F2F);
        t.show();
    }
}
