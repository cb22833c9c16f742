/*
 * Sends the goods request given at construction through the view model's open gateway, returning
 * the typed goods response.
 */
package com.elvator.chat.sdk.vm

import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.elvator.chat.sdk.bean.GoodsInfoRequest
import com.elvator.chat.sdk.bean.GoodsResponse

class GoodsDataCall constructor(
    private val viewModel: ChatViewModel,
    private val rqBean: GoodsInfoRequest,
) {
    suspend operator fun invoke(
        client: ApiClient,
    ): BaseResponse<GoodsResponse> {
        // Gateway errors propagate to the caller; nothing is caught here.
        return viewModel.netWorkApiOpenGateway.getGoodsData(
            rqBean.body(true)
        )
    }
}
