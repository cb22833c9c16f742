/*
 * Signs outgoing requests. getSignStr joins five header values and the body into one string,
 * hashes it with SHA-256 and encrypts the 32-byte digest with RSA-OAEP under the public key from
 * NConstant, returning Base64 text with no line breaks. The other helpers give a hex hash, a
 * key-sorted JSON rewrite, SHA256withRSA signing with a PKCS#8 private key, and RSA encryption of
 * a UTF-8 string. Failures are logged and reported as null rather than thrown, so callers must
 * handle a missing result.
 */
package com.star.sdk.network.http

import android.util.Base64

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.star.sdk.network.net.okLogE
import com.star.sdk.network.tools.NConstant

import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher

import okhttp3.Headers

object SignUtil {
    /**
     * Created on first use by sort and reused after that.
     */
    private val gson by lazy { Gson() }

    /**
     * Locks on the SignUtil object, so concurrent interceptor threads compute signatures one at a
     * time.
     */
    @Synchronized
    fun getSignStr(rqStr:String?,headers: Headers):String? {
        // A null body or query signs as empty. The joined string is Xh-Os, Xh-Sdk-Version,
        // Sign-Version, Key, Request-Id and then the body, with no separators. A missing header is
        // printed as the text "null" by the string template.
        val bodyStr = rqStr?:""
        //拼接字符串
        val colStr= "${headers.get("Xh-Os")}${headers.get("Xh-Sdk-Version")}${headers.get("Sign-Version")}${headers.get("Key")}${headers.get("Request-Id")}$bodyStr"
        //公钥加密hash
        return encryptByPublicKey(hashBytes(colStr),NConstant.PUBLIC_KEY)
    }

    /**
     * Returns the raw 32-byte digest of the string's UTF-8 bytes, which is Kotlin's default
     * charset for toByteArray.
     */
    private fun hashBytes(input: String): ByteArray {
        // 获取 SHA-256 算法的 MessageDigest 实例
        val digest = MessageDigest.getInstance("SHA-256")

        // 计算输入字符串的哈希值
        return digest.digest(input.toByteArray())
    }


    /**
     * Same digest as hashBytes, but as 64 uppercase hex characters.
     */
    private fun hashString(input: String): String {
        // 获取 SHA-256 算法的 MessageDigest 实例
        val digest = MessageDigest.getInstance("SHA-256")

        // 计算输入字符串的哈希值
        val hashBytes = digest.digest(input.toByteArray())

        // 返回十六进制表示的哈希值
        return bytesToHex(hashBytes)
    }

    private fun bytesToHex(bytes: ByteArray): String {
        // Each byte becomes exactly two characters.
        val hexChars = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            // Masking turns the signed byte into 0..255. For example, byte -1 becomes 255 and
            // encodes as "FF", and 0x0A encodes as "0A".
            val v: Int = bytes[i].toInt() and 0xFF
            hexChars[i * 2] = "0123456789ABCDEF"[v ushr 4]
            hexChars[i * 2 + 1] = "0123456789ABCDEF"[v and 0x0F]
        }
        return String(hexChars)
    }

    /**
     * 排序
     */
    private fun sort(bodyStr:String):String{
        "排序前--bodyStr:${bodyStr}".okLogE()
        // Any failure, such as a body that is not a JSON object, is logged and the unsorted input
        // is returned.
        try {
            var str= bodyStr
            val jsonObject=gson.fromJson(bodyStr,JsonObject::class.java)
            val jsonSort=sortJsonObject(jsonObject)
            str=gson.toJson(jsonSort)
            "排序后json字符串：${str}".okLogE()
            return str
        }catch (e:Exception){
            "排序异常：${e}".okLogE()
        }
        return bodyStr
    }

    /**
     * Rebuilds the object with keys in ascending String order, which is case-sensitive, so "B"
     * sorts before "a". Nested objects are sorted recursively. Arrays and primitives are copied as
     * they are, so objects inside arrays keep their original key order.
     */
    private fun sortJsonObject(jsonObject: JsonObject):JsonObject{
        val jsonObjectSort=JsonObject()
        jsonObject.entrySet()
            .sortedBy { it.key }
            .forEach {
                val value=it.value
                if (value is JsonObject){
                    jsonObjectSort.add(it.key,sortJsonObject(value))
                }else{
                    jsonObjectSort.add(it.key,value)
                }
            }
        return jsonObjectSort
    }


    /**
     * 签名
     */
    private fun executeSignature(str:String,privateKeyStr: String):String?{
        "参与签名的字符原串：${str}".okLogE()
        try {
            // A key that fails to parse comes back as null. Any exception during signing is caught
            // below, and the method returns null.
            val privateKey= getPrivateKey(privateKeyStr)
            val signature = Signature.getInstance("SHA256WithRSA")
            signature.initSign(privateKey)
            signature.update(str.toByteArray())
            val signedBytes = signature.sign()
            val signStr= Base64.encodeToString(signedBytes, Base64.DEFAULT)
            // Base64.DEFAULT wraps lines every 76 characters; removing the newlines keeps the
            // value on a single header line.
            return signStr.replace("\n","")
        }catch (e:Exception){
            "签名异常：${e}".okLogE()
        }
        return null
    }

    /**
     * 获取私钥
     */
    private fun getPrivateKey(privateKey: String): PrivateKey? {
        var key: PrivateKey? = null
        try {
            val keyFactory = KeyFactory.getInstance("RSA")
            // Expects Base64 of a PKCS#8 DER private key.
            val keyBytes = Base64.decode(privateKey.toByteArray(), Base64.DEFAULT)
            val keySpec = PKCS8EncodedKeySpec(keyBytes)
            key = keyFactory.generatePrivate(keySpec)
        } catch (e: Throwable) {
            e.printStackTrace()
            key = null
        }
        return key
    }

    /**
     * Expects Base64 of an X.509 SubjectPublicKeyInfo key. Unlike getPrivateKey it throws on bad
     * input, and its callers catch the error.
     */
    private fun getPublicKey(publicKey: String): PublicKey {
       val keyBytes = Base64.decode(publicKey.toByteArray(), Base64.DEFAULT);

        val keySpec = X509EncodedKeySpec(keyBytes);

        val keyFactory = KeyFactory.getInstance("RSA");

        return keyFactory.generatePublic(keySpec)
    }

    private  fun encryptByPublicKey(hashBytes: ByteArray, publicKey: String): String? {
        try {
            val key = getPublicKey(publicKey);
            // OAEP padding is randomized, so the same digest encrypts to a different value on
            // every call. With a 2048-bit key the input limit is 256 − 2×20 − 2 = 214 bytes, which
            // the 32-byte digest fits, and the output is 256 bytes, or 344 Base64 characters.
            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            val signedBytes = cipher.doFinal(hashBytes);
            val signStr = Base64.encodeToString(signedBytes,Base64.DEFAULT)
           return signStr.replace("\n","")
        } catch (e:Exception) {
            e.printStackTrace();
            "公钥加密异常：${e}".okLogE()
        }
        return null
    }

    /**
     * 公钥加密
     */
    private  fun encryptByPublicKey(plain: String, publicKey: String): String? {
        try {
            val key = getPublicKey(publicKey);
            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Encrypts the string's UTF-8 bytes under the same size limit; input that is too long
            // throws, is logged, and yields null.
            val signedBytes = cipher.doFinal(plain.toByteArray(Charset.forName("UTF-8")));
            val signStr = Base64.encodeToString(signedBytes,Base64.DEFAULT)
           return signStr.replace("\n","")
        } catch (e:Exception) {
            e.printStackTrace();
            "公钥加密异常：${e}".okLogE()
        }
        return null
    }



}
