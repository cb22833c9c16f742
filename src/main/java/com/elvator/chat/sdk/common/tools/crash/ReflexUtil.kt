package com.elvator.chat.sdk.common.tools.crash

import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Looks up a member that the class itself declares, whatever its visibility; null if it has none.
 */
object ReflexUtil {

    fun getMethod(clazz: Class<*>, name: String): Method? =
        try {
            clazz.getDeclaredMethod(name).apply { isAccessible = true }
        } catch (e: NoSuchMethodException) {
            null
        }

    fun getField(clazz: Class<*>, name: String): Field? =
        try {
            clazz.getDeclaredField(name)
        } catch (e: NoSuchFieldException) {
            null
        }
}
