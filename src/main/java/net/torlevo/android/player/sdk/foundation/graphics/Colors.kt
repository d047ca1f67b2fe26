/*
 * Turns CSS-like color strings into packed ARGB ints. Hex and named colors go to the platform
 * parser; rgb and rgba argument lists are split on commas and packed by hand.
 */
package net.torlevo.android.player.sdk.foundation.graphics

import android.graphics.Color

/**
 * 字符串颜色值解析为Int类型的颜色值，支持以下四种格式：
 *
 * 1. rgb(200, 200, 200)
 * 2. rgba(200, 200, 200, 0.6)
 * 3. #C8C8C8
 * 4. red
 */
fun parseColor(str: String): Int {
    return when {
        str.startsWith("#") -> parseHexColorString(str)
        // rgba must be tested before rgb, since every rgba string also starts with rgb.
        str.startsWith("rgba") -> parseRgbaNumberColorString(str)
        str.startsWith("rgb") -> parseRgbNumberColorString(str)
        else -> parseHexColorString(str)
    }
}

fun parseHexColorString(str: String): Int {
    // Unparseable input gives 0, which is fully transparent black.
    return runCatching {
        Color.parseColor(str)
    }.getOrDefault(0)
}

fun parseRgbNumberColorString(str: String): Int {
    val args = str.substringAfter("rgb(")
        .substringBefore(")")
        .split(",")
    val alpha = 0xFF
    // Unlike the hex path, a missing or non-integer component throws here instead of returning 0.
    val red = args[0].trim().toInt()
    val green = args[1].trim().toInt()
    val blue = args[2].trim().toInt()
    // Example: rgb(200, 200, 200) packs 0xFF shl 24 with 0xC8C8C8 into 0xFFC8C8C8.
    return alpha shl 24 or ((red shl 16 or (green shl 8 or blue)))
}

fun parseRgbaNumberColorString(str: String): Int {
    val args = str.substringAfter("rgba(")
        .substringBefore(")")
        .split(",")
    val red = args[0].trim().toInt()
    val green = args[1].trim().toInt()
    val blue = args[2].trim().toInt()
    val alpha = args[3].trim().toFloat()
    // Alpha is a 0 to 1 fraction scaled to a byte: rgba(200, 200, 200, 0.5) gives (127.5).toInt()
    // = 127, so 0x7FC8C8C8.
    return ((alpha * 255).toInt() shl 24) or ((red shl 16 or (green shl 8 or blue)))
}
