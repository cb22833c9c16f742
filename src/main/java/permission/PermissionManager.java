package permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions asked for by type: 0 notifications, 1 camera, 2 microphone, 3 photos and media.
 * The request code of a request is its type.
 */
public class PermissionManager {
    public static final String TAG = "PermissionManager";

    public static final int TYPE_NOTIFICATION = 0;
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_MICROPHONE = 2;
    public static final int TYPE_STORAGE = 3;

    private final SparseArray<String[]> permissions = new SparseArray<>();

    public void Init() {
        permissions.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.put(TYPE_NOTIFICATION, new String[]{Manifest.permission.POST_NOTIFICATIONS});
            permissions.put(TYPE_STORAGE, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO});
        } else {
            permissions.put(TYPE_NOTIFICATION, new String[0]);
            permissions.put(TYPE_STORAGE, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
        permissions.put(TYPE_CAMERA, new String[]{Manifest.permission.CAMERA});
        permissions.put(TYPE_MICROPHONE, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    /**
     * Asks for the permissions of the type that are not granted yet; an unknown type asks for nothing.
     */
    public void RequestPermission(Activity activity, int type) {
        String[] wanted = permissions.get(type);
        if (wanted == null) {
            Log.w(TAG, "Unknown permission type " + type);
            return;
        }
        if (!CheckPermission(activity, type)) {
            ActivityCompat.requestPermissions(activity, wanted, type);
        }
    }

    /**
     * True when every permission of the type is granted; an unknown type is not granted.
     */
    public boolean CheckPermission(Activity activity, int type) {
        String[] wanted = permissions.get(type);
        if (wanted == null) {
            return false;
        }
        for (String permission : wanted) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Log.i(TAG, "type " + requestCode + " " + permissions[i] + " granted = "
                    + (grantResults[i] == PackageManager.PERMISSION_GRANTED));
        }
    }
}
