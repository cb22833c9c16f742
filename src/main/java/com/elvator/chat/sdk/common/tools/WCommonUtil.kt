/*
 * Gathers stateless helpers used across the chat SDK: activity transitions, logging, string and
 * number checks, HTML-to-Spanned rendering with clickable links, image scaling and saving,
 * keyboard handling, device and network queries, manifest metadata reads, locale-specific
 * resources and Jsoup clean-up. Most helpers are extension functions. They become callable only
 * where the members of this object are in scope. The HTML path runs Html.fromHtml, then
 * addHyperlinkClick, which builds a SpannableStringBuilder. For each URLSpan it calls
 * setLinkClickable, which attaches a UrlClickableSpan widened to the next space or newline.
 * Failures are mostly caught and logged through wLogE, and the helper returns null, false or the
 * original input.
 */
package com.elvator.chat.sdk.common.tools

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.telephony.TelephonyManager
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.transition.Slide
import android.util.Base64
import android.util.Log
import android.util.Patterns
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.MediaConfigBean
import com.elvator.chat.sdk.common.bean.EditTextBean
import com.elvator.chat.sdk.common.listener.ImgClickBackListener
import com.elvator.chat.sdk.common.tools.language.LanguageUtil
import com.star.sdk.picselection.permission.PermissionFragment
import com.elvator.chat.sdk.common.view.AlertDialog
import com.elvator.chat.sdk.common.view.ClickMovementMethod
import com.elvator.chat.sdk.common.view.rich.MyTagHandler

import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

import kotlin.math.min

import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.parser.ParseSettings
import org.jsoup.parser.Parser

object WCommonUtil {


    /**
     * A null receiver makes the call a no-op instead of throwing, so callers can pass an activity
     * reference that may already be gone.
     */
    fun Activity?.startActivityAnimation(intent: Intent) {
        if (this == null) return
        startActivity(intent)
    }

    /**
     * A null receiver is ignored, so it is safe to call after the activity reference has been
     * cleared.
     */
    fun Activity?.finishTransition() {
        if (this == null) return
        finish()
    }

    fun Activity?.setEnterTransition() {
        if (this == null) return
        // requestFeature must run before setContentView adds content to the window, so this helper
        // belongs early in onCreate; calling it later makes the platform throw.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        window.allowEnterTransitionOverlap = false
        // One Slide of 200 ms from the start edge is shared by exit, enter and reenter. Excluding
        // the status-bar and navigation-bar background views keeps those bars still while the
        // content slides.
        val slide = Slide().apply {
            this.duration = 200
            this.slideEdge = Gravity.START
            this.excludeTarget(android.R.id.statusBarBackground, true)
            this.excludeTarget(android.R.id.navigationBarBackground, true)
        }
        // The same Slide instance is assigned to all three transitions, so changing its duration
        // or edge affects every direction at once.
        window.exitTransition = slide
        window.enterTransition = slide
        window.reenterTransition = slide
    }

    /**
     * 将字符串转为JSONObject
     * @return JSONObject?
     */
    fun String.toJSONObject(): JSONObject? {
        // Any JSONException is swallowed: the error and the offending text are logged and null is
        // returned, so callers must null-check the result.
        return try {
            JSONObject(this)
        } catch (e: JSONException) {
            "将字符串转为JSONObject失败：${e}\n被转的字符串为：${this}".wLogE()
            null
        }
    }

    fun ByteBuffer.toStringWithString(): String {
        // Copies the bytes from position to limit, which advances the buffer's position to its
        // limit; a second call on the same buffer returns an empty string unless the caller
        // rewinds it.
        val bytes = ByteArray(remaining())
        get(bytes)
        return String(bytes)
    }

    fun String.fromBase64String(): String {
        // Base64.decode throws IllegalArgumentException on malformed input, and that exception is
        // not caught here. The decoded bytes are turned into text with the platform default
        // charset.
        return String(Base64.decode(this, Base64.DEFAULT))
    }

    /**
     * 打印日志 E
     * @param tag String
     * @param isShow Boolean
     */
    @Synchronized
    fun String.wLogE(tag: String = "STAR_LOG_E", isShow: Boolean = MConstant.isShowLog(), toastMsg: Boolean = false) {
        // The isShow default is read from MConstant.isShowLog() on every call, so log output
        // follows that switch at runtime; passing isShow = true forces the line out regardless.
        if (isShow) Log.e(tag, this)
        if (toastMsg) toast()
    }

    /**
     * 打印日志 D
     * @param tag String
     * @param isShow Boolean
     */
    @Synchronized
    fun wLog(message: String, tag: String = "STAR_LOG_D", isShow: Boolean = MConstant.isShowLog()) {
        if (isShow) Log.d(tag, message)
    }

    /**
     * 打印日志 W
     * @param tag String
     * @param isShow Boolean
     */
    @Synchronized
    fun String.wLogW(tag: String = "STAR_LOG_W", isShow: Boolean = MConstant.isShowLog()) {
        if (isShow) Log.w(tag, this)
    }

    /**
     * 判断是否是数字
     * @return Boolean
     */
    fun String.isNumeric(): Boolean {
        // The pattern allows any mix of digits and dots, so "", "." and "1.2.3" all return true,
        // while "-1" and "1e5" return false.
        val pattern = Pattern.compile("[0-9.]*")
        val isNum = pattern.matcher(this)
        return isNum.matches()
    }

    /**
     * 判断是否是整数
     * @return Boolean
     */
    fun String.isInt(): Boolean {
        // Only unsigned digit runs pass; the empty string also matches because of the star, and
        // there is no length limit, so "99999999999" returns true even though it overflows Int.
        val pattern = Pattern.compile("[0-9]*")
        val isNum = pattern.matcher(this)
        return isNum.matches()
    }

    /**
     * 判断是否是Integer
     *
     * @param value 字符串
     * @return true 数字
     */
    fun isInteger(value: String): Boolean {
        return try {
            // Kotlin's toInt accepts an optional leading sign and rejects values outside Int
            // range. "-12" gives true, while "2147483648" and " 1" give false.
            value.toInt()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    /**
     * 判断是否是Double
     *
     * @param value 字符串
     * @return true double 类型
     */
    fun isDouble(value: String): Boolean {
        return try {
            // A value must both parse as Double and contain a dot. "1.0" gives true, but "1",
            // "1e5" and "NaN" give false, because they parse without a dot.
            value.toDouble()
            value.contains(".")
        } catch (e: NumberFormatException) {
            false
        }
    }

    /**
     * 计算并返回图片加载到 ImageView 中时的初始缩放比例。
     * 该缩放比例确保图片在不超出屏幕可见区域的情况下完整显示。
     *
     * @param mbitmap 要计算缩放比例的 Bitmap 对象。
     * @return 返回计算出的缩放比例 (Float)。如果输入参数无效，则返回默认值 1.0f。
     */
    fun getInitImageScale(activity: Activity, mbitmap: Bitmap): Float {
        // 1. 校验输入：确保 Bitmap 尺寸有效 (宽和高都大于0)
        if (mbitmap.width <= 0 || mbitmap.height <= 0) {
            "getInitImageScale: 无效的Bitmap尺寸，返回默认缩放比例 1.0f".wLogE()
            // The same fallback of 1f is used below when the screen size comes out non-positive,
            // so callers cannot tell these two cases apart from a real scale of 1.
            return 1f // 返回一个安全的默认值，避免除以零或不合理的缩放
        }

        val screenWidth: Int // 声明屏幕有效宽度变量
        val screenHeight: Int // 声明屏幕有效高度变量

        // 2. 获取屏幕可见区域的尺寸
        // 选择性获取屏幕尺寸，兼顾新旧API
        val windowManager = activity.windowManager
        // From API 30 the usable area comes from the window bounds minus system-bar and
        // display-cutout insets. Insets are taken ignoring visibility, so bars count even while
        // hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30+, 使用 WindowMetrics 获取窗口区域
            val windowMetrics = windowManager.currentWindowMetrics

            // 获取系统栏的 Insets
            val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.systemBars() or WindowInsets.Type.displayCutout() // 包括状态栏、导航栏和刘海屏
            )

            // 从窗口边界中减去系统栏等占用的区域
            screenWidth = windowMetrics.bounds.width() - insets.left - insets.right
            // Example: bounds 1080×2400 with insets left 0, right 0, top 80, bottom 120 give a
            // usable size of 1080×2200.
            screenHeight = windowMetrics.bounds.height() - insets.top - insets.bottom

        } else {
            // Before API 30 Display.getSize is used; it already reports the app area rather than
            // the raw panel, so no inset subtraction happens on this path.
            @Suppress("DEPRECATION") // 忽略对旧API 的弃用警告
            val display = windowManager.defaultDisplay
            val size = Point()
            @Suppress("DEPRECATION") // 忽略对旧API 的弃用警告
            display.getSize(size) // 获取不含系统栏 (如状态栏、导航栏) 的尺寸
            screenWidth = size.x
            screenHeight = size.y
        }

        // 3. 避免屏幕尺寸为0导致的错误计算
        if (screenWidth <= 0 || screenHeight <= 0) {
            "getInitImageScale: 无效的屏幕尺寸，返回默认缩放比例 1.0f".wLogE()
            return 1f // 返回一个安全的默认值
        }

        // 4. 计算缩放比例
        // 缩放比例取屏幕宽度与 Bitmap 宽度比例 和 屏幕高度与 Bitmap 高度比例中的较小值
        // 这样可以确保图片在不变形的情况下完整显示
        val scaleX = screenWidth.toFloat() / mbitmap.width
        val scaleY = screenHeight.toFloat() / mbitmap.height
        return min(scaleX, scaleY)
    }


    /**
     * 显示 AlertDialog 的 Builder 根据传入的标题、消息、按钮文本和监听器构建相应的 AlertDialog。
     *
     * @param activity 创建 AlertDialog 的 Activity 上下文。
     * @param title 对话框的标题，为空时使用默认文本。
     * @param msg 对话框的消息，为空时使用默认文本。
     * @param leftTxt 左侧按钮的文本。
     * @param rightTxt 右侧按钮的文本，为空时使用默认文本。
     * @param cancel 是否可取消对话框，默认为 true。
     * @param leftListener 左侧按钮的点击监听器。
     * @param rightListener 右侧按钮的点击监听器。
     */
    fun createAlertDialog(
        activity: Activity,
        title: String? = null,
        msg: String? = null,
        leftTxt: String? = null,
        rightTxt: String? = null,
        cancel: Boolean = true,
        leftListener: View.OnClickListener? = null,
        rightListener: View.OnClickListener? = null,
    ) {
        // 构建并显示 AlertDialog
        val dialog = AlertDialog(activity).builder()
            .setCancelable(cancel)
            .setTitle(title ?: activity.getString(R.string.star_prompt))
            .setMsg(
                msg ?: activity.getString(
                    R.string.star_youHaveDisabledPermissionPleaseGoToSettingsCenterToEnable
                )
            )
            .setNegativeButton(leftTxt, leftListener)
            .setPositiveButton(rightTxt ?: activity.getString(R.string.star_determine), rightListener)

        // 如果对话框没有显示，则显示对话框
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * 保存图片路径的照片。
     *
     * @param activity 对FragmentActivity的引用。
     * @param imgPath 图片文件的路径。
     */
    fun saveImgPathPhoto(activity: FragmentActivity, imgPath: String?) {
        // 如果图片路径为空，则不进行任何操作
        if (TextUtils.isEmpty(imgPath)) return

        // 创建权限片段并初始化
        val fragment = PermissionFragment.init(activity, SaveImgPathPhotoPermissionListener(imgPath, activity))
        // The permission set depends on API level. Below Android 13 it asks for camera plus legacy
        // storage read and write. From Android 13 it asks for camera plus READ_MEDIA_IMAGES, since
        // the legacy storage permissions no longer grant media access there.
        val permission: Array<String> = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // 对于Android 13以下版本，请求相机权限、读写存储权限
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            // 对于Android 13及以上版本，请求相机权限、读取图片权限
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        }

        // If the calling thread has no Looper, the function returns here and no permission is
        // requested at all. Otherwise the request runs 500 ms later on that thread's looper, after
        // PermissionFragment.init has returned.
        Handler(Looper.myLooper() ?: return).postDelayed({
            // 延迟一段时间后请求权限
            fragment.requestPermission(permission)
        }, 500)
    }


    /**
     * Writes the bitmap into the shared MediaStore image collection through the application-wide
     * content resolver, so no storage permission or activity is needed here.
     */
    fun saveBitmapPhoto(bm: Bitmap) {
        // 首先保存图片
        val contentResolver = ChatApplication.INSTANT.contentResolver
        val values = ContentValues()
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "ft" + System.currentTimeMillis())
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        // The display name is "ft" plus the current epoch milliseconds, so two saves within the
        // same millisecond get the same name. A null insert result ends the function without
        // writing anything.
        val uri: Uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: // 考虑空值处理，以防插入失败
            return
        // use closes the stream even if compress throws. If openOutputStream returns null, the
        // image row stays inserted but no pixels are written. Quality 100 is the maximum JPEG
        // quality.
        contentResolver.openOutputStream(uri)?.use { outputStream ->
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        }
    }


    /**
     * 将HTML字符串转换为Spanned对象。
     *
     * 根据不同Android版本选择合适的转换方法。
     * 主要处理带有"&"符号的HTML字符串，将其转义为HTML实体"&amp;"，以避免解析错误。
     *
     * @param str 待转换的HTML字符串，可能包含特殊字符如"&".
     * @return 转换后的Spanned对象，如果字符串为空则返回null.
     */
    @Deprecated("推荐使用 unescapeHtmlAndRemoveTags")
    fun htmlToString(str: String?): Spanned? {
        // 检查字符串是否为空，避免无效转换
        if (TextUtils.isEmpty(str)) {
            return null
        }
        // 检查字符串是否为空以及是否包含"&"符号，准备转义
        val newStr: String? = if (!TextUtils.isEmpty(str)) {
            // Every "&" is escaped, including those that already start an entity, so "a &lt; b"
            // becomes "a &amp;lt; b" and is displayed as the literal text "a &lt; b" rather than
            // "a < b".
            str?.replace("&", "&amp;") // 如果包含"&"符号，将其转义为HTML实体
        } else {
            str // 如果字符串为空，则不需要进行转义处理
        }
        // 根据代码库支持的最低版本，确定使用哪种方法转换HTML字符串
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_COMPACT separates block-level elements with a single newline instead
            // of the blank line used by legacy mode.
            Html.fromHtml(newStr, Html.FROM_HTML_MODE_COMPACT) // Android N及以上版本使用Html.FROM_HTML_MODE_COMPACT参数
        } else {
            Html.fromHtml(newStr) // Android N以下版本直接使用Html.fromHtml(newStr)
        }
    }

    /**
     * 使用自定义TagHandler将HTML字符串转换为Spanned对象。
     *
     * @param context Android上下文。
     * @param str 要转换的HTML字符串，可能是null.
     * @return 转换后的Spanned对象，如果原始字符串是空或解析出错则返回null.
     */
    fun htmlToString(context: Context, str: String?): Spanned? {
        // 检查输入字符串是否为空，如果是则直接返回null
        if (TextUtils.isEmpty(str)) {
            return null
        }
        // 处理可能的HTML解析异常
        return try {
            // 根据Android sdk版本，以不同方式解析HTML字符串
            val spannedHtml = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // MyTagHandler receives null here, so any tag it handles runs without a click
                // callback; no image getter is passed, so img tags get a placeholder rather than a
                // loaded picture.
                Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT, null, MyTagHandler(null))
            } else {
                Html.fromHtml(str, null, MyTagHandler(null))
            }
            // 日志记录转换结果
            wLog("富文本解析结果（图片、视频）：${spannedHtml}")
            spannedHtml
        } catch (e: RuntimeException) {
            // 记录解析异常信息
            "富文本渲染异常：${e.message}".wLogE()
            null
        }
    }


    /**
     * 将HTML字符串转换为TextView，并根据需要添加超链接点击事件
     *
     * @param textView 要显示HTML字符串的TextView
     * @param str 要转换的HTML字符串
     * @param isAddHyperlinkClick 是否添加超链接点击事件，默认为false
     */
    fun htmlToString(textView: TextView, str: String?, isAddHyperlinkClick: Boolean = false) {
        // Null or empty input clears the TextView, unlike htmlToImgStr, which leaves the old text
        // in place for empty input.
        if (TextUtils.isEmpty(str)) {
            // 如果字符串为空，则设置TextView文本为空
            textView.text = ""
            return
        }

        // 将换行符替换为\r<br/>，以确保HTML格式正确
        val newStr = str?.replace("\n", "\r<br/>")

        // 根据API版本使用不同的方法来解析HTML字符串
        val spannedHtml = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Raw "\n" was turned into "\r<br/>" just above, because HTML parsing treats a plain
            // newline as ordinary whitespace and would otherwise join lines.
            Html.fromHtml(newStr, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(newStr)
        }
        wLog("spannedHtml：${spannedHtml}\nnewStr:${newStr}\nstr:${str}")
        // 根据是否需要添加超链接点击事件来设置TextView文本
        if (isAddHyperlinkClick)
            // The original str, not the <br/>-converted one, goes to addHyperlinkClick, where it
            // is only inspected for a domain name or a closing </a> tag.
            textView.addHyperlinkClick(spannedHtml, str)
        else
            textView.text = spannedHtml
    }

    /**
     * 将常见的HTML实体（&lt; &gt; &amp; &quot; &copy;）还原为对应字符
     */
    fun translation(content: String?): String? {
        if (TextUtils.isEmpty(content)) return content
        // Each replacement is a single pass, and &amp; is handled after &lt; and &gt;. So
        // "&amp;lt;" becomes "&lt;", not "<"; use unescapeHtmlRepeatedly when multi-level decoding
        // is needed.
        return content?.replace("&lt;", "<")?.replace("&gt;", ">")?.replace("&amp;", "&")?.replace("&quot;", "\"")?.replace("&copy;", "©")
    }

    /**
     * 将HTML字符串转换为富文本字符串（Spanned），并设置到TextView中
     *
     * @param context 上下文，用于获取图片
     * @param textView 要设置富文本的TextView
     * @param str 要转换的HTML字符串
     * @param imgWidth 图片的宽度（可选），-1表示自动宽度
     * @param listener 图片点击监听器（可选）
     */
    fun htmlToImgStr(
        context: Context,
        textView: TextView,
        str: String?,
        imgWidth: Int = -1,
        listener: ImgClickBackListener? = null
    ) {
        // Any RuntimeException from parsing, image loading or link setup is caught and logged with
        // its stack trace, and the TextView keeps whatever text it had.
        try {
            // 处理字符串，将换行符替换为回车换行符，以适配TextView的文本换行到格式
            val newStr = str?.replace("\n", "\r<br/>")

            // 使用Html.fromHtml方法将HTML字符串转换为Spanned对象，以支持富文本显示；字符串为空时使用空文本
            val spanned: CharSequence = if (TextUtils.isEmpty(newStr)) {
                ""
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 在Android N及以上版本使用FROM_HTML_MODE_COMPACT模式
                Html.fromHtml(
                    newStr,
                    Html.FROM_HTML_MODE_COMPACT,
                    MImageGetter(context, textView, imgWidth),
                    MyTagHandler(listener)
                )
            } else {
                // 在Android N以下版本使用传统模式
                Html.fromHtml(newStr, MImageGetter(context, textView, imgWidth), MyTagHandler(listener))
            }
            wLog("富文本解析结果（图片、视频）：${spanned}\nnewStr:${newStr}", "STAR_LOG_RICH")
            // For null or empty input, spanned is "", and addHyperlinkClick returns at once on
            // empty text, so the TextView is not cleared here.
            textView.addHyperlinkClick(spanned, newStr)
        } catch (e: RuntimeException) {
            "富文本渲染异常：${e.stackTraceToString()}".wLogE()
        }
    }

    /**
     * 给TextView添加超链接点击事件
     * @param spannedHtml Spanned 类型的HTML内容
     * @param orgContent 原始的字符串内容
     */
    fun TextView.addHyperlinkClick(spannedHtml: CharSequence?, orgContent: String? = null) {
        // 如果spannedHtml为空，则不进行任何操作
        if (TextUtils.isEmpty(spannedHtml)) return

        // 如果orgContent中不包含域名且不包含链接标签，则直接设置文本并返回
        if (!orgContent.containsDomainName() && (orgContent != null && !orgContent.contains("</a>"))) {
            // The plain path is taken only when orgContent is non-null, has no domain-like token
            // and has no "</a>". A null orgContent always falls through to the link handling
            // below. Example: "hello" is set as plain text, while "see a.bc" or "<a href=x>x</a>"
            // get clickable links.
            text = removeStartEndLineWrap(spannedHtml)
            return
        }

        // 设置超链接文本点击事件
        movementMethod = LinkMovementMethod.getInstance()

        // 设置自动链接掩码以识别Web链接
        setAutoLinkMask(Linkify.WEB_URLS)

        // 设置链接文本颜色
        setLinkTextColor(Color.parseColor("#FF096DD9"))

        // 移除开头和结尾的换行符
        val textContent = removeStartEndLineWrap(spannedHtml!!)

        // 处理HTML内容，为其添加超链接点击事件
        val clickableHtmlBuilder = SpannableStringBuilder(textContent)

        // 自动检测并标记Web链接
        if (orgContent != null && !orgContent.contains("</a>")) {
            // Linkify runs only for non-null content without an explicit "</a>". When the HTML
            // already carries anchors, only the URLSpans produced by Html.fromHtml are kept.
            Linkify.addLinks(clickableHtmlBuilder, Linkify.WEB_URLS)
        }

        // 注册链接点击事件
        for (urlSpan in clickableHtmlBuilder.getSpans(0, spannedHtml.length, URLSpan::class.java)) {
            // Each URLSpan, whether from the HTML anchors or from Linkify, gets a UrlClickableSpan
            // laid over it by setLinkClickable; spans are collected before any new ones are added,
            // so the loop does not see its own additions.
            setLinkClickable(clickableHtmlBuilder, urlSpan)
        }
        // The text must be assigned after all spans are attached, and the custom touch listener is
        // installed last, after LinkMovementMethod is set above.
        text = clickableHtmlBuilder
        // 重写点击事件，解决与文本操作冲突的问题
        setOnTouchListener(ClickMovementMethod.newInstance())
    }

    /**
     * 移除给定CharSequence开头和结尾的换行符。
     * 这个函数用于处理字符序列，确保开头和结尾没有换行符。
     * 如果输入为null，则直接返回null，不处理。
     *
     * @param charSequence 要处理的字符序列，可能为null。
     * @return 如果输入不是null，则返回去除开头和结尾换行符后的字符序列；如果输入为null，则返回null。
     */
    fun removeStartEndLineWrap(charSequence: CharSequence?): CharSequence? {
        // Returns the same null back; for non-null input at most one leading and one trailing '\n'
        // are dropped. "\nab\n" becomes "ab", while "\n\nab" becomes "\nab".
        charSequence ?: return charSequence

        var tmp = charSequence
        // The leading character is removed first, and the length is read again afterwards. A lone
        // "\n" thus becomes "" and the trailing check is then skipped.
        if (tmp.isNotEmpty() && tmp[0] == '\n') {
            tmp = tmp.subSequence(1, tmp.length)
        }
        val len = tmp.length
        // Only '\n' is handled; a trailing "\r" or a space before the newline stops the check, so
        // "ab\r\n" loses just its "\n".
        if (len > 0 && tmp[len - 1] == '\n') {
            tmp = tmp.subSequence(0, len - 1)
        }
        return tmp
    }


    /**
     * 为链接设置可点击效果
     *
     * @param clickableHtmlBuilder CharSequence中的超链接构建器
     * @param urlSpan 需要设置的URL超链接Span
     */
    private fun setLinkClickable(clickableHtmlBuilder: SpannableStringBuilder, urlSpan: URLSpan) {
        // 获取链接的起始位置
        val start = clickableHtmlBuilder.getSpanStart(urlSpan)
        // 获取链接的结束位置
        var end = clickableHtmlBuilder.getSpanEnd(urlSpan)

        // 创建一个自定义的UrlClickableSpan，用于处理链接点击事件
        val mUrlClickableSpan = UrlClickableSpan(urlSpan)
        // When the URLSpan ends before the last two characters, its end is pushed to the first
        // space after it, or to the first newline if there is no space. Example: in "go x.ab/p?q=1
        // now", a span ending after "x.ab/p" is widened up to the space before "now".
        // SPAN_INCLUSIVE_INCLUSIVE lets text typed at either edge join the link, and any setSpan
        // failure is only logged.
        try {
            // 如果链接的结束位置不是整个文本的末尾，需要找到链接结束的边界
            if (end < clickableHtmlBuilder.length - 1) {
                // 寻找链接后面第一个空格的位置
                var mIndex = clickableHtmlBuilder.indexOf(" ", end, false)
                // 如果找不到空格，寻找换行符的位置
                if (mIndex == -1) mIndex = clickableHtmlBuilder.indexOf("\n", end, false)
                // 如果找到了空格或换行符，且位置大于当前链接的结束位置，更新end为该位置
                if (mIndex > end) end = mIndex
            }
            // 设置链接的可点击Span，范围为链接的起始到结束位置
            clickableHtmlBuilder.setSpan(mUrlClickableSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        } catch (e: Exception) {
            "超链接 clickableHtmlBuilder.setSpan异常e：$e".wLogE()
        }
    }

    /**
     * 判断点击事件是否应该隐藏键盘
     * 通过比较 EditText 的位置与触摸事件的位置来确定是否需要隐藏键盘，即触摸位置位于 EditText 上方时隐藏键盘
     *
     * @param v 触摸事件发生的视图
     * @param event 触摸事件
     * @param offset 触摸纵坐标的偏移量
     * @return 如果应该隐藏键盘，则返回 true；否则返回 false
     */
    fun isShouldHideInput(v: View?, event: MotionEvent, offset: Int = 0): Boolean {
        // Only an EditText can request hiding; any other view, or null, returns false.
        if (v != null && (v is EditText)) {
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location) // 获取 EditText 在窗口中的位置
            // getLocationInWindow gives window coordinates, while event.y is relative to the view
            // that received the event; offset lets the caller line the two up. Example: top 1500,
            // event.y 1200, offset 0 returns true, so the touch is above the field.
            val top: Int = location[1] //获取 EditText 纵轴坐标
            // 判断触摸事件的位置是否在 EditText 的上方
            return event.y + offset <= top
        }
        return false
    }

    fun EditText.onTextChanged(function: (EditTextBean) -> Unit) {
        // Each call adds another watcher and never removes earlier ones, so calling it twice on
        // one field invokes both callbacks per change.
        this.addTextChangedListener(OnTextChangedWatcher(function))
    }

    // 隐藏键盘
    fun hideKeyboard(view: View) {
        // Clearing focus first stops the EditText from keeping the cursor. Non-EditText views only
        // have the keyboard hidden through their window token.
        if (view is EditText) {
            view.clearFocus()  // 清除焦点

        }
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // hideSoftInputFromWindow needs the view to be attached; a detached view has a null window
        // token and the call does nothing.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }


    // 显示键盘
    fun showKeyboard(v: View) {
        // Focus must be requested before showSoftInput, because the input method only opens for
        // the view that currently has focus.
        v.isFocusable = true
        v.isFocusableInTouchMode = true
        v.requestFocus()
        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED)
    }

    /**
     * 将字符串中所有指定关键字进行高亮
     *
     * @param text     字符串
     * @param keyWord  关键字
     * @param color    需要高亮的颜色
     * @param isCut    是否将关键字拆分为单个字符？
     * @return 设置了高亮的 SpannableStringBuilder
     */
    fun stringToHighLight(text: String?, keyWord: String?, color: String? = "#aa2116", isCut: Boolean = false): SpannableStringBuilder {
        // The builder wraps the original text, so spans line up with match offsets from that same
        // text; empty text or an empty keyword returns it unstyled.
        val style = SpannableStringBuilder(text)
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyWord)) {
            return style
        }

        try {
            var keys = arrayListOf<String>()
            // With isCut each character becomes its own key, so "ab" highlights every "a" and
            // every "b" separately rather than the pair.
            if (isCut) {
                for (char in keyWord!!) {
                    keys.add(char.toString())
                }
            } else
                keys = arrayListOf(keyWord!!)

            // Every regex metacharacter gets a backslash, so each key is matched literally.
            val special = "\\^$.|?*+()[]{}"
            for (i in keys.indices) {
                var value = ""
                //如果字符串含有特殊字符，就在特殊字符前面加上反斜杠
                if (keys[i].any { it in special }) {
                    for (char in keys[i].toCharArray()) {
                        value += (if (char in special) "\\$char" else char)
                    }
                    keys[i] = value
                }
                // The "(?i)" prefix makes matching case-insensitive, so the keyword "ab" also
                // colours "AB" and "aB".
                val p = Pattern.compile("(?i)" + keys[i])

                val m = p.matcher(text)
                while (m.find()) {
                    val start = m.start()
                    val end = m.end()
                    // A null color falls back to the default red-brown value. An unparsable color
                    // string throws IllegalArgumentException, which the catch below logs, and the
                    // text is returned with whatever spans were already set.
                    style.setSpan(ForegroundColorSpan(Color.parseColor(color ?: "#aa2116")), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        } catch (e: Exception) {
            ("stringToHighLight-Error-------->$e").wLogE()
        }
        return style
    }


    /**
     * Returns null both for empty content and when no img tag matches, so callers cannot tell the
     * two apart. Otherwise the array holds src values in document order.
     */
    fun getImageUrlsFromHtml(content: String?): Array<String>? {
        if (TextUtils.isEmpty(content))
            return null
        var imgUrls = ArrayList<String>()
        // Group 1 captures an optional opening quote, and group 2 captures the src value up to a
        // quote, CR, LF, form feed or '>'. The extension list is matched case-insensitively. The
        // trailing \b alternative also accepts sources with no listed extension. Example: <img
        // src="a/b.png"> yields "a/b.png".
        val p = Pattern
            .compile(
                "<img\\b[^>]*\\bsrc\\b\\s*=\\s*('|\")?([^'\"\n\r\\f>]+(\\.jpg|\\.bmp|\\.eps|\\.gif|\\.mif|\\.miff|\\.png|\\.tif|\\.tiff|\\.svg|\\.wmf|\\.jpe|\\.jpeg|\\.dib|\\.ico|\\.tga|\\.cut|\\.pic|\\b)\\b)[^>]*>",
                Pattern.CASE_INSENSITIVE
            )

        val matcher = p.matcher(content)
        while (matcher.find()) {
            // A missing or blank quote group marks an unquoted src attribute, which takes the
            // separate split path.
            var quote = matcher.group(1)
            val src = if (quote == null || quote.trim { it <= ' ' }.length == 0) {
                matcher.group(2).split(Regex("\\s+"))[0]
            } else {
                matcher.group(2)
            }
            imgUrls.add(src)
        }
        // An empty result is reported as null rather than an empty array.
        if (imgUrls.size == 0) {
            wLog("详情中未匹配到图片链接！！！")
            return null
        }
        return imgUrls.toTypedArray()
    }


    /**
     * 截取富文本字符串中指定标签
     * @param str
     * @return
     */
    fun clearHtmlImg(str: String): String {
        // The parameter is shadowed by a var so removals can accumulate; input without "<img" is
        // returned unchanged.
        var str = str
        if (!TextUtils.isEmpty(str) && str.indexOf("<img") != -1) {
            //匹配<img>标签的正则表达式
            val p = Pattern.compile(
                "<img[^>]*src\\s*=\\s*(.*?)[^>]*?>",
                Pattern.CASE_INSENSITIVE
            )
            val m = p.matcher(str)
            // The matcher keeps scanning the original string, while each match is cut out of the
            // working copy.
            while (m.find()) {
                val html = m.group()  //截取到的标签
                "html--->$html".wLogE()
                // String.replace removes every occurrence of the matched text, so identical img
                // tags vanish on the first hit. Example: "a<img src='x'>b" becomes "ab".
                str = str.replace(html, "")  //删除Html中html字符串
                "截取--->$str".wLogE()
            }
            "最终结果：$str".wLogE()
        }
        return str
    }


    /** 获取应用程序名称 */
    fun getAppName(context: Context?): String? {
        // Returns null when context is null, when the label has no resource id, or on any
        // Throwable during lookup.
        if (context == null) return null
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // A label declared as a literal string instead of a resource has labelRes 0;
            // getString(0) then throws, and the catch returns null.
            val labelRes = packageInfo.applicationInfo?.labelRes
            labelRes?.let {
                return context.resources.getString(it)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }


    @SuppressLint("HardwareIds", "MissingPermission")
    /**获取当前运营商 */
    fun getNetworkOperatorName(context: Context?): String? {
        if (context == null) return null
        var networkOperatorName: String?
        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // 运营商代码（MCC+MNC）
            val operatorCode = telephonyManager.networkOperator
            // networkOperator holds the MCC+MNC of the registered network. A few listed codes map
            // to fixed names, and any other code uses the name the system reports.
            networkOperatorName =
                if (!TextUtils.isEmpty(operatorCode)) {
                    when (operatorCode) {
                        "46000", "46002", "46007" -> {
                            //中国移动
                            "中国移动"
                        }
                        "46001", "46006" -> {
                            //中国联通
                            "中国联通"
                        }
                        "46003", "46005", "46011" -> {
                            //中国电信
                            "中国电信"
                        }
                        else -> telephonyManager.networkOperatorName

                    }
                } else {
                    // With no registered network, the SIM's operator name is used; it may itself
                    // be empty.
                    telephonyManager.simOperatorName
                }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, for example a SecurityException from the telephony service, gives
            // null.
            networkOperatorName = null
        }
        return networkOperatorName
    }

    /**
     * 获取网络类型
     */
    fun getNetWorkConnectionType(context: Context): String? {
        // Below API 23 capabilities are never queried, so the result is always null there; the
        // same happens when there is no active network.
        var type: String? = null
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkCapabilities = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cm.getNetworkCapabilities(cm.activeNetwork)
            } else {
                null
            }
            if (networkCapabilities != null) {
                // The first matching transport wins in this order. A network that reports both
                // Wi-Fi and VPN transports returns "WIFI", and an unlisted transport returns null.
                type = if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    "WIFI"
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    "移动网络"
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    "VPN"
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                    "蓝牙网络"
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    "以太网"
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_USB)) {
                    "USB网"
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return type
    }

    /** json字符串转为get参数字符串 */
    fun String?.jsonToGet(): String? {
        // The conversion is purely textual: braces, double and single quotes are removed, ':'
        // becomes '=' and ',' becomes '&'. {"a":1,"b":"x"} becomes a=1&b=x. Nothing is
        // URL-encoded, and nested objects are flattened in the same way.
        return this?.replace("{", "")?.replace("}", "")?.replace("\"", "")?.replace("'", "")?.replace(":", "=")?.replace(",", "&")
    }

    /**根据路径获取文件名 */
    fun getFileNameWithSuffix(path: String): String {
        // Returns the text after the last '/'. "/sd/a/b.png" gives "b.png". A path without '/'
        // gives "" rather than the path itself, and a path ending in '/' also gives "".
        if (TextUtils.isEmpty(path)) {
            return ""
        }
        var fileName = ""
        val startIndex = path.lastIndexOf("/")
        if (startIndex != -1) {
            fileName = path.substring(startIndex + 1)
        }
        return fileName
    }

    /**根据路径获取文件后缀名 */
    fun String?.getFileSuffix(): String? {
        // Returns the text after the last '.', without the dot. "a.b.png" gives "png", "name"
        // gives null, and "dir.v/file" gives "v/file" because directories are not excluded.
        if (TextUtils.isEmpty(this)) {
            return null
        }
        var suffix: String? = null
        val startIndex = this!!.lastIndexOf(".")
        if (startIndex != -1) {
            suffix = this.substring(startIndex + 1)
        }
        return suffix
    }

    /**
     * 判断传入的时间戳是否和当前时间是同一年
     * @receiver 时间戳（10位：秒级别；其它：毫秒级别）
     * @return Boolean
     */
    fun Long.isSameYear(): Boolean {
        // The current year and the timestamp's year are both read in the default time zone, so
        // near New Year the result depends on that zone.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val c = Calendar.getInstance()
        // Exactly ten decimal digits are treated as seconds and scaled by 1000; any other length,
        // including nine-digit seconds, is used as milliseconds.
        val time = if (toString().length == 10) this * 1000 else this
        c.timeInMillis = time
        return year == c.get(Calendar.YEAR)
    }


    /**utc时间转为本地时间 */
    fun Long.convertUtcToLocal(outputFormat: String): String? {
        try {
            // The ten-digit rule matches isSameYear. A Date is an absolute instant, so only the
            // formatter's zone decides the output.
            val time = if (toString().length == 10) this * 1000 else this
            val parser = SimpleDateFormat(outputFormat)
            parser.timeZone = TimeZone.getTimeZone("UTC")
            val utcTime: Date = Date(time)
            val formatter = SimpleDateFormat(outputFormat)
            // Output is rendered in the device's default time zone, using outputFormat as the
            // pattern; an invalid pattern throws, and the catch returns null.
            formatter.timeZone = TimeZone.getDefault()
            return formatter.format(utcTime)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 获取有效的网址
     */
    fun getLegalWebUrl(str: String?): String? {
        // Input without any '.' is rejected at once, since it cannot hold a domain.
        if (TextUtils.isEmpty(str) || str?.contains(".") == false) return null
        var requestUrl: String?
        return try {
            requestUrl = if (str?.startsWith("http") == true) str else "https://${str}"
            // Validation uses the platform Patterns.WEB_URL regex on the full candidate, and the
            // prefixed string is what the function returns.
            val isLegal = Patterns.WEB_URL.matcher(requestUrl).matches()
            wLog("${str} 是否是合法的WebUrl：${isLegal}")
            if (isLegal) requestUrl else null
        } catch (e: Exception) {
            wLog("${str} 不是合法的web地址e：${e}")
            null
        }
    }

    /**
     * 字符串str是否包含域名的链接
     */
    private fun String?.containsDomainName(): Boolean {
        // A token counts as a domain when one or more labels of letters, digits and hyphens, each
        // ending in '.', are followed by at least two letters. "x.ab" matches, while "1.5" and
        // "v1.2" do not.
        return !TextUtils.isEmpty(this) && this?.contains(".") == true && Pattern.compile("(?i)\\b((?:[a-z0-9][a-z0-9-]*\\.)+[a-z]{2,})\\b").matcher(this).find()

    }

    /**
     * 复制内容到剪切板。
     *
     * @param context     上下文对象。
     * @param content     要复制的内容。
     * @param isShowTips 是否显示复制结果的提示信息，默认为true。
     */
    fun copyToClipboard(context: Context, content: String?, isShowTips: Boolean = true) {
        // Null or empty content leaves the clipboard untouched and shows no tip.
        if (TextUtils.isEmpty(content)) return
        // 获取剪切板管理器。
        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        // 创建一个新的剪切数据（纯文本）。
        val mClipData = ClipData.newPlainText(null, content)
        // 将数据设置为剪切板的主数据。
        cmb?.setPrimaryClip(mClipData)
        // 如果需要显示提示信息，则显示复制提示。
        if (isShowTips) {
            // The tip is shown only after setPrimaryClip has been called; when the clipboard
            // service is unavailable, the tip still appears.
            val tipString = context.getString(R.string.star_copyTips)
            tipString.toast()
        }
    }

    /**
     * 本地图片转为Base64字节码
     * @param imgPath：图片的本地路径
     * @return String
     */
    fun imgTopBase64Str(imgPath: String?): String? {
        // Returns null for an empty path, a missing file, or any exception while reading. The
        // error log is forced on with isShow = true.
        if (TextUtils.isEmpty(imgPath)) return null
        try {
            val imgFile = File(imgPath)
            if (imgFile.exists()) {
                val inputFile = FileInputStream(imgFile)
                // The buffer is sized from File.length cast to Int, so the whole file is held in
                // memory before encoding.
                val buffer = ByteArray(imgFile.length().toInt())
                inputFile.read(buffer)
                inputFile.close()
                // Base64.DEFAULT inserts line breaks every 76 characters, so the result contains
                // newlines.
                return Base64.encodeToString(buffer, Base64.DEFAULT)
            }
        } catch (e: Exception) {
            ("本地图片转为Base64字节码失败：${e.stackTraceToString()}").wLogE(isShow = true)
        }
        return null
    }

    /**
     * An empty path is allowed without checking the type. Otherwise only video and image MIME
     * types are tested, and only when the matching allow list is configured; every other type
     * passes.
     */
    fun isAllowFormat(context: Context?, mimeType: String, path: String?): Boolean {
        if (TextUtils.isEmpty(path)) {
            return true
        }
        var isAllow = true
        val appConfigBean: MediaConfigBean? = MConstant.appConfigBean
        if (mimeType.startsWith("video") && appConfigBean?.allow_video_types != null) {
            val allowVideoTypes = MConstant.appConfigBean?.allow_video_types
            // A type is accepted when the MIME string ends with any listed entry. With
            // ["png","jpg"], "image/png" passes but "image/jpeg" is refused, because "jpeg" does
            // not end with "jpg".
            val allowedType: String? = allowVideoTypes?.firstOrNull { mimeType.endsWith(it) }
            isAllow = allowedType != null
            if (!isAllow) {
                // On refusal the allowed list is formatted into the localized message and toasted,
                // so the list's toString is what the user sees.
                context?.getString(R.string.star_sendOnly_XX_formatFile, allowVideoTypes)?.toast()
            }
        } else if (mimeType.startsWith("image") && appConfigBean?.allow_image_types != null) {
            val allowImageTypes = MConstant.appConfigBean?.allow_image_types
            val allowedType: String? = allowImageTypes?.firstOrNull { mimeType.endsWith(it) }
            isAllow = allowedType != null
            if (!isAllow) {
                context?.getString(R.string.star_sendOnly_XX_formatFile, allowImageTypes)?.toast()
            }
        }
        wLog("mimeType:${mimeType} path:${path} 是否允许上传isAllow：${isAllow}")
        return isAllow
    }

    @Throws(NoSuchAlgorithmException::class)
    fun String.md5Encrypt(): String {
        // getInstance("MD5") is supported on Android, so the declared exception is not expected
        // there in practice.
        val messageDigest = MessageDigest.getInstance("MD5")
        val digest = messageDigest.digest(toByteArray())
        // Each byte becomes two lowercase hex digits, including a leading zero, so the result is
        // always 32 characters; toByteArray encodes the text as UTF-8.
        return digest.joinToString("") { "%02x".format(it) }
    }


    fun readMetaDataFromApplication(context: Context, metaKey: String): String? {
        var value: String? = null
        try {
            val appInfo = context.packageManager
                .getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
            // Returns null when the key is absent, holds a non-string value or the manifest has no
            // meta-data at all. An empty value is logged with a hint about the manifest configuration.
            value = appInfo.metaData?.getString(metaKey)
            if (TextUtils.isEmpty(value)) {
                wLog("请在AndroidManifest.xml配置${metaKey}，详情请参考接入文档")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            "读取application节点meta-data（${metaKey}） 信息异常:${e.stackTraceToString()}".wLogE(isShow = true)
        }
        return value
    }

    fun readMetaData(context: Context, metaKey: String): Boolean? {
        // null means the key is missing, also when the manifest has no meta-data. When the key
        // exists but holds a non-boolean value, Bundle.getBoolean returns false instead.
        var value: Boolean? = null
        try {
            val appInfo = context.packageManager
                .getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
            val metaData = appInfo.metaData
            if (metaData?.containsKey(metaKey) == true) {
                value = appInfo.metaData.getBoolean(metaKey)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            "读取application节点meta-data（${metaKey}） 信息异常:${e.stackTraceToString()}".wLogE(isShow = true)
        }
        return value
    }


    /**
     * Returns null for null or empty input, an empty list when the character never occurs, and
     * otherwise every index in ascending order. "a,b,,c" with ',' gives [1, 3, 4].
     */
    fun CharSequence?.findAllCharIndices(charToFind: Char): List<Int>? {
        if (isNullOrEmpty()) return null
        val indices = mutableListOf<Int>()
        var startIndex = 0

        // Each search restarts just past the previous hit, so adjacent matches are all counted and
        // the loop ends once indexOf returns -1.
        while (startIndex < length) {
            val index = indexOf(charToFind, startIndex)
            if (index == -1) {
                break // 没有更多匹配项了
            }
            indices.add(index)
            startIndex = index + 1 // 移动开始索引以继续搜索
        }

        return indices
    }


    /**
     * 判断当前设备是否处于横屏状态。
     *
     * 通过 `resources.configuration.orientation` 判断方向，
     * 若为 `ORIENTATION_LANDSCAPE`，则表示是横屏。
     *
     * @param context 当前上下文对象。
     * @return Boolean 若当前为横屏则返回 true，否则返回 false。
     */
    fun isLandscape(context: Context?): Boolean {
        // 防护性判断，避免 context 为空时崩溃
        if (context == null) return false

        // 通过资源配置判断当前屏幕方向
        return context.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * 检查当前应用是否已在 AndroidManifest.xml 中声明了指定的权限。
     *
     * 该函数通过 PackageManager 获取当前应用包的权限列表，并判断是否包含指定的权限字符串。
     *
     * @param permissionName 要检查的权限字符串，例如：`Manifest.permission.CAMERA`
     * @return Boolean?
     *         - 返回 `true` 表示该权限已在 Manifest 中声明
     *         - 返回 `false` 表示未声明或查询过程中发生异常
     *         - 返回 `null` 表示 Context 为空
     */
    fun Context?.hasPermissionDeclared(permissionName: String): Boolean? {
        if(this == null) return null
        val pm = packageManager
        val packageName = packageName
        // requestedPermissions lists the uses-permission entries of the merged manifest; a null
        // list, meaning none were declared, gives false.
        return try {
            // 获取应用的权限信息
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS.toLong()))
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
            }

            // 遍历已声明的权限列表是否包含指定权限
            packageInfo.requestedPermissions?.any { it == permissionName } ?: false

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 判断一个字符串是否是合法的 JSON 对象字符串。
     *
     * 主要用于快速判断字符串是否可能是 JSON 对象，判断标准为：
     * - 字符串非空；
     * - 以 `{` 开头且以 `}` 结尾。
     *
     * 注意：此方法只用于初步判断，如需精确解析 JSON 内容结构，建议使用 [JSONObject] 或 [Gson] 做完整校验。
     *
     * @return Boolean?
     *         - 返回 `true` 表示是可能的 JSON 对象字符串
     *         - 返回 `false` 表示不是合法的对象格式
     *         - 返回 `null` 表示字符串为空或为 null
     */
    fun String?.isJsonStr(): Boolean? {
        // The check only looks at the first and last characters. "{a}" gives true even though it
        // is not valid JSON, and leading or trailing whitespace makes it false.
        if (TextUtils.isEmpty(this)) return null
        return this?.startsWith("{") == true && this.endsWith("}")
    }

    /**
     * 判断字符串是否是一个合法的 JSON 数组字符串。
     *
     * 该扩展函数通过判断字符串是否以 `[` 开头并以 `]` 结尾来粗略判断是否是 JSON 数组格式：
     * - 若字符串为空或 null，返回 null；
     * - 若以 `[` 开头且以 `]` 结尾，返回 true；
     * - 否则返回 false。
     *
     * 注意：
     * 该方法只做了基础格式判断，不能替代 JSON 解析校验。
     *
     * @return `Boolean?` true 表示是 JSON 数组字符串，false 表示不是，null 表示为空字符串或 null。
     */
    fun String?.isJsonArray(): Boolean? {
        if (TextUtils.isEmpty(this)) return null
        // Like isJsonStr, only the outer brackets are checked, so "[x" gives false and "[not
        // json]" gives true.
        return this?.startsWith("[") == true && this.endsWith("]")
    }


    /**
     * 获取指定语言的字符串资源内容。
     *
     * 该方法可以根据传入的语言代码动态返回指定语言的资源文本（如 "zh"、"en" 等），
     * 不同于系统默认语言环境的字符串获取方式，本方法用于在需强制指定语言时使用。
     *
     * 实现原理：
     * 通过修改当前配置中的 Locale 并生成一个新的 Context，从而绕过系统默认语言限制，
     * 读取指定语言下的字符串资源。
     *
     * @param resourceId 字符串资源 ID，例如 R.string.app_name
     * @param languageCode 语言代码（如 "zh"、"en"）
     * @return 返回对应语言下的字符串内容
     */
    fun Context.getStringInLocale(resourceId: Int, languageCode: String): String {
        // The configuration is copied before setLocale, so the app's own Resources keep their
        // locale. A new configuration context is created on every call.
        val locale = LanguageUtil.getLocale(languageCode)
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        val context: Context = createConfigurationContext(configuration)
        return context.resources.getString(resourceId)
    }

    /**
     * 获取指定语言环境下的格式化字符串。
     *
     * 该方法根据给定的资源 ID 和语言代码，获取符合该语言环境的字符串资源，并使用提供的格式化参数进行格式化。
     * 获取失败时退回到当前语言环境的字符串资源。
     *
     * @param resourceId 字符串资源 ID，标识要获取的字符串资源位置
     * @param languageCode 语言代码，用于指定要获取字符串的语言环境，如 "en" 代表英语，"zh" 代表中文等
     * @param formatArgs 格式化参数列表，用于替换字符串资源中的占位符，格式化后的字符串将包含这些参数的值
     * @return 返回格式化后的字符串
     * @exception Resources.NotFoundException 如果指定的字符串资源 ID 不存在，将抛出此异常
     */
    fun Context.getStringInLocale(resourceId: Int, languageCode: String?, vararg formatArgs: Any?): String {
        // Any failure, such as an unknown locale or bad format arguments, is logged as a warning,
        // and the same resource is read again in the context's current locale.
        try {
            val locale = LanguageUtil.getLocale(languageCode)
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(locale)
            val context: Context = createConfigurationContext(configuration)
            return context.resources.getString(resourceId, *formatArgs)
        } catch (e: Exception) {
            ("获取指定语言内容异常：${e.stackTraceToString()}").wLogW()
            // The fallback also applies formatArgs; if formatting itself failed above, this call
            // can throw again, and that exception is not caught.
            return resources.getString(resourceId, *formatArgs)
        }
    }

    /**
     * 设置 ImageView 的 TintColor (图标染色)
     *
     * @param id 表示颜色的资源 ID
     */
    fun ImageView.setTintColor(id: Int) {
        // id must be a color resource, not a color value. SRC_IN keeps the icon's alpha shape and
        // replaces its colors with the tint.
        setColorFilter(ContextCompat.getColor(this.context, id), PorterDuff.Mode.SRC_IN)
    }


    /**
     * 判断当前 HTML 内容是否只包含一个图片(img)或视频(video标签),且内容中只有这一个标签 - 没有其它标签
     *
     * @param isVideo 是否为视频标签，默认判断图片
     * @param isSingle 是否要求整个 HTML 内容中只包含一个目标标签
     * @return 如果满足条件返回 true，否则返回 false
     */
    fun String?.containsOnlyImgTags(isVideo: Boolean = false, isSingle: Boolean = false): Boolean {
        // Exactly one tag must appear in the whole string. "<img src='x'>" passes, while "<p><img
        // src='x'></p>" has three tags and fails.
        if (!TextUtils.isEmpty(this) && this.countHtmlTags() == 1) {
            val start = if (isVideo) "<video" else "<img"
            // The string must begin with the tag, so leading whitespace or text makes the result
            // false. Text after the tag is still allowed, as in "<img src='x'>caption".
            return if (this?.startsWith(start) == true) {
                val pattern = Pattern.compile("$start.*?>", Pattern.CASE_INSENSITIVE)
                val found = pattern.matcher(this).find()
                // With isSingle the literal "<img" or "<video" must occur exactly once. The match
                // is case-sensitive, while the earlier regex ignores case.
                if (isSingle && found) {
                    this.countOccurrences(start) == 1
                } else
                    found
            } else
                false
        } else
            return false

    }

    /**
     * 计算当前字符串中某个子字符串出现的次数
     * @param substring 要查找的子字符串
     * @param ignoreCase 是否忽略大小写，默认 false
     * @return 子字符串出现的次数，当前字符串为 null 时返回 null
     */
    fun String?.countOccurrences(substring: String, ignoreCase: Boolean = false): Int? {
        // An empty substring gives 0 and a null receiver gives null. Overlapping matches are
        // counted, so "aaa" with "aa" gives 2.
        val subLength = substring.length
        if (subLength == 0) return 0

        // windowed builds a window for every start offset, so the cost grows with the receiver's
        // length times the substring length.
        return this?.windowed(subLength, step = 1, partialWindows = false) { window ->
            window.toString().equals(substring, ignoreCase)
        }?.count { it }
    }

    /**
     * 统计当前字符串中 HTML 标签的数量。
     * @return 标签数量
     */
    fun String?.countHtmlTags(): Int {
        if (this == null || this.isEmpty()) return 0
        // Any '<' followed by at least one non-'>' character and then '>' counts as a tag.
        // "<b>x</b>" gives 2, while a lone "<" or "<>" gives none.
        val pattern = Pattern.compile("<[^>]+>")
        val matcher = pattern.matcher(this)
        var count = 0
        while (matcher.find()) {
            count++
        }
        return count
    }


    /**
     * 判断当前设备是否已安装包名为指定值的 App
     * @param packageName 要检测的包名，例如 "com.example.otherapp"
     * @return true 表示已安装，false 表示未安装
     */
    fun Context.isAppInstalled(packageName: String): Boolean {
        // NameNotFoundException is the only signal used, so any package the PackageManager does
        // not report counts as not installed.
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 检查当前设备是否支持[可靠的]相机功能
     *
     * 此函数通过检测设备的 CPU 架构来识别潜在的模拟器，特别是针对基于 x86/x86_64 架构的模拟器。
     * 对于 x86 架构的设备，再判断是否安装了 com.android.camera2。
     *
     * @receiver Context 应用的上下文环境，用于访问包管理器
     * @return Boolean 返回 true 表示设备支持可靠的相机操作，返回 false 表示可能是模拟器环境
     *
     * @see Build.SUPPORTED_ABIS 设备支持的 CPU 架构列表
     */
    fun Context.isCameraSupported(): Boolean {
        return try {
            // All supported ABIs are joined into one comma-separated string, so any entry
            // containing "x86", including x86_64, triggers the extra package check.
            val abis = Build.SUPPORTED_ABIS.joinToString(",")
            wLog("是否是模拟器-cpus：$abis")
            if (abis.contains("x86")) {
                !isAppInstalled("com.android.camera2")
            } else
                true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


    /**
     * 反复对字符串进行 HTML 解码，直到不再变化。
     * 支持处理多重编码如 &amp;amp;lt; -> &amp;lt; -> &lt; -> <
     */
    @JvmStatic
    fun String?.unescapeHtmlRepeatedly(): String {
        // Null or empty input returns "" rather than null.
        if (this.isNullOrEmpty()) return ""

        var current: String = this
        // Each pass runs a full HTML parse, not only entity decoding. Tags uncovered by one pass
        // are parsed and dropped in the next, so "&lt;b&gt;x" ends as "x". The loop stops at the
        // first pass that changes nothing.
        while (true) {
            val decoded = try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(current, Html.FROM_HTML_MODE_LEGACY).toString()
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(current).toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return current // 出现异常直接返回当前内容
            }

            // 如果解码后等于原文本，就终止
            if (decoded == current) break

            // If the parser throws on any pass, the text from the last successful pass is
            // returned.
            current = decoded
        }

        return current
    }

    /**
     * 将包含 HTML 实体（如 &lt;img&gt;）的字符串解码并渲染成 Spanned，
     * 然后你可以用它设置给 TextView：
     * textView.text = unescapeHtmlAndRemoveTags(htmlStringEntities)
     */
    @JvmStatic
    fun unescapeHtmlAndRemoveTags(source: String?): Spanned? {
        // Null or empty input gives null, and any exception during decoding or parsing gives null
        // too.
        if (source.isNullOrEmpty()) return null

        return try {
            // 使用现有的 unescapeHtmlRepeatedly 拿到处理后的 decoded 字符串
            val decoded = source.unescapeHtmlRepeatedly()
            // 然后再把它转为 Spanned（会执行 HTML 解析，包含 <img> 等标签的渲染）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(decoded, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(decoded)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * HTML 解码 (版本1):
     * 将 HTML 文本解码并返回一个适合在 TextView 中展示的 Spanned。
     *
     * 注:
     *   HTML 标签(<br>,<img>等)会被移除或转换，若需保留则在 preProcessHtml 中处理。
     *
     * 提示:
     *   若需保留原始字符及标签，可使用 [htmlDecode]。
     *
     * @return 经过解码和标签处理后的 Spanned，可在 TextView 中展示。
     */
    fun String.htmlDecodeV1(): Spanned {
        // FROM_HTML_MODE_LEGACY separates block elements with blank lines, unlike the compact mode
        // used elsewhere in this object.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(this)
        }
    }

    /**
     * HTML 解码:
     * 将 HTML 实体(&lt; &gt; &amp; &#39; &quot;)还原为真实字符，但不删除标签。
     *
     * 这样可保留原始的换行与空格等，只还原了上述实体转义字符。标签不会被移除。
     * 如果你希望进一步移除部分标签，请在 preProcessHtml 中扩展需要保留或移除的内容。
     *
     * @return 解码结果(保持原始换行和标签内容)
     */
    fun String.htmlDecode(): String {
        // The order matters: &amp; is replaced after &lt; and &gt;, so "&amp;lt;" becomes "&lt;"
        // and is not decoded further. Numeric entities other than &#39; are left untouched.
        return this
            .replace("&lt;", "<")   // 小于
            .replace("&gt;", ">")   // 大于
            .replace("&amp;", "&")  // 与号
            .replace("&#39;", "'")  // 单引号
            .replace("&quot;", "\"") // 双引号
    }

    /**
     * 将时间戳格式化为指定格式的字符串。
     *
     * @param format 日期格式字符串，默认为 "yyyy-MM-dd HH:mm:ss"，参考 [SimpleDateFormat] 的格式说明。
     * @return 格式化后的时间字符串。
     */
    fun Long.formatTime(format: String = "yyyy-MM-dd HH:mm:ss"): String {
        // Output uses the default locale for names and the default time zone for the clock time.
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        // Only exactly ten digits count as seconds, the same rule used by isSameYear and
        // convertUtcToLocal.
        val ts = if (this.toString().length == 10) this * 1000 else this // 10位按秒级时间戳处理
        return sdf.format(Date(ts))
    }

    /**
     * 预处理 HTML 内容。
     * （采用 Jsoup 解析 body 片段并关闭美化输出。）
     *
     * @return 预处理之后的 HTML 文本字符串
     */
    fun String.preProcessHtmlV1(): String {
        return try {
            // parseBodyFragment places the input in a body and repairs unbalanced markup, so
            // "<p>a" comes back as "<p>a</p>".
            val doc: Document = Jsoup.parseBodyFragment(this)
            doc.outputSettings().prettyPrint(false)
            // Only the body's inner HTML is returned, and with prettyPrint off no indentation or
            // extra newlines are added.
            doc.body().html()
        } catch (e: Exception) {
            e.printStackTrace()
            this // 出现异常时返回原内容
        }
    }

    /**
     * 采用 Jsoup 对 HTML 进行预处理，保留标签与属性的大小写。
     *
     * @return 处理修正后的 HTML 文本
     */
    fun String.preProcessHtml(): String {
        // ParseSettings(true, true) preserves tag and attribute case, which the default HTML
        // parser would lower-case. Jsoup.parse builds a full document, so elements Jsoup moves
        // into head, such as a title, are not part of the returned body HTML.
        return try {
            // 1) 用 Jsoup 的 HTML Parser
            val parser = Parser.htmlParser().apply {
                // 确保不自动修改标签与属性的大小写
                settings(ParseSettings(true, true))
            }
            // 2) 解析
            val doc: Document = Jsoup.parse(this, "", parser)
            // 3) 指定是否美化输出(prettyPrint)：true 会插入大量空白和缩进，一般情况下设 false 以避免冗余空格和换行
            doc.outputSettings().prettyPrint(false)

            // 4) 返回处理后的结果
            doc.body().html()
        } catch (e: Exception) {
            // Any parse failure returns the input unchanged, the same fallback as
            // preProcessHtmlV1.
            e.printStackTrace()
            this
        }
    }

}
