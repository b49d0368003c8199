// Stand-in for the unserved acs UI library (acs.Text), written from the app's calls.
package acs;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import acs.utils.Acs;

/** A label that can paint a rounded background of a given colour. */
public class Text extends TextView {

    public Text(Context ctx) { super(ctx); }

    public Text(Context ctx, AttributeSet attrs) { super(ctx, attrs); }

    public void setBgColor(int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(Acs.px(getContext(), 8));
        setBackground(bg);
    }
}
