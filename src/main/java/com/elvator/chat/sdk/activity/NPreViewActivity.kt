/*
 * Shows the pictures and videos passed as a JSON string in a ViewPager2 that fills the screen, one
 * page each, starting at the passed index. start writes the "index" and "imgList" extras that
 * onCreate reads back under the same keys.
 */
package com.elvator.chat.sdk.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.view.bigImg.BaseFragmentPageAdapterV2

/**
 * Full-screen preview of pictures and videos, one page each, opened on the page at "index".
 */
class NPreViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra makes Gson return null, which becomes an empty list. The TypeToken keeps
        // the element type, which the list's class alone would lose.
        val imgList: List<ImgListBean?> = Gson().fromJson(
            intent.getStringExtra("imgList"), object : TypeToken<List<ImgListBean?>>() {}.type
        ) ?: emptyList()
        val viewPager = ViewPager2(this)
        setContentView(viewPager)
        viewPager.adapter = BaseFragmentPageAdapterV2(this, imgList)
        // Passing false jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(intent.getIntExtra("index", 0), false)
    }

    companion object {
        /**
         * jsonList is a JSON array of ImgListBean.
         */
        fun start(context: Context, index: Int, jsonList: String) {
            context.startActivity(
                Intent(context, NPreViewActivity::class.java).putExtra("index", index).putExtra("imgList", jsonList)
            )
        }
    }
}
