// Stand-in for the unserved image cropper (com.theartofdev.edmodo:android-image-cropper): only the
// Guidelines choice that callers pass to CropImage's builder.
package com.theartofdev.edmodo.cropper;

/** Holder of the crop-overlay guideline modes. */
public class CropImageView {

    /** When the crop overlay shows its guidelines. */
    public enum Guidelines { OFF, ON_TOUCH, ON }
}
