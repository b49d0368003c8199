// Stand-in for the unserved library at.grabner.circleprogress (CircleProgressView), written from the app's calls.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Draws a value against its maximum as an arc, with the value in the middle. */
public class CircleProgressView extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG), bar = new Paint(Paint.ANTI_ALIAS_FLAG),
            text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float max = 100, value;

    public CircleProgressView(Context ctx) { this(ctx, null); }

    /**
     * Here the layout's attributes reach only View, so colours, stroke widths and the maximum are
     * fixed. The library's view reads its cpv_ attributes, such as cpv_maxValue, from the layout.
     */
    public CircleProgressView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setClickable(true);
        track.setStyle(Paint.Style.STROKE);
        track.setColor(Color.LTGRAY);
        bar.setStyle(Paint.Style.STROKE);
        bar.setStrokeCap(Paint.Cap.ROUND);
        bar.setColor(Color.parseColor("#4CAF50"));
        text.setTextAlign(Paint.Align.CENTER);
        text.setColor(Color.DKGRAY);
    }

    public void setMaxValue(float max) { this.max = max; invalidate(); }

    public void setValue(float value) { this.value = value; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()), stroke = size / 12;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = (size - stroke) / 2;
        track.setStrokeWidth(stroke);
        bar.setStrokeWidth(stroke);
        text.setTextSize(size / 3);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, 0, 360, false, track);
        canvas.drawArc(oval, -90, max > 0 ? 360 * Math.min(value, max) / max : 0, false, bar);
        canvas.drawText(String.valueOf(Math.round(value)), cx, cy - (text.ascent() + text.descent()) / 2, text);
    }
}
