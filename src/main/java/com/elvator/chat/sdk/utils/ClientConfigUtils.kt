package com.elvator.chat.sdk.utils

import android.app.Application
import com.star.sdk.network.tools.NConstant
import org.json.JSONObject

/**
 * Reads the SDK's config file, a JSON file in the app's assets, into NConstant: the chat API's
 * base URLs, the public key that signs requests and the Key header's value.
 */
object ClientConfigUtils {
    const val DEFAULT_CONFIG_FILE = "star_chat_config.json"

    fun initConfig(application: Application, configFileName: String?) {
        val text = application.assets.open(configFileName ?: DEFAULT_CONFIG_FILE)
            .bufferedReader().use { it.readText() }
        val config = JSONObject(text)
        NConstant.BASE_URL = config.getString("baseUrl")
        NConstant.OPEN_GATEWAY_URL = config.getString("openGatewayUrl")
        NConstant.PUBLIC_KEY = config.getString("publicKey")
        NConstant.SIGN_KEY = config.getString("signKey")
    }
}
