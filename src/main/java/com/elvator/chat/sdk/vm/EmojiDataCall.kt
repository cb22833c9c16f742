/*
 * Wraps the emoji data request as a suspending callable: invoking an instance returns the open
 * gateway's emoji response directly.
 */
package com.elvator.chat.sdk.vm

import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.elvator.chat.sdk.bean.EmojiResponse

class EmojiDataCall constructor(
    private val viewModel: ChatViewModel
) {

    suspend operator fun invoke(
        client: ApiClient,
    ): BaseResponse<EmojiResponse> {
        return viewModel.netWorkApiOpenGateway.getEmojiData()
    }

}
