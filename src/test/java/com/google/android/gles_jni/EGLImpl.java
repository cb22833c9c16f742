// Test helper: Robolectric has no EGL, and android-all's EGLImpl fails in its native class init.
// The cropper library asks EGL for the largest texture size inside a try; this EGL is no EGL10,
// so its cast fails there and the library keeps its default size.
package com.google.android.gles_jni;

public class EGLImpl implements javax.microedition.khronos.egl.EGL {
}
