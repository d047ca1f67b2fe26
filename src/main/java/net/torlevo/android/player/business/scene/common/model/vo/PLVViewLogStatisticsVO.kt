package net.torlevo.android.player.business.scene.common.model.vo

import net.torlevo.android.player.sdk.foundation.lang.Duration

/**
 * 观看日志的统计结果
 */
data class PLVViewLogStatisticsVO(
    /**
     * 观看日志实例 id
     */
    val playId: String,
    /**
     * 在观看页的停留总时长
     */
    val stayDuration: Duration,
    /**
     * 在观看页的播放总时长
     */
    val playDuration: Duration,
    /**
     * 播放内容的总时长
     */
    val playContentDuration: Duration,
)
