package net.torlevo.android.player.core.api.vo

import android.net.Uri

/**
 * @title Uri 类型媒体数据源
 * @prog 可以是 file://、content:// 等 Android 内部支持的 Scheme 地址
 */
data class PLVUriMediaDataSource(
    /**
     * 媒体资源路径
     */
    val uri: Uri,

    /**
     * 媒体核心 HTTP 请求头
     */
    val headers: Map<String, String>? = null,
) : PLVMediaDataSource()
