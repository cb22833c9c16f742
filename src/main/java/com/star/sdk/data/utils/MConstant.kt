package com.star.sdk.data.utils

/**
 * The data SDK's values: the XH-SECRET-ID header's value and the debug-log switch.
 */
object MConstant {
    var SECRET_ID = ""
    var deBug = false

    fun isDeBug() = deBug
}
