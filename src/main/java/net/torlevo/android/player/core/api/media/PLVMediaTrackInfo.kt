package net.torlevo.android.player.core.api.media

/**
 * 媒体轨道信息
 *
 * @property trackType 轨道类型
 * @property language 语言，未知时为 "und"
 * @property codec 编码格式（mime）
 * @property width 视频宽度，非视频轨道为 0
 * @property height 视频高度，非视频轨道为 0
 */
data class PLVMediaTrackInfo(
    val trackType: PLVMediaTrackType,
    val language: String,
    val codec: String,
    val width: Int,
    val height: Int,
)
