// Stand-in for the unserved image cropper (com.theartofdev.edmodo:android-image-cropper): CropImage
// starts CropImageActivity, which lets the driver pick an image and hands its Uri back through
// onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static final String EXTRA_WIDTH = "crop_width";
    static final String EXTRA_HEIGHT = "crop_height";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result carried by the Intent that CropImageActivity finishes with; null when there is none. */
    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? new ActivityResult(data.getData()) : null;
    }

    /** Options for one pick, then start(). */
    public static final class ActivityBuilder {
        private int width;
        private int height;

        /** Kept for the caller's chain; this stand-in draws no crop overlay. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /** The picked image is scaled down to fit width x height (0 keeps its size). */
        public ActivityBuilder setRequestedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** The result comes back to activity.onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        public void start(Activity activity) {
            Intent i = new Intent(activity, CropImageActivity.class);
            i.putExtra(EXTRA_WIDTH, width);
            i.putExtra(EXTRA_HEIGHT, height);
            activity.startActivityForResult(i, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** The picked and scaled image, as a file Uri in the cache dir. */
    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
