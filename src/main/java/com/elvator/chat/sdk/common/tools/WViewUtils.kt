/*
 * Lets activity content draw under the system bars and pads views so they clear those bars and the
 * keyboard. Insets reach it through view listeners and go to updateViewPadding, which applies them
 * by a type code. The last system-bar insets are cached in one object field. A later RecyclerView
 * call reuses that cache, and getViewInset hands it out, so both depend on some listener having
 * run before.
 */
package com.elvator.chat.sdk.common.tools

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * 界面边缘扩展
 */
object WViewUtils {
    /**
     * Shared cache written by every updateViewPadding call. It stays null until some insets have
     * been applied.
     */
    private var insets: Insets? = null

    /**
     * Turns on dark status bar icons and hides the system bars in landscape. On API levels up to
     * UPSIDE_DOWN_CAKE it also stops the decor from fitting system windows; newer levels skip that
     * call. Any failure is only logged.
     */
    fun setDecorFitsSystemWindows(activity: Activity) {
        try {
            val wic = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            // Light status bar
            wic.isAppearanceLightStatusBars = true
            if (WCommonUtil.isLandscape(activity))
                activity.isShowSystemBars(false)
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                WindowCompat.setDecorFitsSystemWindows(activity.window, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows or hides the status and navigation bars together through the window's insets
     * controller.
     */
    fun Activity.isShowSystemBars(isShow: Boolean) {
        val wic = WindowCompat.getInsetsController(window, window.decorView)
        if (isShow) {
            wic.show(WindowInsetsCompat.Type.systemBars())
        } else {
            wic.hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    /**
     * 监听输入法insets
     */
    fun View?.setOnApplyWindowInsetsListener(type: Int = 0) {
        // For a null view it does nothing. Otherwise it sends the system-bar and IME insets to
        // updateViewPadding on each insets pass.
        if (this == null) return
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            try {
                val imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
                WCommonUtil.wLog("状态栏相关信息-：$insets \nimeInsets：$imeInsets")
                updateViewPadding(type, v, insets, imeInsets)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Returning CONSUMED stops these insets from reaching child views.
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * Each insets pass calls the callback with the cached bar insets and the current IME insets.
     * The cache may still be null if no padding call has run yet.
     */
    fun View?.getViewInset(callback:((insets:Insets?, insetsImm:Insets?) -> Unit)) {
        if (this == null) return
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, windowInsets ->
            windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            try {
                val imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
                // Passes the last stored system bar insets
                callback(insets,imeInsets)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * 监听状态栏insets
     */
    fun RecyclerView?.setOnApplyWindowInsetsListener(type: Int = 0) {
        if (this == null) return
        // Once any insets are cached, the RecyclerView is padded from the cache at once and no
        // listener is registered.
        if (insets != null) {
            updateViewPadding(type, this)
            return
        }
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, windowInsets ->
            // 通过 Insets 对象获取状态栏高度
            val statusBarInsets = windowInsets.getInsets(
                WindowInsetsCompat.Type.systemBars() or
                        WindowInsetsCompat.Type.displayCutout()
            )
            WCommonUtil.wLog("状态栏相关信息-RecyclerView：$statusBarInsets")
            // The bar insets here include the display cutout, so the top padding also clears a
            // notch.
            updateViewPadding(type, v, statusBarInsets)
            // The insets are passed on unconsumed, so children still receive them.
            windowInsets
        }
    }

    private fun updateViewPadding(
        type: Int,
        v: View,
        insets: Insets? = WViewUtils.insets,
        imeInsets: Insets? = null
    ) {
        // The cache is written before the null check, so a null argument clears it.
        WViewUtils.insets = insets
        when (insets) {
            null -> return
            else -> {
                when (type) {
                    // Type 0 pads the top 20 px past the bar, for example top 24 gives 44. With no
                    // top inset it pads 100.
                    0 -> {
                        v.setPadding(
                            v.paddingLeft,
                            if (insets.top > 0) insets.top + 20 else 100,
                            v.paddingRight,
                            v.paddingBottom
                        )
                    }
                    // Type 1 pads the bottom for the keyboard when it is shown, for example 300.
                    // When the IME bottom is 0 or missing, it falls back to the bar's bottom
                    // inset.
                    1 -> {
                        v.setPadding(
                            v.paddingLeft,
                            v.paddingTop,
                            v.paddingRight,
                            (imeInsets?.bottom ?: 0).let { if (it <= 0) insets.bottom else it })
                    }
                    // Types 2 and 3 resize a spacer view to the bottom or top bar height. The
                    // view's layout params must be MarginLayoutParams. Any other type only updates
                    // the cache.
                    2 -> {
                        if (insets.bottom > 0) {
                            val lp = v.layoutParams as ViewGroup.MarginLayoutParams
                            lp.height = insets.bottom
                            v.layoutParams = lp
                        }
                    }
                    3 -> {
                        if (insets.top > 0) {
                            val lp = v.layoutParams as ViewGroup.MarginLayoutParams
                            lp.height = insets.top
                            v.layoutParams = lp
                        }
                    }
                }
            }
        }
    }

}
