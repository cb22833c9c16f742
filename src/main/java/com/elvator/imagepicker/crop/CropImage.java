/*
 * Starts the cropper library's crop screen for an image and reads its result. The screen answers
 * with request code CROP_IMAGE_ACTIVITY_REQUEST_CODE (203).
 */
package com.elvator.imagepicker.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * Reads the crop screen's result Intent; a missing result comes back with a cancel error.
     */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        com.canhub.cropper.CropImageView.CropResult result = new CropImageContract().parseResult(Activity.RESULT_OK, data);
        return new CropImageView.CropResult(result.getUriContent(), result.getError());
    }

    /**
     * The crop screen's settings for one image.
     */
    public static final class ActivityBuilder {
        private final Uri source;
        private final CropImageOptions options = new CropImageOptions();

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            options.multiTouchEnabled = multiTouchEnabled;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            options.cropShape = com.canhub.cropper.CropImageView.CropShape.valueOf(cropShape.name());
            return this;
        }

        /**
         * The cropped image is scaled down to fit within width by height.
         */
        public ActivityBuilder setRequestedSize(int width, int height) {
            options.outputRequestWidth = width;
            options.outputRequestHeight = height;
            options.outputRequestSizeOptions = com.canhub.cropper.CropImageView.RequestSizeOptions.RESIZE_INSIDE;
            return this;
        }

        /**
         * Fixes the crop window to this aspect ratio.
         */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            options.aspectRatioX = aspectRatioX;
            options.aspectRatioY = aspectRatioY;
            options.fixAspectRatio = true;
            return this;
        }

        /**
         * Where the cropped image is written; without it the library writes a file of its own.
         */
        public ActivityBuilder setOutputUri(Uri outputUri) {
            options.customOutputUri = outputUri;
            return this;
        }

        public Intent getIntent(Context context) {
            return new CropImageContract().createIntent(context, new CropImageContractOptions(source, options));
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
