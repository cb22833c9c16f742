package com.star.sdk.data.utils.crash

import android.app.Application
import android.app.Instrumentation
import com.elvator.chat.sdk.common.tools.crash.*

/**
 * 将 ActivityThread 的 Instrumentation 替换为代理
 */
class IProtectActivityStartUp : IProtect {

    override fun protect(app: Application) {
        // Any reflection failure is swallowed, which leaves the system Instrumentation in place.
        try {
            // 获取 ActivityThread class
            val acTClz = Class.forName("android.app.ActivityThread")
            // 反射获取 currentActivityThread 的方法
            val currentActivityThread =
                ReflexUtil.getMethod(acTClz, "currentActivityThread")
            // 反射invoke执行获取ActivityThread实例
            val activityThread = currentActivityThread!!.invoke(null)
            // 反射获得 ActivityThread 的 mInstrumentation
            val mInstrumentation = ReflexUtil.getField(acTClz, "mInstrumentation")
            // The field is private and must be opened before reading or writing.
            mInstrumentation!!.isAccessible = true
            val origin = mInstrumentation[activityThread] as Instrumentation
            // 将系统的 mInstrumentation 替换为我们自己的代理类
            mInstrumentation[activityThread] = InstrumentationProxy(origin)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
