/*
 * Packs the guest and player session strings into an IdentityBindRequest and sends it through the
 * view model's open gateway.
 */
package com.elvator.chat.sdk.vm

import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.elvator.chat.sdk.bean.IdentityBindRequest

class IdentityBindCall constructor(
    private val guestSession: String,
    private val playerSessionId: String,
    private val viewModel: ChatViewModel,
) {

    suspend operator fun invoke(
        client: ApiClient,
    ): BaseResponse<*> {
        // Builds a new request on each invoke; the BaseResponse<*> result carries no typed
        // payload.
        return viewModel.netWorkApiOpenGateway.identityBind(
            IdentityBindRequest(
                guestSession,
                playerSessionId
            ).body(true)
        )
    }

}
