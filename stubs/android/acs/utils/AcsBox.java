// Stand-in for the unserved acs UI library (acs.utils.AcsBox), written from the app's calls.
package acs.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Covers a content area with its loading, empty or error state. */
public class AcsBox extends FrameLayout {

    public interface OnRetryng { void onRetryng(); }

    private final ProgressBar progress;
    private final TextView message;
    private final Button retry;
    private OnRetryng listener;

    public AcsBox(Context ctx) { this(ctx, null); }

    public AcsBox(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        if (getBackground() == null) setBackgroundColor(Color.WHITE);
        setClickable(true); // the content below gets no touches while covered
        LinearLayout col = new LinearLayout(ctx);
        col.setOrientation(LinearLayout.VERTICAL);
        col.setGravity(Gravity.CENTER_HORIZONTAL);
        progress = new ProgressBar(ctx);
        message = new TextView(ctx);
        message.setGravity(Gravity.CENTER);
        retry = new Button(ctx);
        retry.setText("Reintentar");
        retry.setOnClickListener(v -> { if (listener != null) listener.onRetryng(); });
        col.addView(progress);
        col.addView(message);
        col.addView(retry);
        addView(col, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void onRetryng(OnRetryng listener) { this.listener = listener; }

    public void setLoading() { show(true, null, false); }

    public void setEmpty() { show(false, "No hay elementos", false); }

    public void setError() { show(false, "Ha ocurrido un error", true); }

    public void hide() { setVisibility(GONE); }

    private void show(boolean loading, String text, boolean canRetry) {
        progress.setVisibility(loading ? VISIBLE : GONE);
        message.setVisibility(text != null ? VISIBLE : GONE);
        message.setText(text);
        retry.setVisibility(canRetry ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }
}
