package com.elvator.chat.sdk.adapter.chat

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.tools.GlideUtils
import com.elvator.chat.sdk.common.tools.WCommonUtil

/**
 * The rows of StarRichTextView: a text row (imgType 2) shows its HTML with clickable links in the
 * set colour, style and size; a picture, or a video's cover, is shown at most the set width wide,
 * with rounded corners when a round is set.
 */
class RichListAdapter : BaseQuickAdapter<ImgListBean, BaseViewHolder>(R.layout.star_item_rich) {

    private var imgRound = 0f
    private var txtDefaultColor = Color.BLACK
    private var txtStyle = 0
    private var textSize = 14f
    private var maxWidth = 0

    fun setImgRound(round: Float) {
        imgRound = round
    }

    fun setTxtDefaultColor(color: Int) {
        txtDefaultColor = color
        notifyDataSetChanged()
    }

    fun setTxtStyle(style: Int) {
        txtStyle = style
    }

    fun setTextSize(size: Float) {
        textSize = size
    }

    fun setMaxWidth(width: Int) {
        maxWidth = width
    }

    /**
     * Binds the rows again, so that they are laid out for the new orientation.
     */
    fun onConfigurationChanged(isLandscape: Boolean) {
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: ImgListBean) {
        val isText = item.imgType == 2
        holder.setGone(R.id.tv_rich, !isText)
        holder.setGone(R.id.img_rich, isText)
        if (isText) {
            holder.getView<TextView>(R.id.tv_rich).run {
                setTextColor(txtDefaultColor)
                setTypeface(null, txtStyle)
                textSize = this@RichListAdapter.textSize
                WCommonUtil.htmlToString(this, item.text, true)
            }
        } else {
            val imageView = holder.getView<ImageView>(R.id.img_rich)
            if (maxWidth > 0) imageView.maxWidth = maxWidth
            val request = Glide.with(imageView).load(GlideUtils.dealWithHttps(item.imgPath ?: item.videoUrl))
                .placeholder(R.mipmap.star_ic_img_placeholder).error(R.mipmap.star_ic_img_error)
                .override(Target.SIZE_ORIGINAL) // its own size, not the placeholder's; the view fits it to maxWidth
            (if (imgRound > 0) request.transform(RoundedCorners(imgRound.toInt())) else request).into(imageView)
        }
    }
}
