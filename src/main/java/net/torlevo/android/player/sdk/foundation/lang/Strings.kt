/*
 * String extensions that fill "{}" placeholders, recognise truthy words, parse numbers and colours
 * with a fallback instead of throwing, and work with links. For http(s) links, OkHttp's HttpUrl
 * adds query parameters and extracts the file name. Other strings are returned as they are, or
 * trimmed by hand.
 */
package net.torlevo.android.player.sdk.foundation.lang

import java.util.Locale
import kotlin.text.replaceFirst
import net.torlevo.android.player.sdk.foundation.graphics.parseColor
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * 格式化字符串
 *
 * @param values 属性替换
 */
fun String.format(vararg values: Any?): String {
    var content = this
    values.forEach {
        // Each value fills only the first remaining "{}", so "{}-{}".format(1) gives "1-{}".
        // Surplus values are ignored, and null is written as "null".
        content = content.replaceFirst("{}", it?.toString() ?: "null")
    }
    return content
}

/**
 * 是否为 真值，比如 true, 1, on, yes, y ...
 *
 */
fun String?.isLiteralTrue(): Boolean {
    val trueValues = arrayOf("true", "1", "yes", "y", "on")
    // 校验是否为 真值
    if (trueValues.contains(this?.lowercase(Locale.ROOT))) {
        return true
    }
    return false
}

/**
 * 分析颜色字符串值
 *
 * @param defaultValue 默认值
 * @return 解析失败返回默认值，否者为整型颜色
 */
@JvmOverloads
fun String.parseColor(defaultValue: Int = 0): Int {
    return try {
        // Any throwable from parsing, not only format errors, yields defaultValue.
        parseColor(this)
    } catch (e: Throwable) {
        defaultValue
    }
}

/**
 * 解析双精度数字
 *
 * @param defaultValue 为异常返回值，默认0.0
 * @return 解析结果，解析失败返回默认值
 */
@JvmOverloads
fun String.parseDouble(defaultValue: Double = 0.0): Double {
    return try {
        this.toDouble()
    } catch (e: Throwable) {
        defaultValue
    }
}

/**
 * 解析单精度数字
 *
 * @param defaultValue 为异常返回值，默认0.0
 * @return 解析结果，解析失败返回默认值
 */
@JvmOverloads
fun String.parseFloat(defaultValue: Float = 0f): Float {
    return try {
        this.toFloat()
    } catch (e: Throwable) {
        defaultValue
    }
}

/**
 * 解析整型
 *
 * @param defaultValue 为异常返回值，默认0
 * @return 解析结果，解析失败返回默认值
 */
@JvmOverloads
fun String.parseInt(defaultValue: Int = 0): Int {
    return try {
        // toInt rejects decimals and values beyond the Int range, so "2.5".parseInt() and
        // "3000000000".parseInt() both return the default.
        this.toInt()
    } catch (e: Throwable) {
        defaultValue
    }
}

/**
 * 解析长整型
 *
 * @param defaultValue 为异常返回值，默认0
 * @return 解析结果，解析失败返回默认值
 */
@JvmOverloads
fun String.parseLong(defaultValue: Long = 0): Long {
    return try {
        this.toLong()
    } catch (e: Throwable) {
        defaultValue
    }
}

/**
 * 设置网络链接查询参数
 *
 * @param kvPairs 键值列表
 * @return 带有查询参数的网络链接
 */
fun String.setHttpQueryParameter(vararg kvPairs: Pair<String, String>): String {
    if (this.startsWith("http").not()) {
        return this
    }
    // 参数转化
    val httpUrl = this.toHttpUrl()
    val httpUrlBuilder = httpUrl.newBuilder()
    kvPairs.forEach { (key, value) ->
        if (key.isNotBlank() && value.isNotBlank()) {
            httpUrlBuilder.setQueryParameter(key, value)
        }
    }
    return httpUrlBuilder.build().toString()
}

/**
 * 获取链接的文件名称
 */
fun String.urlFileName(): String {
    if (this.startsWith("http")) {
        val httpUrl = this.toHttpUrl()
        // OkHttp has already split off the query and fragment, so this branch matches the manual
        // trimming below.
        return httpUrl.pathSegments.last()
    } else {
        // For example, "/a/b.mp4?x=1#t" becomes "b.mp4". A string without any slash is returned
        // whole after the trimming.
        return this
            .substringBefore("?")
            .substringBefore("#")
            .substringAfterLast("/")
    }
}
