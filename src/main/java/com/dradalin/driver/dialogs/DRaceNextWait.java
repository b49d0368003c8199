/*
 * Runs a non-cancellable dialog on a VProcess screen that collects two photos and an optional
 * signature. The dialog keeps no paths of its own: it registers itself on the activity, clears the
 * activity's three temporary paths, and reads them back whenever pathUpdate redraws the check
 * marks. Photos are picked through the image cropper started from the activity, with
 * esperandoFoto2 recording which slot is being filled, while the signature comes back through a
 * DChooseSign callback. The listener hears onAccept once both photos are set, or onCancel.
 */
package com.dradalin.driver.dialogs;

import acs.utils.Acs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dradalin.driver.R;
import com.dradalin.driver.activities.VProcess;
import com.dradalin.driver.utils.Util;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class DRaceNextWait extends Dialog implements View.OnClickListener {

    public interface Listener {
        void onAccept();
        void onCancel();
    }

    // View

    private TextView _choose_photo;
    /**
     * Kept so pathUpdate can restyle the three option rows; each stays null until onCreate runs.
     */
    private TextView _choose_photo2;
    private TextView _choose_sign;

    // Var

    private VProcess ctx;

    /**
     * Gets onAccept after a valid accept, and onCancel when the cancel button cancels the dialog.
     */
    private Listener listener;

    public DRaceNextWait(VProcess ctx, Listener listener) {
        super(ctx, R.style.Dialog);
        this.ctx = ctx;
        this.listener = listener;

        // Registers this dialog on the activity; the dismiss listener below clears the reference
        // again.
        ctx.dRaceNextWait = this;

        // Both photo paths and tmp_path_sign start empty each time a dialog is created.
        ctx.tmp_path_photo = null;
        ctx.tmp_path_photo2 = null;
        ctx.tmp_path_sign = null;
    }

    // Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_race_next_wait);
        // The back key and outside taps do nothing, so the cancel button is the only way to reach
        // the onCancel path.
        setCancelable(false);

        this._choose_photo = findViewById(R.id.choose_photo);
        this._choose_photo2 = findViewById(R.id.choose_photo2);
        this._choose_sign = findViewById(R.id.choose_sign);

        findViewById(R.id.choose_photo).setOnClickListener(this);
        findViewById(R.id.choose_photo2).setOnClickListener(this);
        findViewById(R.id.choose_sign).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.accept).setOnClickListener(this);

        // Runs on every dismissal, after either accept or cancel, so the activity does not keep
        // pointing at a closed dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DRaceNextWait.this.ctx.dRaceNextWait = null;
            }
        });

        // Reached through cancel() from the cancel button, which also dismisses the dialog and so
        // clears the activity's reference.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DRaceNextWait.this.listener.onCancel();
            }
        });

        // Draws the initial state; the constructor has just cleared the paths, so all three rows
        // normally start unchecked.
        pathUpdate();
    }

    // Event

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.choose_photo:
                // The flag is left on the activity while the cropper runs: false marks the first
                // photo slot, and the next case sets it true for the second.
                this.ctx.esperandoFoto2 = false;
                // The cropper is started from the activity rather than the dialog, so its result
                // goes back to the activity; it shows guidelines and asks for a 900 by 900 output.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setRequestedSize(900, 900)
                        .start(this.ctx);
                break;

            case R.id.choose_photo2:
                this.ctx.esperandoFoto2 = true;
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setRequestedSize(900, 900)
                        .start(this.ctx);
                break;

            case R.id.choose_sign:
                DChooseSign.init(this.ctx, new DChooseSign.Listener() {
                    @Override
                    public void onSignPath(String path) {
                        // The signature path is stored on the activity like the photo paths, and
                        // the rows are redrawn at once.
                        DRaceNextWait.this.ctx.tmp_path_sign = path;
                        Log.i(VProcess.TAG, "tmp_path_sign: " + ctx.tmp_path_sign);
                        pathUpdate();
                    }
                });
                break;

            case R.id.cancel:
                cancel();
                break;

            case R.id.accept:
                tapAccept();
                break;
        }
    }

    private void tapAccept() {
        // Both photos must be set, but the signature is not checked, so accept succeeds without
        // one; a null or empty photo path keeps the dialog open with an alert.
        if (Acs.isEmpty(this.ctx.tmp_path_photo)) {
            Util.alert(this.ctx, "Por favor selecciona la Foto 1.");
            return;
        }

        if (Acs.isEmpty(this.ctx.tmp_path_photo2)) {
            Util.alert(this.ctx, "Por favor selecciona la Foto 2.");
            return;
        }

        // The dialog is dismissed first, then the listener continues the flow.
        dismiss();
        listener.onAccept();
    }


    // Custom

    public void pathUpdate() {
        // Passing the current typeface keeps the font family and changes only the style.
        if (this.ctx.tmp_path_photo != null && !this.ctx.tmp_path_photo.isEmpty()) {
            this._choose_photo.setTypeface(this._choose_photo.getTypeface(), Typeface.BOLD);
            this._choose_photo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_photo, 0, R.drawable.ic_check_on, 0);
        } else {
            this._choose_photo.setTypeface(this._choose_photo.getTypeface(), Typeface.NORMAL);
            this._choose_photo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_photo, 0, 0, 0);
        }

        if (this.ctx.tmp_path_photo2 != null && !this.ctx.tmp_path_photo2.isEmpty()) {
            this._choose_photo2.setTypeface(this._choose_photo2.getTypeface(), Typeface.BOLD);
            this._choose_photo2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_photo, 0, R.drawable.ic_check_on, 0);
        } else {
            this._choose_photo2.setTypeface(this._choose_photo2.getTypeface(), Typeface.NORMAL);
            this._choose_photo2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_photo, 0, 0, 0);
        }

        if (this.ctx.tmp_path_sign != null && !this.ctx.tmp_path_sign.isEmpty()) {
            this._choose_sign.setTypeface(this._choose_sign.getTypeface(), Typeface.BOLD);
            this._choose_sign.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sign, 0, R.drawable.ic_check_on, 0);
        } else {
            this._choose_sign.setTypeface(this._choose_sign.getTypeface(), Typeface.NORMAL);
            this._choose_sign.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sign, 0, 0, 0);
        }
    }
}
