package com.elvator.imagepicker;

import android.net.Uri;

/**
 * ImagePicker's answers: the cropped image as Base64 text with its Uri, a cancel, or a refused
 * permission with the request type that needed it.
 */
public interface OnResultCallbackListener {
    void onResult(String base64, Uri uri);

    void onCancel(String msg);

    void onRefuse(int requestType, String msg);
}
