package utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Android Graphics Backend Utils
 * Only choose Vulkan or OpenGL ES
 * File-only persistence (no SharedPreferences)
 */
public class GraphicsUtils {

    private static final String TAG = "GraphicsUtils";

    public static final String BACKEND_VULKAN = "Vulkan";
    public static final String BACKEND_GLES31 = "GLES31";

    /** Stored under external app dir (no SharedPreferences). */
    private static final String PERSISTENT_CONFIG_FILE = "unity_graphics_backend.txt";

    /**
     * 初始化：记录图形信息并保证存在默认持久化值
     * 从那以后，始终从文件中读取后端；不读取系统属性。
     */
    public static void init(Context context) {
        // Logging failures are swallowed so the default is still written.
        try {
            logGraphicsInfo(context);
        } catch (Throwable t) {
            Log.w(TAG, "logGraphicsInfo skipped: " + t.getMessage());
        }
        // The default is written before the read, so persisted is null only if writing or reading
        // failed.
        ensureDefaultGraphicsBackendIfMissing(context);
        String persisted = readPersistentGraphicsBackend(context);
        Log.i(TAG, "Persistent graphics backend: " + (persisted == null ? "(still missing after init default)" : persisted));
    }

    /**
     * 如果还没有配置文件（或读取失败、内容为空），则将初始默认值GLES31写入配置文件。
     */
    public static void ensureDefaultGraphicsBackendIfMissing(Context context) {
        // A file that is empty or only whitespace also counts as missing and gets overwritten.
        if (readPersistentGraphicsBackend(context) != null) {
            return;
        }
        if (writePersistentGraphicsBackend(context, BACKEND_GLES31)) {
            Log.i(TAG, "No graphics backend file; wrote default " + BACKEND_GLES31);
        } else {
            Log.w(TAG, "No graphics backend file; failed to write default " + BACKEND_GLES31);
        }
    }

    // persistent config helpers

    /**
     * Read persisted graphics backend from file (unity_graphics_backend.txt); returns null if missing/unreadable.
     */
    public static String readPersistentGraphicsBackend(Context context) {
        String path = getPersistentConfigFilePath(context);
        if (path == null) {
            return null;
        }
        String fromFile = readFile(path);
        if (fromFile == null) {
            return null;
        }
        // Whitespace-only content yields null, the same as a missing file.
        String s = fromFile.trim();
        return s.isEmpty() ? null : s;
    }

    /**
     * Write persisted graphics backend config to file. Pass null or empty to delete the file.
     */
    public static boolean writePersistentGraphicsBackend(Context context, String backend) {
        String path = getPersistentConfigFilePath(context);
        if (path == null) {
            Log.e(TAG, "Cannot resolve persistent config path");
            return false;
        }
        // Null or blank deletes the file. A file that is already absent counts as success.
        if (backend == null || backend.trim().isEmpty()) {
            File f = new File(path);
            if (f.exists() && !f.delete()) {
                Log.w(TAG, "Failed to delete config file: " + path);
                return false;
            }
            return true;
        }
        // The value is stored trimmed.
        return writeFile(path, backend.trim());
    }

    // ===== Public API =====
    /**
     * Get currently persisted backend (Vulkan / GLES31); defaults to GLES31 if not persisted.
     */
    public static String getGraphicsBackendConfig(Context context) {
        String v = readPersistentGraphicsBackend(context);
        // Returns whatever text is persisted, which need not be one of the two constants, because
        // writePersistentGraphicsBackend accepts any string.
        return v != null ? v : BACKEND_GLES31;
    }

    /**
     * Set graphics backend: backend is "Vulkan" or "GLES31" (case-insensitive) writes persisted file; null or empty deletes the config file (use default)
     */
    public static boolean setGraphicsBackendConfig(Context context, String backend) {
        if (backend == null || backend.trim().isEmpty()) {
            return writePersistentGraphicsBackend(context, null);
        }
        String b = backend.trim();
        // The canonical spelling is written, so "vulkan" is stored as "Vulkan".
        if (BACKEND_VULKAN.equalsIgnoreCase(b)) {
            return writePersistentGraphicsBackend(context, BACKEND_VULKAN);
        }
        if (BACKEND_GLES31.equalsIgnoreCase(b)) {
            return writePersistentGraphicsBackend(context, BACKEND_GLES31);
        }
        // An unknown value leaves the existing file untouched.
        Log.w(TAG, "Unknown graphics backend: " + backend + ", not written");
        return false;
    }

    // ===== Unity startup (primary path) =====

    /**
     * Resolves the Unity {@code -force-gles*} argument from the persistent file + {@link #preferVulkan()}.
     * @return Unity argument string, or {@code null} to use Unity default (Vulkan when {@code preferVulkan()}).
     */
    public static String resolveUnityGraphicsArg(Context context) {
        // On a first run this persists GLES31, so backend is null below only if the write or read
        // failed.
        ensureDefaultGraphicsBackendIfMissing(context);
        String backend = readPersistentGraphicsBackend(context);
        // If not found, treat as GLES31 and use glesForceArgForDevice(context) to set the corresponding Unity argument
        if (backend == null) {
            return glesForceArgForDevice(context);
        }
        // If persisted as Vulkan:
        if (BACKEND_VULKAN.equalsIgnoreCase(backend)) {
            // Return null to let Unity use its default (Vulkan preferred when preferVulkan())
            if (preferVulkan()) {
                return null;
            }

            // preferVulkan() says not to prefer Vulkan (older API levels)
            // Override and use GLES
            String forced = glesForceArgForDevice(context);
            Log.i(TAG, "Persisted Vulkan but preferVulkan() is false; use " + forced);
            return forced;
        }
        // Persisted as GLES31
        if (BACKEND_GLES31.equalsIgnoreCase(backend)) {
            return glesForceArgForDevice(context);
        }
        // Persisted as something else (typos etc.), fallback to GLES
        String forced = glesForceArgForDevice(context);
        Log.w(TAG, "Unknown persisted backend \"" + backend + "\", use " + forced);
        return forced;
    }

    /**
     * Major version in the high 16 bits, minor in the low 16 bits: 0x00030001 is 3.1.
     */
    private static final int GL_ES_VERSION_2_0 = 0x00020000;
    private static final int GL_ES_VERSION_3_0 = 0x00030000;
    private static final int GL_ES_VERSION_3_1 = 0x00030001;

    /**
     * Choose {@code -force-gles2} / {@code -force-gles3} / {@code -force-gles31} from {@code reqGlEsVersion}.
     * {@code >= 0x00030001} -> gles31, {@code 0x00030000} -> gles3, lower or unknown -> gles2.
     */
    public static String glesForceArgForDevice(Context context) {
        int v = getDeviceReqGlEsVersion(context);
        // 0 is the sentinel getDeviceReqGlEsVersion returns for any failure.
        if (v == 0) {
            // 异常兜底：读取失败
            Log.w(TAG, "reqGlEsVersion unavailable; fallback -force-gles2");
            return "-force-gles2";
        }
        // For example, 0x00020000 gives gles2, 0x00030000 gives gles3, and 0x00030002 gives
        // gles31.
        if (v < GL_ES_VERSION_3_0) {
            Log.i(TAG, "Device reqGlEsVersion=" + String.format("0x%08X", v) + " -> -force-gles2");
            return "-force-gles2";
        }
        if (v < GL_ES_VERSION_3_1) {
            Log.i(TAG, "Device reqGlEsVersion=" + String.format("0x%08X", v) + " -> -force-gles3");
            return "-force-gles3";
        }
        Log.i(TAG, "Device reqGlEsVersion=" + String.format("0x%08X", v) + " -> -force-gles31");
        return "-force-gles31";
    }

    /**
     * Returns 0 when the service or the configuration info is unavailable, or when the lookup
     * throws.
     */
    private static int getDeviceReqGlEsVersion(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return 0;
            }
            ConfigurationInfo info = am.getDeviceConfigurationInfo();
            if (info == null) {
                return 0;
            }
            return info.reqGlEsVersion;
        } catch (Throwable t) {
            Log.w(TAG, "getDeviceReqGlEsVersion: " + t.getMessage());
            return 0;
        }
    }

    /**
     * Decide whether to prefer Vulkan
     * Here API>=29 (Q) prefers Vulkan
     */
    public static boolean preferVulkan() {
        // Q is API 29. Below it, a persisted Vulkan falls back to a GLES argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.i(TAG, "Prefer Vulkan, API: " + Build.VERSION.SDK_INT);
            return true;
        }
        return false;
    }

    /**
     * Helper: Append an argument to the command line, separated by a space
     */
    public static String appendCommandLineArgument(String commandLine, String argument) {
        // A null or empty argument returns commandLine unchanged, even if it is null.
        if (argument == null || argument.isEmpty()) {
            return commandLine;
        }
        if (commandLine == null || commandLine.isEmpty()) {
            return argument;
        }
        return commandLine + " " + argument;
    }

    // ===== Persistent config file (no SharedPreferences) =====

    private static String getPersistentConfigFilePath(Context context) {
        File dir = getPersistentDataDir(context);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, PERSISTENT_CONFIG_FILE);
        return file.getAbsolutePath();
    }

    private static File getPersistentDataDir(Context context) {
        // Prefer the app-specific external files directory
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable. In that case the
        // file lives in internal storage instead.
        if (dir != null) {
            return dir;
            //最终样子：/sdcard/Android/data/包名/files
        }
        // Or: fallback to the app internal files directory
        return context.getFilesDir();
    //最终样子：/data/data/包名/files
    }

    private static boolean writeFile(String filePath, String content) {
        try {
            File file = new File(filePath);
            // FileWriter without append truncates, so the file always holds only the latest value.
            FileWriter writer = new FileWriter(file);
            writer.write(content);
            writer.close();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Failed to write file: " + filePath, e);
            return false;
        }
    }

    private static String readFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null; // Using null to indicate absence aligns with preferences semantics
        }
        try {
            StringBuilder content = new StringBuilder();
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            // readLine drops line terminators, so lines join with no separator: "Vul\nkan" reads
            // as "Vulkan".
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            reader.close();
            return content.toString();
        } catch (IOException e) {
            Log.e(TAG, "Failed to read file: " + filePath, e);
            return null;
        }
    }

    // ===== Vulkan support checks =====

    /** True if the device reports a Vulkan hardware level feature or a Vulkan version feature. */
    public static boolean isVulkanSupported(Context context) {
        try {
            // The Vulkan feature constants exist from API 24 (N). Older devices report
            // unsupported.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return false;
            }
            PackageManager pm = context.getPackageManager();
            if (pm.hasSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_LEVEL)) {
                return true;
            }
            FeatureInfo[] features = pm.getSystemAvailableFeatures();
            if (features == null) {
                return false;
            }
            for (FeatureInfo f : features) {
                // Matches on the feature name only. Any reported version counts as supported.
                if (f.name != null && f.name.equals(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            Log.w(TAG, "isVulkanSupported: " + t.getMessage());
        }
        return false;
    }

    /** Vulkan version string (major.minor) from {@link PackageManager#FEATURE_VULKAN_HARDWARE_VERSION}, or "Not supported". */
    public static String getVulkanVersionString(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return "Not supported";
            }
            FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
            if (features != null) {
                for (FeatureInfo f : features) {
                    if (f.name != null && f.name.equals(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION)) {
                        // The Vulkan packed layout: major from bit 22, minor in bits 12-21, so
                        // version 0x00402000 yields "Vulkan 1.2".
                        int major = (f.version >> 22) & 0x3ff;
                        int minor = (f.version >> 12) & 0x3ff;
                        return "Vulkan " + major + "." + minor;
                    }
                }
            }
        } catch (Throwable t) {
            Log.w(TAG, "getVulkanVersionString: " + t.getMessage());
        }
        return "Not supported";
    }

    /**
     * Returns -1 below N, when the feature is absent, or on failure.
     */
    private static int getVulkanHardwareLevel(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return -1;
            }
            FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
            if (features != null) {
                for (FeatureInfo f : features) {
                    if (f.name != null && f.name.equals(PackageManager.FEATURE_VULKAN_HARDWARE_LEVEL)) {
                        return f.version;
                    }
                }
            }
        } catch (Throwable t) {
            Log.w(TAG, "getVulkanHardwareLevel: " + t.getMessage());
        }
        return -1;
    }

    /**
     * Diagnostics only. Nothing here affects backend selection.
     */
    private static void logGraphicsInfo(Context context) {
        boolean vulkan = isVulkanSupported(context);
        String ver = getVulkanVersionString(context);
        int level = getVulkanHardwareLevel(context);
        Log.i(TAG, "========== Graphics Info ==========");
        Log.i(TAG, "Vulkan supported: " + vulkan);
        Log.i(TAG, "Vulkan version: " + ver);
        Log.i(TAG, "Vulkan hardware level: " + level);
        Log.i(TAG, "===================================");
    }
}
