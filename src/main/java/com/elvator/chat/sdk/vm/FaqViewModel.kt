package com.elvator.chat.sdk.vm

import androidx.lifecycle.ViewModel

/**
 * The view model type of HandlerFileActivity's screen, which keeps no state of its own.
 */
class FaqViewModel : ViewModel()
