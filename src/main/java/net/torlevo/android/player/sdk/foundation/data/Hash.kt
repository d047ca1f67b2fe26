/*
 * Hashes a string's UTF-8 bytes with MD5, SHA1 or SHA256 through MessageDigest and returns
 * lowercase hex, and the capitalised functions uppercase that result. If the algorithm is
 * unavailable, the error is logged and an empty string is returned.
 */
package net.torlevo.android.player.sdk.foundation.data

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

import net.torlevo.android.player.sdk.foundation.log.getLogger

/**
 * 计算并返回字符串的 MD5 散列值。
 */
fun MD5(str: String): String {
    // Uses Locale.ROOT so the result does not depend on the device locale; an empty failure result
    // stays empty.
    return md5(str).uppercase(Locale.ROOT)
}

/**
 * 计算并返回字符串的 SHA1 散列值。
 */
fun SHA1(str: String): String {
    return sha1(str).uppercase(Locale.ROOT)
}

/**
 * 计算并返回字符串的 SHA256 散列值。
 */
fun SHA256(str: String): String {
    return sha256(str).uppercase(Locale.ROOT)
}

private fun digestToByteArray(str: String, algo: String): ByteArray {
    val md = MessageDigest.getInstance(algo)
    return md.digest(str.toByteArray())
}

/**
 * 计算并返回字符串的 MD5 散列值。
 */
fun md5(str: String): String {
    return try {
        // Setting bit 0x100 forces three hex digits, and substring(1, 3) keeps the last two, so
        // the byte 0x0A becomes "0a" rather than "a".
        digestToByteArray(str, "MD5").fold(StringBuilder()) { sb, byte ->
            sb.append(Integer.toHexString(0xFF and byte.toInt() or 0x100).substring(1, 3))
        }.toString()
    } catch (e: NoSuchAlgorithmException) {
        getLogger().exception(e)
        ""
    }
}

/**
 * 计算并返回字符串的 SHA1 散列值。
 */
fun sha1(str: String): String {
    return try {
        digestToByteArray(str, "SHA1").fold(StringBuilder()) { sb, byte ->
            sb.append(Integer.toHexString(0xFF and byte.toInt() or 0x100).substring(1, 3))
        }.toString()
    } catch (e: NoSuchAlgorithmException) {
        getLogger().exception(e)
        ""
    }
}

/**
 * 计算并返回字符串的 SHA256 散列值。
 */
fun sha256(str: String): String {
    return try {
        digestToByteArray(str, "SHA256").fold(StringBuilder()) { sb, byte ->
            sb.append(Integer.toHexString(0xFF and byte.toInt() or 0x100).substring(1, 3))
        }.toString()
    } catch (e: NoSuchAlgorithmException) {
        getLogger().exception(e)
        ""
    }
}
