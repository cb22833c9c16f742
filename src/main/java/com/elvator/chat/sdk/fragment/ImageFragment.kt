/*
 * Shows one still image, described by a JSON argument, in a zoomable subsampling view with a
 * progress bar. onViewCreated parses the argument and returns early, hiding the progress bar, when
 * there is nothing to load; otherwise Glide decodes the image to a bitmap. The request listener
 * does the real work: it copies the bitmap, shrinks it when either side passes the 5000-pixel cap,
 * and hands it to the view in the view lifecycle scope. It returns true so the target never
 * receives the resource, which leaves the target to drive only the progress bar; onDestroyView
 * recycles the view's image.
 */
package com.elvator.chat.sdk.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.tools.GlideUtils
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLogE
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.elvator.chat.sdk.databinding.FragmentPreviewImageBinding
import kotlinx.coroutines.launch

class ImageFragment : Fragment() {
    private lateinit var bind: FragmentPreviewImageBinding
    private val gson: Gson by lazy { Gson() }
    /**
     * Valid only after onCreateView has set bind; reading it earlier throws because bind is
     * lateinit.
     */
    internal val scaleImageView: SubsamplingScaleImageView get() = bind.sbsamplingScaleImageView

    /**
     * Cap on either side of the shown bitmap; a decoded image larger on either side is scaled down
     * before display.
     */
    private val MAX_IMAGE_WIDTH = 5000
    private val MAX_IMAGE_HEIGHT = 5000

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bind = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.fragment_preview_image,
            null,
            false
        )
        return bind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument gives Gson a null string, which it returns as a null bean, caught by
        // the early return below.
        val imgBean = gson.fromJson(arguments?.getString("imgListBean"), ImgListBean::class.java)
        imgBean ?: run {
            bind.progressBar.visibility = View.GONE
            return
        }

        val activity = activity ?: run {
            bind.progressBar.visibility = View.GONE
            return
        }

        // Every early return hides the progress bar, since no Glide request will start that could
        // clear it.
        if (TextUtils.isEmpty(imgBean.imgPath)) {
            bind.progressBar.visibility = View.GONE
            return
        }
        imgBean.imgPath = GlideUtils.dealWithHttps(imgBean.imgPath)
        // Any path containing .gif anywhere in the string is not loaded at all, and the view stays
        // empty.
        if (imgBean.imgPath!!.contains(".gif")) {
            bind.progressBar.visibility = View.GONE
            return
        }
        // RGB_565 uses half the memory per pixel of ARGB_8888, and skipping the memory cache keeps
        // Glide from holding another full-size bitmap, while the disk cache still spares a second
        // download.
        Glide.with(activity)
            .asBitmap()
            .load(imgBean.imgPath)
            .placeholder(R.mipmap.star_ic_img_placeholder)
            .format(DecodeFormat.PREFER_RGB_565)
            // The bitmap is copied as mutable below, which a hardware bitmap cannot be.
            .disallowHardwareConfig()
            .error(R.mipmap.star_ic_img_error)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(true)
            .listener(object : RequestListener<Bitmap?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap?>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide go on to the target's onLoadFailed.
                    bind.progressBar.visibility = View.GONE
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any,
                    target: Target<Bitmap?>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    bind.progressBar.visibility = View.GONE

                    var finalBitmapToShow: Bitmap? = null // 进行缩放，以避免 OOM 的问题

                    // A null resource returns false, so the target's empty onResourceReady runs
                    // and nothing is displayed.
                    val originalBitmap = resource ?: return false

                    // The mutable copy belongs to this fragment, so the scaling step can recycle
                    // it without touching the bitmap Glide handed over; a null config falls back
                    // to ARGB_8888.
                    finalBitmapToShow =
                        originalBitmap.copy(originalBitmap.config ?: Bitmap.Config.ARGB_8888, true)

                    if (finalBitmapToShow == null || originalBitmap.isRecycled) {
                        "Glide传入的原始Bitmap在复制前已被回收".wLogE()
                        return true
                    }

                    // Glide may deliver after the fragment is detached, so the bitmap is only
                    // processed while the fragment is added and has an activity.
                    if (view != null && isAdded && getActivity() != null) { // 确认视图仍然活跃
                        val currentWidth = finalBitmapToShow.width
                        val currentHeight = finalBitmapToShow.height

                        if (currentWidth > MAX_IMAGE_WIDTH || currentHeight > MAX_IMAGE_HEIGHT) {
                            WCommonUtil.wLog(
                                message = "Image is too large ($currentWidth x $currentHeight), scaling down."
                            )
                            // The smaller ratio keeps the aspect ratio and brings both sides
                            // within the cap; for 8000 x 3000, min(5000/8000, 5000/3000) = 0.625
                            // gives 5000 x 1875.
                            val scale =
                                (MAX_IMAGE_WIDTH.toFloat() / currentWidth).coerceAtMost(
                                    MAX_IMAGE_HEIGHT.toFloat() / currentHeight
                                )
                            val newWidth = (currentWidth * scale).toInt()
                            val newHeight = (currentHeight * scale).toInt()

                            var scaledBitmap: Bitmap? = null
                            try {
                                scaledBitmap = Bitmap.createScaledBitmap(
                                    finalBitmapToShow,
                                    newWidth,
                                    newHeight,
                                    true
                                )
                            } catch (oom: OutOfMemoryError) {
                                "OutOfMemoryError while scaling bitmap.".wLogE()
                                // scaledBitmap 将保持 null
                            }

                            // The inequality guards against recycling a bitmap that
                            // createScaledBitmap returned unchanged; when scaling fails, the
                            // unscaled copy is still shown.
                            if (scaledBitmap != null && scaledBitmap != finalBitmapToShow) {
                                finalBitmapToShow.recycle() // 回收之前的 bitmap
                                finalBitmapToShow = scaledBitmap // 使用缩放后的 bitmap
                                WCommonUtil.wLog(
                                    message = "Image scaled to ($newWidth x $newHeight)"
                                )
                            } else if (scaledBitmap == null) {
                                "Bitmap scaling failed, using original.".wLogE()
                                // 使用未缩放的 finalBitmapToShow
                            }
                        }

                        // 在协程中设置图片
                        if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            // The bitmap is set only if the view lifecycle had reached STARTED
                            // when Glide delivered; otherwise it is dropped.
                            viewLifecycleOwner.lifecycleScope.launch {
                                scaleImageView.setImage(ImageSource.bitmap(finalBitmapToShow))
                            }
                        }
                    } else {
                        "Fragment 视图不可用或未添加片段。不能处理图像.".wLogE()
                    }
                    // Returning true marks the resource as consumed, so Glide does not call the
                    // target's onResourceReady.
                    return true
                }
            })
            .into(object : SimpleTarget<Bitmap?>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    bind.progressBar.visibility = View.GONE
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)
                    // Shows the progress bar as the request starts; the listener hides it once a
                    // result or a failure arrives.
                    bind.progressBar.visibility = View.VISIBLE
                }

                // Left empty because the listener displays the bitmap itself.
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the bitmap the view holds, which is the copied or scaled one handed over in
        // onResourceReady.
        scaleImageView.recycle()
    }
}
