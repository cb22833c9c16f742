package com.elvator.chat.sdk.common.tools.crash

import android.app.Application

/**
 * One crash guard that CrashProtect installs.
 */
interface IProtect {
    fun protect(app: Application)
}
