package net.torlevo.android.player.core.api.listener.event

/**
 * [PLVMediaPlayerOnInfoEvent.what] 的取值
 */
object PLVMediaPlayerOnInfoConst {

    /**
     * 视频首帧已显示
     */
    const val INFO_SHOW_FIRST_FRAME_OF_VIDEO = 3

    /**
     * 开始缓冲
     */
    const val MEDIA_INFO_BUFFERING_START = 701

    /**
     * 缓冲结束
     */
    const val MEDIA_INFO_BUFFERING_END = 702

    /**
     * 播放中卡顿开始（缓冲开始）
     */
    const val MEDIA_INFO_STALL_START = 701

    /**
     * 播放中卡顿结束（缓冲结束）
     */
    const val MEDIA_INFO_STALL_END = 702
}
