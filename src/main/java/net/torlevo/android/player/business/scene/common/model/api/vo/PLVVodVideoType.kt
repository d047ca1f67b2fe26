package net.torlevo.android.player.business.scene.common.model.api.vo

/**
 * 点播视频的媒体文件类型，由视频信息的 keepsource、seed、fullmp4 决定
 */
enum class PLVVodVideoType {

    /**
     * 源文件
     */
    SOURCE,

    /**
     * MP4 文件
     */
    MP4,

    /**
     * 非加密 M3U8
     */
    UNENCRYPTED_M3U8,

    /**
     * 加密 M3U8，播放前需要获取 Token
     */
    ENCRYPTED_M3U8,
}
