package net.torlevo.android.player.business.scene.common.model.vo

/**
 * 媒体输出模式
 */
enum class PLVMediaOutputMode {

    /**
     * 音视频
     */
    AUDIO_VIDEO,

    /**
     * 纯音频
     */
    AUDIO_ONLY,
}
