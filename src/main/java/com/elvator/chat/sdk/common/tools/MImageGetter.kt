package com.elvator.chat.sdk.common.tools

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.elvator.chat.sdk.R

/**
 * Loads the pictures of rich text with Glide. Each picture shows the placeholder first and its
 * image (or the error image) once loaded, imgWidth pixels wide, or with -1 its own width up to the
 * text view's (the screen's before layout), keeping its aspect ratio.
 */
class MImageGetter(private val context: Context, private val textView: TextView, private val imgWidth: Int = -1) : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable {
        val holder = LevelListDrawable()
        ContextCompat.getDrawable(context, R.mipmap.star_ic_img_placeholder)?.let { show(holder, it, 0) }
        Glide.with(context).load(GlideUtils.dealWithHttps(source)).error(R.mipmap.star_ic_img_error)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    show(holder, resource, 1)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    errorDrawable?.let { show(holder, it, 1) }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        return holder
    }

    private fun show(holder: LevelListDrawable, drawable: Drawable, level: Int) {
        val maxWidth = textView.width - textView.paddingLeft - textView.paddingRight
        val fitWidth = if (maxWidth > 0) maxWidth else ScreenUtils.getScreenWidth(context)
        val width = if (imgWidth > 0) imgWidth else minOf(drawable.intrinsicWidth.coerceAtLeast(1), fitWidth)
        val height = width * drawable.intrinsicHeight.coerceAtLeast(1) / drawable.intrinsicWidth.coerceAtLeast(1)
        drawable.setBounds(0, 0, width, height)
        holder.addLevel(level, level, drawable)
        holder.setBounds(0, 0, width, height)
        holder.level = level
        // Setting the text again lays the lines out for the picture's new size.
        if (level > 0) textView.text = textView.text
    }
}
