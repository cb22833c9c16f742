/*
 * Uses reflection to get the current ActivityThread and swap its mInstrumentation field for an
 * InstrumentationProxy wrapping the existing instance. The app argument is not used. Any
 * reflection failure is printed and leaves the original Instrumentation in place.
 */
package com.star.sdk.data.utils.crash

import android.app.Application
import android.app.Instrumentation
import com.elvator.chat.sdk.common.tools.crash.*

/**
 * 将 ActivityThread 的 Instrumentation 替换为代理
 */
class IProtectActivityStartUp : IProtect {

    override fun protect(app: Application) {
        try {
            // 获取 ActivityThread class
            val threadClass = Class.forName("android.app.ActivityThread")
            // 反射获取 currentActivityThread 的方法
            val activityThreadMethod =
                ReflexUtil.getMethod(threadClass, "currentActivityThread")
            // 反射invoke执行获取ActivityThread实例
            val activityThread = activityThreadMethod!!.invoke(null)
            // 反射获得 ActivityThread 的 mInstrumentation
            val mInstrumentationField = ReflexUtil.getField(threadClass, "mInstrumentation")
            // mInstrumentation is not public, so this must run before reading or writing the
            // field.
            mInstrumentationField!!.isAccessible = true
            val origin = mInstrumentationField[activityThread] as Instrumentation
            // 将系统的 mInstrumentation 替换为我们自己的代理类
            mInstrumentationField[activityThread] = InstrumentationProxy(origin)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
