/*
 * Shared helpers for debug-gated logging, MD5 hex digests, locale, time zone, package
 * install/update queries, tablet detection, and JSON merging and parsing. The three logging
 * extensions print only when isShow is true, and isShow defaults to MConstant.isDeBug(). The
 * package queries resolve the PackageInfo of the caller's own package when no name is given. Most
 * helpers that can fail catch the exception and fall back to null, false, the receiver string or
 * "0".
 */
package com.star.sdk.data.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.star.sdk.data.bean.BaseResponseBean
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

object WCommonUtil {
    /**
     * log  error
     */
    @Synchronized
    fun String.wLogE(tag: String = "STAR_LOG_E", isShow: Boolean = MConstant.isDeBug()) {
        // @Synchronized here locks the WCommonUtil object, so the three logging extensions never
        // run at the same time. isShow is read at each call, so a caller can pass true to log
        // whatever the debug flag says.
        if (isShow) {
            Log.e(tag, this)
        }
    }

    /**
     * log  debug
     */
    @Synchronized
    fun String.wLogD(tag: String = "STAR_LOG_D", isShow: Boolean = MConstant.isDeBug()) {
        if (isShow) {
            Log.d(tag,this)
        }
    }

    /**
     * log  warn
     */
    @Synchronized
    fun String.wLogW(tag: String = "STAR_LOG_W", isShow: Boolean = MConstant.isDeBug()) {
        if (isShow) {
            Log.w(tag,this)
        }
    }



    /**
     * get the device's default sensor of sensorType
     */
    fun getSensor(context: Context?,sensorType: Int = Sensor.TYPE_PRESSURE):Sensor? {
        // This returns null when the context is null or the device has no default sensor of
        // sensorType, which is pressure unless another type is given.
        val mSensorManager = context?.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        return mSensorManager?.getDefaultSensor(sensorType)
    }

    /**
     * md5
     */
    @Throws(NoSuchAlgorithmException::class)
    fun md5(string:String?):String {
        // A null or empty input returns "" and never reaches the digest.
        if (TextUtils.isEmpty(string)) {
            return ""
        }
        val md5: MessageDigest = MessageDigest.getInstance("MD5")
        val bytes: ByteArray = md5.digest(string!!.toByteArray())
        val result = StringBuilder()
        for (b in bytes) {
            // Masking with 0xff turns a negative byte into 0..255, so -1 becomes "ff". A single
            // digit such as "a" is padded to "0a", which makes the result 32 hex characters for
            // MD5's 16 bytes.
            var temp: String = Integer.toHexString(b.toInt() and 0xff)
            if (temp.length == 1) {
                temp = "0$temp"
            }
            result.append(temp.substring(temp.length - 2))
        }
        return result.toString()
    }

    /**
     * system language
     */
    fun getSystemLocale(): String {
       // This reads the system Resources, not the app's, so it gives the device language. From API
       // 24 it takes the first entry of the locale list.
       return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Resources.getSystem().configuration.locales[0].language else Resources.getSystem().configuration.locale.language
    }


    /**
     * 获取本地安装时间戳
     */
    fun getAppFirstInstallTime(context: Context?, packageName: String? = null):Long? {
        var installTime:Long? = null
        try {
            context?.let {
                val packageManager = context.packageManager
                // An empty or null packageName falls back to the caller's own package. An unknown
                // name throws, and the catch turns that into a logged warning and a null result.
                val packInfo: PackageInfo = packageManager.getPackageInfo(if (TextUtils.isEmpty(packageName)) context.packageName else packageName!!, 0)
                installTime = packInfo.firstInstallTime
                "应用安装时间：$installTime---更新时间：${packInfo.lastUpdateTime}".wLogD()
            }
        }catch (e:Exception){
            "获取应用安装时间异常：${e.stackTraceToString()}".wLogW()
        }

        return installTime
    }


    /**
     * 获取本地更新时间戳
     */
    fun getAppLastUpdateTime(context: Context?):Long? {
        var updateTime:Long? = null
        context?.let {
            val packageManager = context.packageManager
            // This only queries the caller's own package and has no try/catch around the lookup.
            val packInfo: PackageInfo = packageManager.getPackageInfo(context.packageName, 0)
            updateTime = packInfo.lastUpdateTime
            "应用安装时间：${packInfo.firstInstallTime}---更新时间：$updateTime".wLogD()
        }
        return updateTime
    }


    /**
     * 检查指定包名的应用是否已安装
     */
    fun isAppInstalled(context: Context, packageName: String?): Boolean {
        // A null or empty name returns false without a lookup. Otherwise NameNotFoundException is
        // what signals "not installed".
        if (!TextUtils.isEmpty(packageName)){
            return try {
                context.packageManager.getPackageInfo(packageName!!, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
        return false
    }


    /**
     * Long时间戳格式化（本地时区）
     */
    private fun Long.toFormattedDate(): String {
        // This formats in the default locale and default time zone, so the same timestamp prints
        // differently across devices.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return dateFormat.format(Date(this))
    }

    /**
     * 获取应用安装时间并格式化
     */
    fun getAppInfo(context: Context?, packageName: String? = null):String? {
        return try {
            context?.let {
                val packInfo =
                    context.packageManager.getPackageInfo(if (TextUtils.isEmpty(packageName)) context.packageName else packageName!!, 0)
                val installTime = packInfo.firstInstallTime

                // This return exits getAppInfo itself, not just the let block. A null context
                // yields null from let, and any exception yields null from the catch.
                return installTime.toFormattedDate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 是不是平板
     */
    fun isTablet(context: Context): Boolean {
        val displayMetrics = context.resources.displayMetrics
        val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
        val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
        // Pixels divided by dpi gives physical inches. For example, 1200x1920 px at 240 dpi is 5x8
        // inches, so sqrt(25+64) ≈ 9.43, which counts as a tablet.
        val diagonalInches = Math.sqrt(Math.pow(widthInches.toDouble(), 2.0) + Math.pow(heightInches.toDouble(), 2.0))
        "是否是平板size：$diagonalInches>>isTabletDevice:${isTabletDevice(context)}".wLogD()
        return diagonalInches >= 7.0 // 不小于7英寸的设备被视为平板
    }

    /**
     * is tablet more flag
     */
    private fun isTabletDevice(context: Context) :Boolean{
       // Masking keeps only the size bits of screenLayout, so this is true for LARGE or XLARGE
       // layouts.
       return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }


    /**
     * 合并json字符串
     */
    fun String.mergeJsonStr(jStr2: String? = null):String{
        //如果有一个为空，合并无意义直接返回当前值
        if (TextUtils.isEmpty(jStr2) || !jStr2!!.startsWith("{") || !jStr2.endsWith("}")) return this
        // Keys already in the receiver keep their values, and only keys missing from it are
        // copied. So {"a":1} merged with {"a":2,"b":3} gives {"a":1,"b":3}. Invalid JSON on either
        // side returns the receiver unchanged.
        try {
            // 将两个 JSON 字符串解析为 JSONObject 对象
            val jsonObject1 = JSONObject(this)
            val jsonObject2 = JSONObject(jStr2)
            // 遍历第二个 jsonObject 的键，并将它们添加到第一个 jsonObject 中
            val keys2: MutableIterator<String> = jsonObject2.keys()
            while (keys2.hasNext()) {
                val key: String = keys2.next()
                // 如果第一个 jsonObject 中不存在该键，则将该键值对添加到第一个 jsonObject 中
                if (!jsonObject1.has(key)) {
                    jsonObject1.put(key, jsonObject2.get(key))
                }
            }
            return jsonObject1.toString()
        }catch (e:Exception){
            return this
        }
    }

    /**
     * 解析返回的json data数据
     */
    inline fun <reified T> String.parseDataFromJson(): T? {
        return try{
            // reified T lets the anonymous TypeToken capture the full generic type
            // BaseResponseBean<T>, so Gson can build data as T. Any exception during parsing or
            // access returns null.
            val type = object : TypeToken<BaseResponseBean<T>>() {}.type
            val resultBean = Gson().fromJson<BaseResponseBean<T>>(this, type)
            resultBean.data
        }catch (e:Exception){
            null
        }
    }

    /**
     * get current time zone value
     */
    fun getTimeZone(): String {
        return try {
            // 获取当前时区
            val timeZone = TimeZone.getDefault()
            // 获取时区偏移量（相对于UTC/GMT的小时数），单位为毫秒
            val utcOffsetInHours = timeZone.rawOffset / (1000 * 60 * 60) // 转换为小时
            // 判断时区在UTC时间之前还是之后
            val timeZoneOffsetString = if (utcOffsetInHours >= 0) "+" else "-"
            // rawOffset excludes daylight saving, and integer division truncates. So 19800000 ms
            // becomes 5 and gives "+5", and -12600000 ms becomes -3 and gives "-3".
            timeZoneOffsetString + Math.abs(utcOffsetInHours)
        }catch (e:Exception){
            "获取当前时区异常：${e.message}".wLogE(isShow = true)
            "0"
        }
    }
}
