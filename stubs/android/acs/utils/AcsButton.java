// Stand-in for the unserved acs UI library (acs.utils.AcsButton), written from the app's calls.
package acs.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A button with an icon (android:src) and/or a text (android:text) that can show a loading wheel. */
public class AcsButton extends LinearLayout {

    private final ImageView icon;
    private final TextView text;
    private final ProgressBar progress;
    private boolean loading, iconVisible = true, textVisible = true;
    private GradientDrawable border;

    public AcsButton(Context ctx) { this(ctx, null); }

    public AcsButton(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        icon = new ImageView(ctx);
        text = new TextView(ctx);
        progress = new ProgressBar(ctx, null, android.R.attr.progressBarStyleSmall);
        // sorted ids: src < text
        TypedArray a = ctx.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        icon.setImageDrawable(a.getDrawable(0));
        text.setText(a.getText(1));
        a.recycle();
        text.setPadding(Acs.px(ctx, 4), 0, Acs.px(ctx, 4), 0);
        addView(icon);
        addView(text);
        addView(progress);
        refresh();
    }

    public void setLoading() { loading = true; refresh(); }

    public void hideLoading() { loading = false; refresh(); }

    public void setIconVisible(boolean visible) { iconVisible = visible; refresh(); }

    public void setTextVisible(boolean visible) { textVisible = visible; refresh(); }

    public void setText(CharSequence s) { text.setText(s); refresh(); }

    /** Draws a stroke of this colour around the button, keeping a plain background colour as fill. */
    public void setBorderColor(int color) {
        if (border == null) {
            border = new GradientDrawable();
            border.setCornerRadius(Acs.px(getContext(), 4));
            if (getBackground() instanceof ColorDrawable) border.setColor(((ColorDrawable) getBackground()).getColor());
            setBackground(border);
        }
        border.setStroke(Acs.px(getContext(), 2), color);
    }

    private void refresh() {
        progress.setVisibility(loading ? VISIBLE : GONE);
        icon.setVisibility(!loading && iconVisible && icon.getDrawable() != null ? VISIBLE : GONE);
        text.setVisibility(!loading && textVisible && text.length() > 0 ? VISIBLE : GONE);
    }
}
