/*
 * Decodes a Base64 image string and uploads the bytes as a JPEG body through the view model's
 * netWorkApi rather than the open gateway.
 */
package com.elvator.chat.sdk.vm

import android.util.Base64
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.elvator.chat.sdk.bean.UpdateHeadResult
import okhttp3.MediaType.Companion.toMediaTypeOrNull

class UpLoadHeadCall constructor(
    private val headBase64Str: String,
    private val viewModel: ChatViewModel
) {
    suspend operator fun invoke(
        client: ApiClient,
    ): BaseResponse<UpdateHeadResult> {
        // Android's Base64.decode throws IllegalArgumentException on malformed input, before any
        // network call is made.
        val body =
            Base64.decode(headBase64Str, Base64.DEFAULT).body(
                "image/jpeg".toMediaTypeOrNull()
            )
        return viewModel.netWorkApi.upLoadHeadData(body)
    }

}
