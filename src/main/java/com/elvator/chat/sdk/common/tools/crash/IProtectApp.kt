/*
 * Installs a process-wide uncaught exception handler that logs each crash and uses CrashException
 * to decide whether to act on it. When it acts on a crash in the main thread, it tries to finish
 * the activity linked to the throwable. In every case it then delegates to the handler that was
 * the default when protect ran. protect must run first, because it stores the application,
 * initialises ActivityStackManager and saves the previous handler. lastCrashException holds the
 * last crash that was acted on and is the reference for the 100ms crash-loop check.
 */
package com.elvator.chat.sdk.common.tools.crash

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.util.Log

class IProtectApp : IProtect, Thread.UncaughtExceptionHandler {

    private var applicationContext: Application? = null
    private var originalDefaultUEH: Thread.UncaughtExceptionHandler? = null
    private var lastCrashException: CrashException? = null

    companion object {
        private const val TAG = "STAR_IProtectApp"
    }

    override fun protect(app: Application) {
        applicationContext = app
        ActivityStackManager.init(app)
        originalDefaultUEH = Thread.getDefaultUncaughtExceptionHandler()
        // Skips installing when this instance is already the default, which also keeps it from
        // delegating to itself.
        if (this !== originalDefaultUEH) {
            Thread.setDefaultUncaughtExceptionHandler(this)
            Log.i(TAG, "IProtectApp 已被设置为默认的未捕获异常处理程序")
        }
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Log.e(TAG, "Uncaught exception in thread: ${thread.name}", throwable)
        CrashProtect().writeLog(throwable)

        val currentCrashException = CrashException(throwable)
        val shouldHandle = currentCrashException.analysis(lastCrashException)
        Log.i(TAG, "Analysis result: $shouldHandle")

        if (shouldHandle) {
            // Only crashes that are acted on update the reference time, so a run of ignored
            // crashes does not push the 100ms window forward.
            lastCrashException = currentCrashException
            try {
                // The activity is finished only for main-thread crashes, and any failure while
                // finding or finishing it is logged so the original handler is still reached.
                if (thread === Looper.getMainLooper().thread) { // 通常在主线程处理UI相关崩溃
                    val crashedActivity: Activity? = ActivityStackManager.exceptionBirthActivity(throwable)
                    if (crashedActivity != null) {
                        crashedActivity.finish()
                    }
                    Log.i(TAG, "试图完成活动: ${crashedActivity?.javaClass?.simpleName}")
                }
            } catch (ex: Exception) {
                Log.e(TAG, "在未捕获的异常中尝试完成活动时出错", ex)
            }
            Log.i(TAG, "IProtectApp处理未捕获的异常")
            // 调用原始处理器，让系统流程继续
            originalDefaultUEH?.uncaughtException(thread, throwable)
        } else {
            Log.w(TAG, "Exception not handled by IProtectApp based on analysis, passing to original handler.")
            originalDefaultUEH?.uncaughtException(thread, throwable)
        }
    }

    class CrashException(private val throwable: Throwable?) : Exception(throwable) {
        val createTime: Long = System.currentTimeMillis()

        /**
         * Example: a crash at 1000ms after one acted on at 950ms gives an interval of 50ms and is
         * ignored; at 1100ms the interval is 150ms and the crash is handled.
         */
        fun analysis(pre: CrashException?): Boolean {
            if (isSystemCrash()) {
                Log.w(TAG, "System crash detected, IProtectApp will not handle.")
                return false
            }

            if (pre == null) {
                Log.i(TAG, "First caught exception, IProtectApp will handle.")
                return true
            }

            val intervalMillis = this.createTime - pre.createTime
            // 与上次处理的崩溃间隔小于 100ms 时不处理，防止崩溃循环
            if (intervalMillis >= 100L) {
                Log.i(TAG, "Sufficient interval ($intervalMillis ms) since last handled crash, IProtectApp will handle.")
                return true
            } else {
                Log.w(TAG, "Crash occurred too soon ($intervalMillis ms) after the last handled one. IProtectApp will not handle to prevent crash loop.")
                return false
            }
        }

        fun isSystemCrash(): Boolean {
            // Inspects the cause when there is one, otherwise the throwable itself, and reads the
            // class of its top stack frame; no throwable or no frames counts as not a system
            // crash.
            val actualThrowable = throwable?.cause ?: throwable ?: return false
            if (actualThrowable.stackTrace.isNullOrEmpty()) return false
            val firstElement = actualThrowable.stackTrace.firstOrNull() ?: return false

            return try {
                // Class.forName resolves the frame's class by name, so a class it cannot find ends
                // in the ClassNotFoundException branch and returns false.
                val classLoader = Class.forName(firstElement.className).classLoader
                // ClassLoader 为 null 或与 Exception 的 ClassLoader 相同，
                // 或为加载 android. 类的 PathClassLoader，或为 BootClassLoader 时，视为系统崩溃。
                val result = classLoader == null || classLoader == Exception::class.java.classLoader ||
                        (classLoader.javaClass.name == "dalvik.system.PathClassLoader" && firstElement.className.startsWith("android.")) ||
                        classLoader.javaClass.name == "java.lang.BootClassLoader"

                if (result) {
                    Log.d(TAG, "isSystemCrash: class ${firstElement.className} loaded by system classloader.")
                }
                result
            } catch (e: ClassNotFoundException) {
                Log.w(TAG, "isSystemCrash: ClassNotFoundException for ${firstElement.className}")
                false // 无法加载类，不能确定是系统崩溃，由应用处理更安全
            } catch (e: Exception) {
                // 捕获其他可能的异常，但应谨慎使用，避免隐藏更严重的问题
                Log.e(TAG, "isSystemCrash: Error during analysis", e)
                false
            }
        }
    }
}
