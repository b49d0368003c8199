// Stand-in for the unserved acs UI library (acs.utils.AcsLock), written from the app's calls.
package acs.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A lock the driver moves to on and back to off (a tap moves its thumb to the other end).
 * Only the driver's moves are reported; setState/setOff are not.
 */
public class AcsLock extends LinearLayout {

    public interface OnLock { void onLock(AcsLock lock, boolean state); }

    private static final int ON = Color.parseColor("#4CAF50");
    private final TextView thumb;
    private final GradientDrawable track = new GradientDrawable(), dot = new GradientDrawable();
    private boolean state;
    private OnLock listener;
    private int bgOff = Color.GRAY, textOff = Color.DKGRAY, iconOff = Color.GRAY;

    public AcsLock(Context ctx) { this(ctx, null); }

    public AcsLock(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setClickable(true);
        int p = Acs.px(ctx, 4);
        setPadding(p, p, p, p);
        track.setCornerRadius(Acs.px(ctx, 24));
        setBackground(track);
        thumb = new TextView(ctx);
        GradientDrawable pill = new GradientDrawable();
        pill.setColor(Color.WHITE);
        pill.setCornerRadius(Acs.px(ctx, 20));
        thumb.setBackground(pill);
        thumb.setGravity(Gravity.CENTER);
        thumb.setPadding(4 * p, 2 * p, 4 * p, 2 * p);
        thumb.setCompoundDrawablePadding(2 * p);
        dot.setShape(GradientDrawable.OVAL);
        dot.setSize(3 * p, 3 * p);
        thumb.setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
        addView(thumb);
        refresh();
    }

    /** The driver's move: toggles and reports, unless disabled. */
    @Override
    public boolean performClick() {
        if (!isEnabled()) return false;
        state = !state;
        refresh();
        boolean handled = super.performClick();
        if (listener != null) listener.onLock(this, state);
        return handled;
    }

    public void onUnlock(OnLock listener) { this.listener = listener; }

    public void setState(boolean on) { state = on; refresh(); }

    public void setOff() { setState(false); }

    public void setThumbTextOff(String s) { thumb.setText(s); }

    public void setBgColorOffRes(@ColorRes int res) { bgOff = color(res); refresh(); }

    public void setThumbTextColorOffRes(@ColorRes int res) { textOff = color(res); refresh(); }

    public void setThumbIconColorOffRes(@ColorRes int res) { iconOff = color(res); refresh(); }

    private int color(int res) { return ContextCompat.getColor(getContext(), res); }

    private void refresh() {
        setGravity((state ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        track.setColor(state ? ON : bgOff);
        thumb.setTextColor(state ? ON : textOff);
        dot.setColor(state ? ON : iconOff);
    }
}
