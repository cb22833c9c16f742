/*
 * Sends the card message request supplied at construction through the view model's open gateway;
 * the untyped BaseResponse<*> comes back unchanged and any exception propagates.
 */
package com.elvator.chat.sdk.vm

import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.elvator.chat.sdk.bean.SendCardMsgRequest

class SendCardMsgCall constructor(
    private val viewModel: ChatViewModel,
    private val rqBean: SendCardMsgRequest,
) {
    suspend operator fun invoke(
        client: ApiClient,
    ): BaseResponse<*> {
        return viewModel.netWorkApiOpenGateway.sendCardMsg(
            rqBean.body(true)
        )
    }
}
