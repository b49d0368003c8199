/*
 * Lets the driver draw a signature in a dialog and turns it into a PNG file for a VProcess screen.
 * SignView keeps finished strokes on an off-screen white bitmap and the stroke in progress in a
 * path, drawing both each frame. The buttons clear the drawing or dismiss the dialog. Accept
 * refuses an empty pad; otherwise it saves the bitmap to a fresh cache file, dismisses, and passes
 * the file's absolute path to the listener.
 */
package com.dradalin.driver.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradalin.driver.R;
import com.dradalin.driver.activities.VProcess;
import com.dradalin.driver.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The driver signs with a finger. Accept saves the signature as a PNG in the cache dir and hands
 * its path to the Listener.
 */
public class DChooseSign extends Dialog implements View.OnClickListener {

    public interface Listener {
        void onSignPath(String path);
    }

    private VProcess ctx;
    private Listener listener;
    private SignView _sign;

    /**
     * Builds and shows the dialog in one call; the listener hears from it only after a successful
     * save.
     */
    public static void init(VProcess ctx, Listener listener) {
        new DChooseSign(ctx, listener).show();
    }

    public DChooseSign(VProcess ctx, Listener listener) {
        super(ctx, R.style.Dialog);
        this.ctx = ctx;
        this.listener = listener;
    }

    // Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_choose_sign);

        _sign = (SignView) findViewById(R.id.sign);
        findViewById(R.id.clear).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.accept).setOnClickListener(this);
    }

    // Event

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                _sign.clear();
                break;

            case R.id.cancel:
                dismiss();
                break;

            case R.id.accept:
                tapAccept();
                break;
        }
    }

    private void tapAccept() {
        // signed is set by the first finished stroke and reset by clear, so an untouched pad or a
        // just-cleared one is refused.
        if (!_sign.hasSign()) {
            Util.alert(ctx, "Por favor firma dentro del recuadro.");
            return;
        }

        // A new name each time, so an earlier signature of the same race is not overwritten.
        File file = new File(ctx.getCacheDir(), "firma_" + System.currentTimeMillis() + ".png");
        try {
            _sign.save(file);
        } catch (IOException e) {
            Util.alert(ctx, "No se pudo guardar la firma.");
            return;
        }

        dismiss();
        listener.onSignPath(file.getAbsolutePath());
    }

    /**
     * Records finger strokes: the stroke in progress lives in a Path and each finished stroke is
     * drawn onto a white Bitmap, which is what gets saved.
     */
    public static class SignView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private Bitmap bitmap;
        private Canvas canvas;
        private boolean signed = false;

        public SignView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Three density-independent pixels: on a screen with density 2 the stroke is 6 pixels
            // wide.
            paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The bitmap and its canvas exist only once layout gives the view a size, so clear and
            // save rely on that. A later resize makes a new blank bitmap and drops what was drawn.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            clear();
        }

        @Override
        protected void onDraw(Canvas c) {
            // Finished strokes come from the bitmap, and the live stroke is painted over them from
            // the path.
            c.drawBitmap(bitmap, 0, 0, null);
            c.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();

            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    break;

                case MotionEvent.ACTION_MOVE:
                    path.lineTo(x, y);
                    break;

                case MotionEvent.ACTION_UP:
                    // A tap with no move still leaves a dot thanks to the round cap.
                    path.lineTo(x, y);
                    canvas.drawPath(path, paint);
                    path.reset();
                    signed = true;
                    break;
            }

            invalidate();
            // Returning true claims the gesture, which is what brings the move and up events after
            // the down.
            return true;
        }

        public void clear() {
            // Painting white over the whole bitmap erases the strokes and gives the saved PNG a
            // white background instead of transparency.
            canvas.drawColor(Color.WHITE);
            path.reset();
            signed = false;
            invalidate();
        }

        public boolean hasSign() {
            return signed;
        }

        public void save(File file) throws IOException {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality of 100 has no effect; the stream is closed in
                // finally even if compressing throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        }
    }
}
