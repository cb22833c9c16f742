/*
 * Groups small standalone helpers for debug logging, short toasts, checks on installed packages
 * and declared permissions, byte-size formatting, and MD5 digests as 32 lowercase hex characters.
 * The helpers share no state; only wLog and pToast lock on the object.
 */
package com.star.sdk.picselection.tools

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.widget.Toast
import java.security.MessageDigest
import java.util.Locale

object WCommonUtil {

    /**
     * Synchronized on the WCommonUtil object, and isShow lets a caller silence a message without
     * removing the call.
     */
    @Synchronized
    fun wLog(message: String, tag: String = "STAR_LOG_D_FILE", isShow: Boolean = true) {
        if (isShow) {
            Log.d(tag, message)
        }
    }

    @Synchronized
    fun String.pToast(context: Context?) {
        if (context != null) {
            // Any exception from creating or showing the toast is swallowed, and a null context
            // shows nothing.
            try {
                Toast.makeText(context, this, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // 显示失败时忽略
            }
        }
    }

    // 工具方法：判断某个应用是否安装在当前设备中
    fun isAppInstalled(context: Context?, packageName: String?): Boolean {
        // Returns false for a null context or name, or when the package manager does not know the
        // package.
        return try {
            val packageManager = context?.packageManager
            if (packageManager != null && packageName != null) {
                packageManager.getPackageInfo(
                    packageName, PackageManager.GET_ACTIVITIES
                )
                true
            } else {
                false
            }
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    // 检测应用是否声明了某Permission权限
    fun Context?.hasPermissionDeclared(permissionName: String): Boolean? {
        // Null means no context was given; otherwise it checks the context's own package, and
        // returns true only if permissionName is requested there.
        this ?: return null
        val apkPackageManager: PackageManager = packageManager
        val apkPackageName: String = packageName
        return try {
            // Android 13 and later use the PackageInfoFlags overload, and older versions use the
            // int-flag one.
            val apkPackageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                apkPackageManager.getPackageInfo(
                    apkPackageName,
                    PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS.toLong())
                )
            } else {
                @Suppress("DEPRECATION") apkPackageManager.getPackageInfo(
                    apkPackageName, PackageManager.GET_PERMISSIONS
                )
            }
            // requestedPermissions can be null when nothing is requested, which yields false.
            apkPackageInfo.requestedPermissions?.any { it == permissionName } == true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    // 字节转换为明确单位表示的二进制大小
    fun Long?.formatByte(): String {
        val result: String
        // Null counts as 0. For example, 1023 stays "1023 B", 1536 gives "1.50 KB" and 5242880
        // gives "5.00 MB", and Locale.US keeps a dot as the decimal separator.
        val length = this ?: 0L
        if (length < 1024) {
            result = "$length B"
        } else if (length < 1024 * 1024) {
            val value = length / 1024.0
            result = String.format(Locale.US, "%.2f KB", value)
        } else {
            val value = length / (1024.0 * 1024)
            result = String.format(Locale.US, "%.2f MB", value)
        }
        return result
    }

    // 扩展方法：将字符串转换为 MD5 哈希值
    fun String.toMD5(): String {
        // 创建 MessageDigest 实例，指定算法为 "MD5"
        val bytes = MessageDigest.getInstance("MD5")
            .digest(this.toByteArray())

        // 将字节数组转换为十六进制字符串
        return bytes.joinToString("") {
            // 使用格式化为十六进制字符串，每个字节占两位（例如 0a, ff, 12）
            "%02x".format(it)
        }
    }

}
