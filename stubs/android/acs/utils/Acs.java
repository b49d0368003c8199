// Stand-in for the unserved acs UI library (acs.utils.Acs), written from the app's calls.
package acs.utils;

import android.content.Context;

public class Acs {

    /** True when the text is null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Density-independent pixels to pixels on this screen. */
    public static int px(Context ctx, int dp) {
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }
}
