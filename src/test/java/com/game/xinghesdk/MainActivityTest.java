/*
 * Exercises MainActivity's Unity-facing methods on an activity set up fresh before each test. The
 * areas covered are the backend file and command line, the full-screen flag, window padding,
 * permission types, notch rectangles, the app-store fallback, emulator detection and the backend
 * setting. Padding and inset changes run on the UI thread, so those checks idle the main looper
 * before reading.
 */
package com.game.xinghesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import utils.GraphicsUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        // The extra is the command line for Unity; startup appends a -force-gles flag to it, which
        // the first test matches.
        Intent intent = new Intent().putExtra("unity", "-logFile game.log");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void startWritesGraphicsDefaultAndHandsTheArgumentToUnity() throws Exception {
        File config = new File(activity.getExternalFilesDir(null), "unity_graphics_backend.txt");
        // After a fresh start the backend file holds the GLES 3.1 constant.
        assertEquals(GraphicsUtils.BACKEND_GLES31, new String(Files.readAllBytes(config.toPath())));
        String cmdLine = activity.getIntent().getStringExtra("unity");
        assertTrue(cmdLine, cmdLine.matches("-logFile game\\.log -force-gles(2|3|31)"));
    }

    @Test
    public void fullScreenFlagIsSavedAndReadBack() {
        assertFalse(activity.IsFullScreenMode());
        assertTrue(activity.SetFullScreenMode(true));
        assertTrue(activity.IsFullScreenMode());
        assertTrue(activity.SetFullScreenMode(false));
        assertFalse(activity.IsFullScreenMode());
    }

    @Test
    public void windowPaddingInPixelsAndPercent() {
        View decor = activity.getWindow().getDecorView();
        // Arguments run left, right, top, bottom, as the checks below show, not the View order of
        // left, top, right, bottom.
        activity.SetWindowPadding(1, 2, 3, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, decor.getPaddingLeft());
        assertEquals(2, decor.getPaddingRight());
        assertEquals(3, decor.getPaddingTop());
        assertEquals(4, decor.getPaddingBottom());

        int width = decor.getWidth();
        int height = decor.getHeight();
        assertTrue(width > 0 && height > 0);
        // Fractions scale horizontal sides by the decor width and vertical ones by its height,
        // truncated: a 480-pixel-wide view gives a left padding of 48.
        activity.SetWindowPaddingPercent(0.1f, 0f, 0.2f, 0f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((int) (width * 0.1f), decor.getPaddingLeft());
        assertEquals((int) (height * 0.2f), decor.getPaddingTop());

        // Direction 3 is the bottom, in the same left, right, top, bottom order; the other sides
        // keep their earlier values.
        activity.SetWindowDirectionPaddingPercent(3, 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((int) (width * 0.1f), decor.getPaddingLeft());
        assertEquals((int) (height * 0.5f), decor.getPaddingBottom());

        // Calls made before the UI thread runs take effect in their order.
        activity.SetWindowDirectionPaddingPercent(0, 0.2f);
        activity.SetWindowPaddingPercent(0f, 0f, 0f, 0f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, decor.getPaddingLeft());
    }

    @Test
    public void permissionCheckAndRequestByType() {
        assertFalse(activity.IsPermissionTypeGranted(1));
        activity.OnRequestPermissionType(1);
        // Type 1 maps to the CAMERA permission and is requested with 1 as its request code; an
        // unknown type reads as not granted.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(activity.IsPermissionTypeGranted(1));
        assertFalse(activity.IsPermissionTypeGranted(99));
    }

    @Test
    public void notchRectsAreReportedAsJson() throws Exception {
        // Before any insets arrive, no cutout is known, so the result is an empty JSON array.
        assertEquals("[]", activity.OnRequestNotchRects());
        Rect notch = new Rect(100, 0, 200, 40);
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setDisplayCutout(new DisplayCutoutCompat(new Rect(0, 40, 0, 0), Collections.singletonList(notch)))
                .setInsets(WindowInsetsCompat.Type.displayCutout(), Insets.of(0, 40, 0, 0))
                .build();
        // The insets carry a notch from x 100 to 200 along the top edge with a 40-pixel safe
        // inset; the activity must report those bounds and pad the decor top by that inset.
        ViewCompat.dispatchApplyWindowInsets(activity.getWindow().getDecorView(), insets);
        shadowOf(Looper.getMainLooper()).idle();

        JSONArray rects = new JSONArray(activity.OnRequestNotchRects());
        assertEquals(1, rects.length());
        assertEquals(100, rects.getJSONObject(0).getInt("left"));
        assertEquals(200, rects.getJSONObject(0).getInt("right"));
        assertEquals(40, rects.getJSONObject(0).getInt("bottom"));
        assertEquals(40, activity.getWindow().getDecorView().getPaddingTop());
    }

    @Test
    public void appStoreWithoutAnyStoreShowsTheToast() {
        activity.openAppStore();
        // Robolectric resolves no store or browser activity here, so the call falls back to the
        // toast and starts nothing.
        assertEquals("您没安装应用市场，连浏览器也没有", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emulatorCheck() {
        assertFalse(activity.isEmulator());
        // A generic SDK build fingerprint is enough to turn the check on; the default Robolectric
        // build reads as a device.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:14/UE1A/1:userdebug/dev-keys");
        assertTrue(activity.isEmulator());
    }

    @Test
    public void graphicsBackendConfigGetAndSet() {
        assertEquals("GLES31", activity.GetGraphicsBackendConfig());
        // Names match without regard to case and read back in a set spelling; an unknown name
        // returns false and keeps the old value, and an empty one restores GLES31.
        assertTrue(activity.SetGraphicsBackendConfig("vulkan"));
        assertEquals("Vulkan", activity.GetGraphicsBackendConfig());
        assertFalse(activity.SetGraphicsBackendConfig("Metal"));
        assertEquals("Vulkan", activity.GetGraphicsBackendConfig());
        assertTrue(activity.SetGraphicsBackendConfig(""));
        assertEquals("GLES31", activity.GetGraphicsBackendConfig());
    }

    @Test
    public void vulkanVersionIsReadFromItsPackedFeatureVersion() {
        FeatureInfo vulkan = new FeatureInfo();
        vulkan.name = PackageManager.FEATURE_VULKAN_HARDWARE_VERSION;
        // The feature version is the packed Vulkan API version, and this value must read back as
        // 1.1.
        vulkan.version = 0x00401000;
        shadowOf(activity.getPackageManager()).addSystemAvailableFeature(vulkan);
        assertEquals("Vulkan 1.1", GraphicsUtils.getVulkanVersionString(activity));
    }
}
