package com.elvator.imagepicker;

import androidx.core.content.FileProvider;

/**
 * The FileProvider behind ImagePicker's authority (packageName + ".elvator.imagepicker.fileprovider")
 * that hands camera photos to the camera app; a class of its own, so that it stands in the
 * manifest beside other FileProviders.
 */
public class ImagePickerFileProvider extends FileProvider {
}
