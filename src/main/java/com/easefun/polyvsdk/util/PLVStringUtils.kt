/*
 * Appends key=value to a URL, joining with & if it already contains ?, else ?; nothing is encoded.
 */
@file:JvmName("PLVStringUtils")

package com.easefun.polyvsdk.util

/**
 * 给url添加参数
 */
fun String.appendQueryParam(key: String?, value: String?): String {
    if (key.isNullOrBlank() || value.isNullOrBlank()) return this

    return if (contains("?")) "$this&$key=$value" else "$this?$key=$value"
}
