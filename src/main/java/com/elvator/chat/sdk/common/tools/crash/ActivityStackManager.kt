package com.elvator.chat.sdk.common.tools.crash

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the app's live activities, newest last, to find the one whose code threw.
 */
object ActivityStackManager {
    private val activities = mutableListOf<Activity>()

    fun init(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /**
     * The newest live activity whose class (or a class nested in it) is in the throwable's stack
     * trace or its causes'; null if no activity's code is there.
     */
    fun exceptionBirthActivity(throwable: Throwable): Activity? {
        val classNames = generateSequence(throwable) { it.cause }
            .flatMap { it.stackTrace.asSequence() }
            .map { it.className.substringBefore('$') }
            .toSet()
        return activities.lastOrNull { it.javaClass.name in classNames }
    }
}
