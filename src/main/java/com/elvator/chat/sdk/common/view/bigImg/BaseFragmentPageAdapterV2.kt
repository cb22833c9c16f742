/*
 * Feeds a ViewPager2 one fragment per list entry, created by FragmentStateAdapter whenever a page
 * is needed. The page count is the list size, null entries included.
 */
package com.elvator.chat.sdk.common.view.bigImg

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.gson.Gson
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.fragment.ImageFragment
import com.elvator.chat.sdk.fragment.VideoFragment

class BaseFragmentPageAdapterV2(fragmentActivity: FragmentActivity, private val imgListBeans: List<ImgListBean?>) :
    FragmentStateAdapter(fragmentActivity) {

    private val gson = Gson()

    /**
     * An imgType of 0 makes an ImageFragment that receives the whole bean as JSON; any other value
     * makes a VideoFragment that receives only videoUrl. A null entry throws at the !! check.
     */
    override fun createFragment(position: Int): Fragment =
        if (imgListBeans[position]!!.imgType == 0) {
            val imageFragment = ImageFragment()
            imageFragment.arguments = Bundle().apply {
                putString("imgListBean", gson.toJson(imgListBeans[position]))
            }
            imageFragment
        } else {
            val videoFragment = VideoFragment()
            videoFragment.arguments = Bundle().apply {
                putString("videoPath", imgListBeans[position]!!.videoUrl)
            }
            videoFragment
        }


    override fun getItemCount(): Int = imgListBeans.size
}
