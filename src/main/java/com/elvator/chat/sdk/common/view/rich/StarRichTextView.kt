/*
 * Shows rich content as a vertical list of ImgListBean items, drawn by a RichListAdapter inside
 * this RecyclerView. On construction it reads the styled XML attributes for text color, style,
 * size and image corner radius and passes them to the adapter, then attaches a LinearLayoutManager
 * and the adapter. Content comes either as a ready list or as a raw string that
 * RichTextAnalyzeUtils.extractContent splits into items, and both paths end in bindRichContent.
 * bindRichContent clears header views, replaces the data and sends taps and long presses to the
 * registered RichClickListener. addChildViews instead shows a single header view with no items.
 */
package com.elvator.chat.sdk.common.view.rich

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.adapter.chat.RichListAdapter
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.tools.ScreenUtils
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLogE

class StarRichTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Receives the tapped item; isLongClick is true for a long press and false for a plain tap.
     */
    interface RichClickListener {
        fun onClickBackListener(isLongClick: Boolean = false, itemBean: ImgListBean)
    }

    /**
     * Fallback color for when the XML gives no w_rich_default_txt_color; it is declared before the
     * init block, so the delegate exists when initTypefaceView first reads it.
     */
    private val defaultTxtColor by lazy {
        ContextCompat.getColor(context, R.color.black)
    }

    private val mAdapter: RichListAdapter by lazy {
        RichListAdapter()
    }

    private var richClickListener: RichClickListener? = null
    private val TAG = "STAR_LOG_RICH"
    private var content: String? = null
    /**
     * Read once at construction; setContent(String) subtracts its offset from this value.
     */
    private var screenWidth: Int = ScreenUtils.getScreenWidth(context)

    init {
        initTypefaceView(context, attrs)
        initView()
    }

    private fun initTypefaceView(context: Context, attrs: AttributeSet?) {
        // attrs may be null, as with the code-only constructor, and then every read below returns
        // its default.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StarRichTextView)
        // 默认字体颜色
        val textColor = typedArray.getColor(
            R.styleable.StarRichTextView_w_rich_default_txt_color, defaultTxtColor
        )
        // 字体样式 默认为0
        val textStyle = typedArray.getInt(
            R.styleable.StarRichTextView_w_rich_textStyle, 0
        )
        // 字体大小 默认14
        val textSize = typedArray.getFloat(
            R.styleable.StarRichTextView_w_rich_textSize, 14f
        )
        // 图片圆角大小 默认为0 无
        val round = typedArray.getFloat(
            R.styleable.StarRichTextView_w_rich_round, 0f
        )
        // Must come after all the reads, since the array cannot be used once recycled.
        typedArray.recycle()
        mAdapter.apply {
            // A zero radius is not forwarded, so the adapter keeps whatever corner setting it
            // already has.
            if (round != 0f) {
                setImgRound(round)
            }
            setTxtDefaultColor(textColor)
            setTxtStyle(textStyle)
            setTextSize(textSize)
        }
    }

    private fun initView() {
        layoutManager = LinearLayoutManager(context)
        adapter = mAdapter
    }

    fun setRichClickBackListener(listener: RichClickListener?) {
        this.richClickListener = listener
    }

    /**
     * A null isLandscape binds the list without sending any orientation change to the adapter.
     */
    fun setContent(richList: List<ImgListBean>?, isLandscape: Boolean? = null) {
        bindRichContent(richList, isLandscape)
    }

    fun setTxtDefaultColor(defaultTxtColor: Int) {
        mAdapter.setTxtDefaultColor(defaultTxtColor)
    }

    /**
     * offsetWidth is in dp; if dp2px turns 16 dp into 48 px, a 1080 px screen gives items a max
     * width of 1032 px.
     */
    fun setContent(content: String?, offsetWidth: Float = 0f) {

        this.content = content
        // A null string is stored but returns here, so the previously bound items stay on screen.
        content ?: return
        // Set before binding so the new items are laid out with this width.
        mAdapter.setMaxWidth(screenWidth - ScreenUtils.dp2px(context, offsetWidth))
        val list = RichTextAnalyzeUtils.extractContent(content)

        bindRichContent(list)
    }

    /**
     * 添加自定义子视图 HeaderView，会清空当前内容
     */
    fun addChildViews(view: View?) {
        mAdapter.removeAllHeaderView()
        mAdapter.setNewInstance(null)
        // A null view leaves the list completely empty.
        view?.let { mAdapter.addHeaderView(it) }
    }

    private fun bindRichContent(richList: List<ImgListBean>?, isLandscape: Boolean? = null) {
        // Drops any header from addChildViews so header mode and list mode never show together.
        mAdapter.removeAllHeaderView()
        try {
            // The copy gives the adapter its own mutable list; a null list passes through as null.
            mAdapter.setNewInstance(richList?.toMutableList())
            // The listeners are registered again on every bind, and richClickListener is read only
            // at click time, so it can be set before or after the content.
            mAdapter.setOnItemClickListener { _, _, position ->
                val item = (mAdapter.getItem(position))
                richClickListener?.onClickBackListener(false, item)
            }
            mAdapter.setOnItemLongClickListener { _, _, position ->
                val item = mAdapter.getItem(position)
                richClickListener?.onClickBackListener(true, item)
                // Returning true marks the long press as handled.
                true
            }
            // Sent after the new data is in place, so the orientation applies to these items.
            isLandscape?.let { mAdapter.onConfigurationChanged(it) }
        } catch (e: Throwable) {
            "富文本组件渲染异常：${e.message}".wLogE(TAG)
        }

    }
}
