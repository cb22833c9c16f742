/*
 * Requests a workflow rollback through the open gateway, using the view model's shared rqMap as
 * the body.
 */
package com.elvator.chat.sdk.vm

import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.elvator.chat.sdk.bean.WorkflowRollbackResponse

class WorkflowRollbackCall constructor(
    private val viewModel: ChatViewModel,
) {

    suspend operator fun invoke(
        client: ApiClient,
    ): BaseResponse<WorkflowRollbackResponse> {
        // rqMap is read at the moment of invoking, so its current contents form the request.
        return viewModel.netWorkApiOpenGateway.workflowRollback(
            viewModel.rqMap.body(true)

        )
    }

}
