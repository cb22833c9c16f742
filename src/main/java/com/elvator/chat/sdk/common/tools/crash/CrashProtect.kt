package com.elvator.chat.sdk.common.tools.crash

import android.app.Application
import android.util.Log
import com.elvator.chat.sdk.ChatApplication
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Installs the crash guards and writes each crash it is given to crash/crash.log in the app's
 * files dir.
 */
class CrashProtect {

    fun doProtect(app: Application) {
        listOf(IProtectApp(), IProtectActivityStartUp()).forEach { it.protect(app) }
    }

    /** A crash being written must not raise another: a failed write is only logged. */
    fun writeLog(throwable: Throwable) {
        try {
            val file = File(ChatApplication.INSTANT.filesDir, "crash/crash.log")
            file.parentFile?.mkdirs()
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
            file.appendText("$time ${Log.getStackTraceString(throwable)}\n")
        } catch (e: Exception) {
            Log.e("STAR_CrashProtect", "写入崩溃日志失败", e)
        }
    }
}
