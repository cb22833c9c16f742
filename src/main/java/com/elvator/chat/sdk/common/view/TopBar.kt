/*
 * Builds a white title bar in code: a back label and a single-line title beside it. A tap on the
 * back label finishes only the activity given to setActivity; before that call, a tap does
 * nothing.
 */
package com.elvator.chat.sdk.common.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Title bar of the chat screens: a back button that finishes the activity it was given, and the
 * title.
 */
class TopBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val tvBack = TextView(context)
    private val tvTitle = TextView(context)
    private var activity: Activity? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.WHITE)
        // 12 dp in pixels, with the fraction dropped: at density 2.75 that is 33 px on every side
        // of the back label.
        val padding = (12 * resources.displayMetrics.density).toInt()
        tvBack.run {
            text = "Back"
            setTextColor(Color.parseColor("#FF096DD9"))
            setPadding(padding, padding, padding, padding)
            setOnClickListener { activity?.finish() }
        }
        tvTitle.run {
            setTextColor(Color.BLACK)
            textSize = 17f
            isSingleLine = true
        }
        addView(tvBack)
        // Width 0 with weight 1 gives the title all the width that the back label leaves.
        addView(tvTitle, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
    }
}
