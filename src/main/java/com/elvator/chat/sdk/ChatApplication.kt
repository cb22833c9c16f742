/*
 * Keeps app-wide references to the host Application and the current activity, and runs one-time
 * SDK setup. init stores the application, hands it and its package name to the network constants,
 * installs crash protection and loads the client configuration. Only the first call does any of
 * this, because an initialized INSTANT marks setup as done.
 */
package com.elvator.chat.sdk

import android.app.Application
import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.star.sdk.network.tools.NConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.crash.CrashProtect
import com.elvator.chat.sdk.utils.ClientConfigUtils

open class ChatApplication : Application() {

    override fun onCreate() {
        super.onCreate()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    companion object {
        lateinit var INSTANT: Application
        lateinit var curActivity: AppCompatActivity

        /**
         * Synchronized on the companion so two threads cannot both pass the initialized check and
         * run setup twice.
         */
        @Synchronized
        fun init(application: Application,configFileName:String?=null) {
            if (!applicationIsInitialized()) {
                WCommonUtil.wLog("初始化-Application>>>ChatApplication")
                // INSTANT is set before the remaining steps, so if a later step throws,
                // applicationIsInitialized already returns true and later init calls skip all
                // setup.
                INSTANT = application
                NConstant.setSdkVersion("5.4.1")
                NConstant.setApplication(application)
                NConstant.setPackageName(application.packageName)
                CrashProtect().doProtect(application)
                ClientConfigUtils.initConfig(application,configFileName)
            }
        }

        fun applicationIsInitialized(): Boolean = ::INSTANT.isInitialized
    }
}
