package net.torlevo.android.player.core.api.vo

/**
 * @title Url 类型媒体数据源
 * @prog 可以是 http://、https://、rtmp:// 等标准的 RFC 地址
 */
data class PLVUrlMediaDataSource(
    /**
     * 媒体资源路径
     */
    val url: String,

    /**
     * 媒体核心 HTTP 请求头
     */
    val headers: Map<String, String>? = null,
) : PLVMediaDataSource()
