/*
 * The crop shape and the crop result that ImagePicker works with. The crop screen itself is the
 * served cropper library's (com.canhub.cropper), which CropImage starts and reads.
 */
package com.elvator.imagepicker.crop;

import android.net.Uri;

public class CropImageView {

    public enum CropShape {
        RECTANGLE
    }

    /**
     * The cropped image's Uri, or the error that stopped the crop.
     */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        public CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
