/*
 * Shows a bottom dialog with a searchable list of languages and passes the chosen language to the
 * callback. Construction only reads the display; builder() must be called before setData(), show()
 * or any search, because it creates the dialog and the lateinit adapter they all use. setData()
 * keeps the full list in dataList, and search() filters that list by name while re-marking the
 * item whose code matches checkItem. Tapping an item only records checkItem; the confirm button
 * hands it to the callback and closes the dialog.
 */
package com.elvator.chat.sdk.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.view.Display
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import com.google.gson.Gson
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.adapter.chat.SwitchLanguageAdapter
import com.elvator.chat.sdk.bean.LanguageBean
import com.elvator.chat.sdk.common.tools.ScreenUtils
import com.elvator.chat.sdk.common.tools.WCommonUtil.onTextChanged
import com.elvator.chat.sdk.databinding.StarPopSwitchLanguageBinding

/**
 * 弹窗，切换语言
 */
internal class SwitchLanguageDialog(
    private val activity: Activity,
    private val callback: (languageBean: LanguageBean?) -> Unit
) {

    private var dialog: Dialog? = null
    private val display: Display
    private val binding: StarPopSwitchLanguageBinding by lazy {
        DataBindingUtil.inflate(
            LayoutInflater.from(activity),
            R.layout.star_pop_switch_language,
            null,
            false
        )
    }
    private val gson: Gson by lazy { Gson() }
    private val dWidth: Int by lazy { ScreenUtils.getScreenWidth(activity) }
    /**
     * Three quarters of the screen height, divided first: 2400 gives 600 * 3 = 1800, and 2402 also
     * gives 1800.
     */
    private val maxHeight: Int by lazy { ScreenUtils.getScreenHeight(activity) / 4 * 3 }

    private var dataList: MutableList<LanguageBean>? = null
    private lateinit var adapter: SwitchLanguageAdapter
    private var checkItem: LanguageBean? = null

    init {
        val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        display = windowManager.defaultDisplay
    }

    /**
     * 创建样式，绑定点击事件
     */
    fun builder(): SwitchLanguageDialog {
        dialog = Dialog(activity, R.style.AlertDialogStyle)

        /* 不编辑对话框全局，直接在window里面设置位置 */
        dialog?.window?.run {
            val lp = WindowManager.LayoutParams()
            lp.gravity = Gravity.BOTTOM
            attributes = lp
        }

        /* 获取根布局，用于设置对话框的大小 */
        val dialogView = binding.root
        dialog?.setContentView(dialogView)
        /* 横屏时需要限制宽度 */
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val statusBar = ScreenUtils.dp2px(
                activity,
                ScreenUtils.getStatusBarHeight(activity)
            )
            // Both orientations use the fixed maxHeight, so a long language list scrolls inside
            // the dialog instead of covering the screen.
            binding.root.layoutParams = FrameLayout.LayoutParams(
                dWidth - statusBar,
                maxHeight
            )
        } else {
            binding.root.layoutParams = FrameLayout.LayoutParams(
                dWidth,
                maxHeight
            )
        }

        /* 默认为取消按钮 */
        binding.tvCancel.setOnClickListener { dismiss() }
        // checkItem is null if no item was tapped, and the callback receives that null.
        binding.tvDetermine.setOnClickListener {
            callback.invoke(checkItem)
            dismiss()
        }

        binding.editSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A null event comes from the soft keyboard; for hardware keys only ACTION_UP
                    // runs the search, so one key press does not search twice.
                    if (event == null || event.action == KeyEvent.ACTION_UP) {
                        search(binding.editSearch.text.toString())
                        return true
                    }
                }
                return false
            }
        })

        // Also filters on every text change, so the list updates while typing.
        binding.editSearch.onTextChanged {
            search(binding.editSearch.text.toString())
        }

        initData()
        return this
    }

    private fun initData() {
        // The click only stores the choice; nothing reaches the callback until confirm is pressed.
        adapter = SwitchLanguageAdapter { languageBean ->
            checkItem = languageBean
        }
        binding.recyclerView.run {
            adapter = this@SwitchLanguageDialog.adapter
        }
    }

    private fun search(txt: String) {
        // Before setData() supplies a list, searching does nothing.
        val allItems = dataList ?: return
        // Empty text shows the full list object itself rather than a copy.
        val listSearch = if (TextUtils.isEmpty(txt)) {
            allItems
        } else {
            // Case-insensitive substring match on the display text, e.g. "eng" matches "English".
            allItems.filter { languageBean ->
                languageBean.text.contains(txt, ignoreCase = true)
            }.toMutableList()
        }
        /* 保持已选中项的选中状态 */
        val checkIndex = listSearch.indexOfFirst { languageBean ->
            languageBean.code == checkItem?.code
        }
        // checkIndex is -1 when nothing is selected or the selected language is filtered out; no
        // item is marked then.
        if (checkIndex >= 0) {
            listSearch[checkIndex].setCheck(true)
        }
        adapter.setNewInstance(listSearch)
    }

    /**
     * A null list is ignored and the previous data stays.
     */
    fun setData(languageList: MutableList<LanguageBean>?) {
        if (null != languageList) {
            dataList = languageList
            adapter.setNewInstance(languageList)
        }
    }

    /**
     * 显示
     */
    fun show(languageCode: String?) {
        if (!activity.isFinishing) {
            dialog?.show()
        }
        // Clears the search text left over from the previous showing.
        binding.editSearch.setText("")
        // Marks the item whose code equals languageCode in the adapter's current data; with no
        // match or a null code nothing is marked.
        val index = adapter.data.indexOfFirst { languageBean ->
            languageBean.code == languageCode
        }
        if (index >= 0) {
            adapter.run {
                data[index].setCheck(true)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Null until builder() has created the dialog.
     */
    fun isShow() = dialog?.isShowing

    private fun dismiss() {
        dialog?.dismiss()
    }
}
