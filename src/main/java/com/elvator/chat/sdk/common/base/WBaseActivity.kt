package com.elvator.chat.sdk.common.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel

import java.lang.reflect.ParameterizedType

/**
 * Base of the chat screens. The content view is the layout of the binding type B, named after it
 * (StarActHandlerFileBinding inflates star_act_handler_file); then initView and initData run.
 */
abstract class WBaseActivity<B : ViewDataBinding, VM : ViewModel> : AppCompatActivity() {

    protected var binding: B? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bindingType = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        val layoutName = bindingType.simpleName.removeSuffix("Binding")
            .replace(Regex("(?<=[a-z0-9])([A-Z])"), "_$1").lowercase()
        binding = DataBindingUtil.setContentView(this, resources.getIdentifier(layoutName, "layout", packageName))
        initView()
        initData()
    }

    abstract fun initView()

    abstract fun initData()
}
