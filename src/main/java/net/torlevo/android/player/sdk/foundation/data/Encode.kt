/*
 * Converts between text, bytes, Base64 and hex. The String helpers encode and decode through UTF-8
 * bytes using the Android Base64 codec, and hexToBytes parses pairs of hex digits into bytes. By
 * default the Base64 output is URL-safe and has no line wrapping.
 */
package net.torlevo.android.player.sdk.foundation.data

import android.util.Base64
import java.nio.charset.Charset
import kotlin.text.Charsets

/**
 * Base64编码
 */
fun String.encodeBase64(flags: Int = Base64.URL_SAFE or Base64.NO_WRAP): String {
    // Routes through the String overload, so an empty string comes back empty instead of being
    // encoded.
    return encodeToBase64(this, flags)
}

/**
 * Base64编码
 */
fun encodeToBase64(bytes: ByteArray, flags: Int = Base64.URL_SAFE or Base64.NO_WRAP): String {
    return Base64.encodeToString(bytes, flags)
}

/**
 * Base64解码
 */
fun String.decodeBase64(flags: Int = Base64.URL_SAFE or Base64.NO_WRAP): String {
    // If the input is not valid Base64 for the given flags, Base64.decode throws
    // IllegalArgumentException.
    return decodeFromBase64(this, flags)
}

/**
 * Base64解码
 */
fun decodeFromBase64(bytes: ByteArray, flags: Int = Base64.URL_SAFE or Base64.NO_WRAP): ByteArray {
    return Base64.decode(bytes, flags)
}

/**
 * 单个16进制字符转换成10进制
 */
private fun hex2Dec(hexChar: Char): Int {
    // Any character outside 0-9, A-F and a-f throws IllegalArgumentException, which aborts the
    // whole hexToBytes call.
    return when (hexChar) {
        in '0'..'9' -> hexChar - '0'
        in 'A'..'F' -> hexChar - 'A' + 10
        in 'a'..'f' -> hexChar - 'a' + 10
        else -> throw IllegalArgumentException()
    }
}

/**
 * hex字符串转byte数组
 */
fun String.hexToBytes(): ByteArray {
    if (isBlank()) {
        return byteArrayOf()
    }
    var hex = this
    var hexLen = hex.length
    // An odd length gets a leading zero, so "abc" is read as "0abc" and yields the bytes 0x0A and
    // 0xBC.
    if (hexLen % 2 != 0) {
        hex = "0$hex"
        hexLen++
    }
    val hexChars = hex.toCharArray()
    val result = ByteArray(hexLen shr 1) // hexLen >> 1，结果除以2
    for (i in 0 until hexLen step 2) { // 每两个16进制字符转换成1个字节
        // The high digit is shifted left four bits and the low digit is ORed in, so "ff" gives
        // 255, which is stored as the byte -1.
        result[i shr 1] = (hex2Dec(hexChars[i]) shl 4 or hex2Dec(hexChars[i + 1])).toByte()
    }
    return result
}

/**
 * Base64解码
 */
fun decodeFromBase64(str: String, flags: Int = Base64.URL_SAFE or Base64.NO_WRAP): String {
    if (str.isEmpty()) {
        return str
    }
    val bytes: ByteArray = decodeFromBase64(str.toByteArray(Charsets.UTF_8), flags)
    return String(bytes, Charset.forName("UTF-8"))
}

/**
 * Base64编码
 */
fun encodeToBase64(str: String, flags: Int = Base64.URL_SAFE or Base64.NO_WRAP): String {
    if (str.isEmpty()) {
        return str
    }
    val bytes: ByteArray = str.toByteArray(Charsets.UTF_8)
    return encodeToBase64(bytes, flags)
}
