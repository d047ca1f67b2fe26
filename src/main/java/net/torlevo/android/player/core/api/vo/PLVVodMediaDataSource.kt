/*
 * Value type for an on-demand source: URL, optional request headers and optional M3U8 playlist
 * bytes, with equals and hashCode overridden so instances holding equal bytes in separate arrays
 * compare equal and hash alike.
 */
package net.torlevo.android.player.core.api.vo

/**
 * @title 点播类型媒体数据源
 * @prog 视频播放核心会对点播数据源进行优化处理。
 * @prog - 若点播地址为 M3U8 ，可配置参数 [m3u8Data] 直接喂给核心，节省一次拉取成本
 */
data class PLVVodMediaDataSource(
    /**
     * 媒体资源路径
     */
    val url: String,

    /**
     * 点播视频回放下的 M3U8 格式视频元数据
     */
    val m3u8Data: ByteArray? = null,

    /**
     * 媒体核心 HTTP 请求头
     */
    val headers: Map<String, String>? = null,
) : PLVMediaDataSource() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PLVVodMediaDataSource

        if (url != other.url) return false
        // Arrays are compared by content; both null counts as equal, exactly one null as unequal.
        if (m3u8Data != null) {
            if (other.m3u8Data == null) return false
            if (!m3u8Data.contentEquals(other.m3u8Data)) return false
        } else if (other.m3u8Data != null) return false
        if (headers != other.headers) return false

        return true
    }

    /**
     * Hashing the bytes by content keeps hashCode consistent with equals; a null array contributes
     * 0.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + (m3u8Data?.contentHashCode() ?: 0)
        result = 31 * result + (headers?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PLVVodMediaDataSource(url='$url', m3u8Data=$m3u8Data, headers=$headers)"
    }
}
