/*
 * Drives a web checkout. launchCheckstand fills a PayParamsBean with account, server, role,
 * client, language and AppsFlyer data, then asks Google billing config for a country code. It then
 * creates an order through ElvaTorSDK and opens the returned checkout URL in the system browser,
 * with redirect_uri, app_name and an optional account_token added. The params of each created
 * order are kept in payMap under the returned id, so notifyPayResult can later report success with
 * those params to the registered OnPayListener. init must run after the SDK operation is set so
 * CLIENT_ID resolves. setLanguage and setAccessToken affect only launches that come after them.
 */
package com.star.union.starunion.third

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.google.gson.Gson
import com.star.union.network.ElvaTorEvent
import com.star.union.network.ElvaTorSDK
import com.star.union.network.beans.PayParamsBean
import com.star.union.network.plugin.interfaces.OnPayListener
import com.star.union.network.utils.Logger
import com.star.union.starunion.Utils.StarResUtil
import com.star.union.starunion.act.StarLinkPayResultAct

import java.net.URLEncoder

class ThirdStarCheckstand {
    companion object {
        /**
         * One shared instance, created under a lock on first use, so CLIENT_ID, the token, the
         * listener and payMap are shared by every caller.
         */
        val instance: ThirdStarCheckstand by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ThirdStarCheckstand()
        }
    }

    private val _gson by lazy { Gson() }

    private var CLIENT_ID: String? = null

    private var LANGUAGE_CODE: String? = null

    //存储pay_id和支付信息
    private val payMap = HashMap<String, PayParamsBean?>()

    private var payListener: OnPayListener? = null

    fun init(context: Context) {
        val operation = ElvaTorSDK.getInstance().operation
        // If operation is empty, CLIENT_ID keeps its earlier value, null on the first call, and
        // launches use whatever client_id the caller put in the bean.
        if (TextUtils.isEmpty(operation)) {
            Logger.error("收银台-未设置环境")
            return
        }
        // "Release" selects the release client id resource. Any other non-empty operation selects
        // the production one.
        CLIENT_ID = StarResUtil.getString(
            context,
            "string",
            if (operation == "Release") "star_checkstand_clientId_release" else "star_checkstand_clientId_production"
        )
    }

    fun setLanguage(languageCode: String?) {
        LANGUAGE_CODE = languageCode
    }

    fun setPayListener(listener: OnPayListener) {
        payListener = listener
    }

    fun notifyPayResult(
        sysOrderId: String?,
        isSuccess: Boolean,
        code: Int = -1,
        msg: String? = null
    ) {
        Logger.d("收银台-通知支付结果：sysOrderId-$sysOrderId,isSuccess-$isSuccess,code-$code,msg-$msg")
        // With no listener registered, the result is dropped.
        if (null == payListener) return
        try {
            // A known order id reports success with its stored params as JSON, or failure with
            // code and msg. An id not in payMap reports nothing. A null id always reports failure.
            if (sysOrderId != null) {
                val payParamsBean = payMap[sysOrderId]
                if (payParamsBean != null) {
                    if (isSuccess) {
                        payListener!!.paySuccess(_gson.toJson(payParamsBean))
                    } else {
                        payListener!!.payFailed(code, msg)
                    }
                }
            } else {
                payListener!!.payFailed(code, msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 启动收银台支付
     * 流程：先创建订单，再加载收银台网页
     */
    fun launchCheckstand(
        activity: Activity,
        payParamsBean: PayParamsBean,
        callback: (Boolean) -> Unit
    ) {
        // callback gets true before any work starts and false once createOrder answers, success or
        // not. If billing config or order creation never calls back, false never arrives.
        callback.invoke(true)
        //填充支付参数
        ElvaTorSDK.getInstance()?.apply {
            //填充用户信息
            payParamsBean.run {
                // Account, server and role are always overwritten from the SDK. client_id and
                // language_code are filled in only when the caller left them empty.
                account_id = getAccountInfo().account_id
                server_id = this@apply.getServer_id()
                role_id = this@apply.getRole_id()
                if (TextUtils.isEmpty(client_id)) {
                    client_id = CLIENT_ID
                }
                if (TextUtils.isEmpty(language_code)) {
                    language_code = LANGUAGE_CODE
                }
                appsflyer_id = ElvaTorEvent.getInstance().getAppsFlyerId(activity)
            }
        }

        //获取国家代码
        ThirdGoogle.getInstance().getBillingConfigAsync { countryCode ->
            if (!TextUtils.isEmpty(countryCode)) {
                // An empty country code leaves any existing country_code in the bean unchanged.
                payParamsBean.country_code = countryCode
            }

            //先创建订单
            createOrder(activity, payParamsBean) { orderId, checkoutUrl ->
                if (orderId != null) {
                    // Stored before the browser opens, so a result arriving later through
                    // notifyPayResult can find these params.
                    payMap[orderId] = payParamsBean

                    //构建最终的支付URL
                    activity.runOnUiThread {
                        // 检查 Activity 是否还有效
                        if (!activity.isDestroyed && !activity.isFinishing) {
                            val finalUrl = buildWebPayUrl(activity, checkoutUrl!!)
                            // Logs only the part of the URL before account_token, so the token is
                            // not written to the log.
                            Logger.d("finalUrl-${finalUrl.substringBefore("&account_token=")}")
                            val success = openInBrowser(activity, finalUrl)
                            if (!success) {
                                // A failed browser launch is reported as a failure with code 0,
                                // through the same path as later payment results.
                                notifyPayResult(orderId, false, 0, "跳转支付页面失败")
                            }
                        }
                    }
                }
                // 无论成功失败都回调false
                callback.invoke(false)
            }
        }
    }

    /**
     * 创建订单
     * @param payParamsBean 支付参数
     * @param callback 回调：(pay_id, checkout_url)
     */
    private fun createOrder(
        context: Context,
        payParamsBean: PayParamsBean,
        callback: (String?, String?) -> Unit
    ) {
        // The listener receives the callback, and the documented contract is that it answers with
        // the pay id and checkout URL, or a null id.
        ElvaTorSDK.getInstance().createCheckstandOrder(
            payParamsBean,
            CreateOrderListener(callback,this, payParamsBean,context)
        )
    }

    private var accessToken: String? = null

    fun setAccessToken(token: String?) {
        // Blank or null tokens are stored as null, so buildWebPayUrl leaves account_token off.
        this.accessToken = if (token.isNullOrBlank()) null else token
    }

    /**
     * 构建网页支付URL（添加redirect_uri参数和访问令牌参数）
     * @param context Context
     * @param checkoutUrl 原始的收银台URL
     * @return 完整的支付URL
     */
    private fun buildWebPayUrl(context: Context, checkoutUrl: String): String {
        // 获取redirect_uri
        val redirectUri = StarLinkPayResultAct.getPayRedirectUri(context)
        // 获取应用名称
        val appName = getAppName(context)
        // 构建URL，添加redirect_uri和app_name参数
        val separator = if (checkoutUrl.contains("?")) "&" else "?"
        // For example, pay?a=1 becomes pay?a=1&redirect_uri=..., while a URL with no ? gets
        // ?redirect_uri=... instead. Both redirect_uri and app_name are URL-encoded as UTF-8.
        var finalUrl = "$checkoutUrl${separator}redirect_uri=${URLEncoder.encode(redirectUri, "UTF-8")}"
        // 添加app_name参数
        finalUrl += "&app_name=${URLEncoder.encode(appName, "UTF-8")}"

        // 添加访问令牌参数（如果存在）
        if (!accessToken.isNullOrBlank()) {
            // Added last, which the debug log in launchCheckstand depends on when it cuts the URL
            // at this key.
            finalUrl += "&account_token=$accessToken"
        }

        return finalUrl
    }

    /**
     * 获取应用名称，优先使用Application Label
     */
    private fun getAppName(context: Context): String {
        // Any failure gives an empty name, which still produces an app_name parameter with an
        // empty value.
        return try {
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
            context.packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 调起系统浏览器
     * @param context Context
     * @param targetUrl 目标URL
     * @return 是否成功打开
     */
    private fun openInBrowser(context: Context, targetUrl: String): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(targetUrl)
            // NEW_TASK allows the start from a context that is not an activity. Any exception,
            // such as no app being able to handle the URL, returns false.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

}
