package com.elvator.chat.sdk.bean

/**
 * The workflow's feedback in a chat; no member is read yet.
 */
class WorkflowStoryDataBean
