/*
 * A fragment with no view asks for runtime permissions and forwards activity results, so callers
 * get callbacks without overriding their host's methods. A companion init adds it by tag to an
 * activity's or parent fragment's manager and stores the listener. requestPermission and
 * startActivityForResult return early until onAttach has set mActivity and the fragment is added,
 * so callers must wait for the commit to attach it. requestPermission records the request code and
 * the still-missing permissions, which onRequestPermissionsResult later matches and reports;
 * startActivityForResult stores one callback that onActivityResult hands every result to.
 */
package com.star.sdk.picselection.permission

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.star.sdk.picselection.listener.PicOnActivityResult
import com.star.sdk.picselection.tools.WCommonUtil

/**
 * @desc 用于申请权限并转发onActivityResult回调的fragment
 */
class PermissionFragment : Fragment() {

    /**
     * The permissions still missing at the last request; this array, not the full input, is
     * reported to onAllPermissionOk after the dialog.
     */
    private var applyPermission: Array<String>? = null
    private var mActivity: Activity? = null
    private var listener: CheckRequestPermissionsListener? = null

    /**
     * 回调onActivityResult
     */
    private var onActivityResult: PicOnActivityResult? = null
    /**
     * Code of the latest request; permission results with any other code are ignored. It starts at
     * 1000 and is overwritten by each requestPermission call.
     */
    private var requestPermissionCode: Int = 1000


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes, so the stored listener and callback
        // survive.
        retainInstance = true
    }

    /**
     * The defaults reuse the last code and listener, so a call passing only permissions keeps the
     * settings from init or from the prior call.
     */
    fun requestPermission(permission: Array<String>, requestCode: Int = requestPermissionCode, listener: CheckRequestPermissionsListener? = this.listener) {
        if (mActivity == null || !isAdded) {
            return
        }

        this.listener = listener
        requestPermissionCode = requestCode

        // Only permissions not yet granted are requested; asking for camera and storage with
        // camera already granted requests storage alone.
        val finalPermissionList = mutableListOf<String>()
        permission.forEach {
            if (ContextCompat.checkSelfPermission(requireActivity(), it) != PackageManager.PERMISSION_GRANTED) {

                finalPermissionList.add(it)
            }
        }

        //有权限未授权则去申请
        if (finalPermissionList.isNotEmpty()) {
            applyPermission = finalPermissionList.toTypedArray()
            requestPermissions(finalPermissionList.toTypedArray(), requestPermissionCode)
        } else {  //无需申请权限则直接回调通过
            // When nothing is missing, the full input array is reported at once and no system
            // dialog is shown.
            listener?.onAllPermissionOk(permission)
        }
    }

    /**
     * 申请权限回调 并调用回调
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        WCommonUtil.wLog("收到权限回调通知>>requestCode:${requestCode}\npermissions:${permissions}\ngrantResults:${grantResults}")

        /**
         * 判断当前请求的requestCode是否是本页面的权限请求
         */
        if (requestCode == requestPermissionCode) {
            val refuseList: MutableList<String> = mutableListOf()
            var i = 0
            // Walks permissions and grantResults in step by index, collecting every permission
            // that was not granted.
            while (i < permissions.size) {
                val permission = permissions[i]
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refuseList.add(permission)
                    WCommonUtil.wLog("${permissions[i]}----Fragment 权限被拒绝")
                }
                i++
            }
            if (refuseList.size == 0) {
                listener?.onAllPermissionOk(applyPermission)
            } else {

                // Below Android 14 any refusal counts as a denial.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    listener?.onPermissionDenied(refuseList.toTypedArray())
                } else {
                    //权限被选择部分权限授权处理
                    if (2012 == requestCode) {
                        var permissionTypeSelected = refuseList.firstOrNull {
                            it == Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                        }

                        // If READ_MEDIA_VISUAL_USER_SELECTED is among the refused ones, the whole
                        // result is a denial. Otherwise the other refusals are passed over and all
                        // applied permissions are reported as granted.
                        if (!permissionTypeSelected.isNullOrEmpty()) { //部分授权过滤掉(拒绝)


                            listener?.onPermissionDenied(refuseList.toTypedArray())

                        } else {
                            listener?.onAllPermissionOk(applyPermission)

                        }

                    } else {
                        listener?.onPermissionDenied(refuseList.toTypedArray())
                    }


                }
            }
        }
    }


    /**
     * 回调onActivityResult
     */
    fun startActivityForResult(intent: Intent, requestCode: Int, callback: PicOnActivityResult?) {
        if (mActivity == null || !isAdded) {
            return
        }

        WCommonUtil.wLog("Fragment 回调 startActivityForResult>>>requestCode:${requestCode}\nintent:${intent}")

        // The callback is stored before launch and replaces any earlier one, so only the latest
        // caller receives results.
        this.onActivityResult = callback

        // 手动检查是否有 Activity 可以处理此 Intent
        val packageManager = mActivity!!.packageManager
        // Resolution is checked first. When no activity matches, the ActivityNotFoundException
        // goes to the caller instead of through the callback.
        val resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)

        if (resolveInfo == null) {
            // 没有可处理的 Activity 时抛出 ActivityNotFoundException
            WCommonUtil.wLog("启动失败：没有找到可以处理此Intent的Activity. Intent: $intent")
            throw ActivityNotFoundException()
        }

        try {
            // 捕获异常
            super.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            WCommonUtil.wLog("启动失败 startActivityForResult (ActivityNotFoundException)：$e")
            this.onActivityResult?.onActivityResult(requestCode, Activity.RESULT_CANCELED, null)
        } catch (e: Exception) { // 捕获其他可能的异常
            WCommonUtil.wLog("启动失败 startActivityForResult (General Exception)：$e")
            this.onActivityResult?.onActivityResult(requestCode, Activity.RESULT_CANCELED, null)

        }
    }

    /**
     * 回调onActivityResult
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WCommonUtil.wLog("Fragment 回调 onActivityResult>>>requestCode:${requestCode}>>>resultCode:${resultCode}\ndata:${data}")
        // Every result, whatever its request code, goes to the stored callback, which must do its
        // own filtering by code.
        onActivityResult?.onActivityResult(requestCode, resultCode, data)
    }


    override fun onAttach(mContext: Context) {
        super.onAttach(mContext)
        // The host context is cast to Activity. onDetach clears it again, so the guards in the
        // request methods reject calls on a detached fragment.
        this.mActivity = mContext as Activity
    }


    override fun onDetach() {
        super.onDetach()
        this.mActivity = null
    }

    companion object {

        private const val fragmentTag = "permission"


        /**
         * 初始化PermissionFragment
         */
        fun init(activity: AppCompatActivity, listener: CheckRequestPermissionsListener? = null): PermissionFragment {
            val permissionFragment = PermissionFragment()
            permissionFragment.listener = listener
            // commit is asynchronous, so onAttach runs later and request calls made on the
            // returned instance before then return early.
            activity.supportFragmentManager.beginTransaction().add(permissionFragment, fragmentTag).commit()
            return permissionFragment
        }

        /**
         * 初始化PermissionFragment
         */
        fun init(fragment: Fragment, listener: CheckRequestPermissionsListener? = null): PermissionFragment {
            val permissionFragment = PermissionFragment()
            permissionFragment.listener = listener
            // The child manager ties this fragment to the parent fragment's lifecycle instead of
            // the activity's.
            fragment.childFragmentManager.beginTransaction().add(permissionFragment, fragmentTag).commit()
            return permissionFragment
        }

        /**
         * 初始化PermissionFragment
         */
        fun init(fragment: FragmentActivity, listener: CheckRequestPermissionsListener? = null): PermissionFragment {
            val permissionFragment = PermissionFragment()
            permissionFragment.listener = listener
            fragment.supportFragmentManager.beginTransaction().add(permissionFragment, fragmentTag).commit()
            return permissionFragment
        }


    }

}
