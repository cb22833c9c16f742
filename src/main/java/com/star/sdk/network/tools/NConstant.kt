package com.star.sdk.network.tools

import android.app.Application

/**
 * The network layer's values. ClientConfigUtils fills the server's from the app's config file;
 * ChatApplication and the chat view model set the rest.
 */
object NConstant {
    /** Base URL of the chat API (netWorkApi). */
    var BASE_URL = ""

    /** Base URL of the chat API's open gateway (netWorkApiOpenGateway). */
    var OPEN_GATEWAY_URL = ""

    /** X.509 RSA public key (Base64) that SignUtil encrypts each request's digest with. */
    var PUBLIC_KEY = ""

    /** The Key header's value: names the key pair on the server. */
    var SIGN_KEY = ""

    var AUTH_TOKEN = ""
    var APP_KEY: String? = null

    /** Guest sessions are kept per environment (SharedPreferencesUtil). */
    var environmentType = 0

    var sdkVersion: String? = null
        private set
    private var packageName: String? = null
    private var application: Application? = null
    private var token = ""

    fun setSdkVersion(sdkVersion: String) {
        this.sdkVersion = sdkVersion
    }

    fun setApplication(application: Application) {
        this.application = application
    }

    fun setPackageName(packageName: String) {
        this.packageName = packageName
    }

    fun getPackageName() = packageName

    fun getTOKEN() = token

    fun setTOKEN(token: String) {
        this.token = token
    }
}
