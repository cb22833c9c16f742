package com.elvator.chat.sdk.common.tools.crash

import android.app.Activity
import android.app.Instrumentation
import android.os.Bundle
import android.util.Log

/**
 * Stands in ActivityThread for the system's Instrumentation and hands activity starts on to it.
 * An exception from an activity's onCreate is written by CrashProtect and finishes that activity
 * instead of ending the app. Only the origin is bound to the app's thread, so ending the
 * instrumentation (as a test runner does) goes to it too.
 */
class InstrumentationProxy(private val origin: Instrumentation) : Instrumentation() {

    override fun newActivity(cl: ClassLoader, className: String, intent: android.content.Intent?): Activity =
        origin.newActivity(cl, className, intent)

    override fun callActivityOnCreate(activity: Activity, icicle: Bundle?) {
        try {
            origin.callActivityOnCreate(activity, icicle)
        } catch (e: Exception) {
            Log.e("STAR_InstrumentationProxy", "${activity.javaClass.name} 启动失败", e)
            CrashProtect().writeLog(e)
            activity.finish()
        }
    }

    override fun finish(resultCode: Int, results: Bundle?) = origin.finish(resultCode, results)
}
