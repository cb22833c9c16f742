package com.elvator.chat.sdk.bean

/**
 * The JSON content of a message whose contentType is above 4. Message parses it from its content; no member is read yet.
 */
class ContentBaseBean
