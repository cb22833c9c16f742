package com.elvator.chat.sdk.common.tools.crash

import android.app.Application
import android.app.Instrumentation

/**
 *
 * @describe activity 启动时 崩溃保护
 */
class IProtectActivityStartUp : IProtect {

    /**
     * Wraps ActivityThread's Instrumentation in InstrumentationProxy so that activity starts pass
     * through the proxy. Any reflection failure is only printed and leaves the original in place.
     */
    override fun protect(app: Application) {
        try {
            val threadClass = Class.forName("android.app.ActivityThread")
            // 获取主线程对象
            val activityThreadMethod = ReflexUtil.getMethod(threadClass, "currentActivityThread")!!
            // The method is static and takes no arguments, so only the null receiver is passed.
            val currentActivityThread = activityThreadMethod.invoke(null)
            //获取mInstrumentation字段
            val mInstrumentationField = ReflexUtil.getField(threadClass, "mInstrumentation")!!
            mInstrumentationField.setAccessible(true)
            //获取Instrumentation对象
            val instrumentation = mInstrumentationField[currentActivityThread] as Instrumentation
            //创建代理对象
            val evilInstrumentation = InstrumentationProxy(instrumentation)
            //偷梁换柱
            mInstrumentationField[currentActivityThread] = evilInstrumentation

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
