/*
 * Decides whether the app is running on an emulator by testing the build fingerprint, model,
 * manufacturer, hardware, product, brand and device against fixed prefixes and substrings; one
 * match is enough to return true.
 */
package utils;

import android.content.Context;
import android.os.Build;

/**
 * Emulator check from the build properties the common emulators report.
 */
public class EmutorUtils {

    public static boolean isEmulator(Context context) {
        // Nulls are swapped out before matching, so the startsWith and contains calls never run on
        // null. BRAND and DEVICE go through String.valueOf instead, which turns null into text
        // that fails the generic prefix test.
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE;
        String product = Build.PRODUCT == null ? "" : Build.PRODUCT;
        // Brand and device count only as a pair: a generic brand alone, with any other device
        // name, does not match.
        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk") || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || "Genymotion".equals(Build.MANUFACTURER)
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")
                || product.startsWith("sdk") || product.contains("emulator") || product.contains("simulator")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))) {
            return true;
        }
        return false;
    }
}
