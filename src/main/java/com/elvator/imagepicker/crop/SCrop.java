/*
 * Opens the crop screen for a picked image, set up by the ImagePicker.Callback's cropConfig. The
 * result comes back to the activity's onActivityResult with request code 203.
 */
package com.elvator.imagepicker.crop;

import android.app.Activity;
import android.net.Uri;

import com.elvator.imagepicker.ImagePicker;

public class SCrop {

    public static void startCrop(Activity activity, Uri uri, ImagePicker.Callback callback) {
        CropImage.ActivityBuilder builder = CropImage.activity(uri);
        callback.cropConfig(builder);
        builder.start(activity);
    }
}
