package com.elvator.chat.sdk.bean

/**
 * The workflow rollback answer.
 */
data class WorkflowRollbackResponse(
    val workflow_story_data: WorkflowStoryDataBean? = null,
)
