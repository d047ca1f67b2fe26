package net.torlevo.android.player.business.scene.common.player.listener.event

import net.torlevo.android.player.business.scene.common.player.IPLVMediaPlayer
import net.torlevo.android.player.sdk.foundation.lang.Duration

/**
 * 播放器自动续播事件
 *
 * @param mediaPlayer 播放器实例
 * @param startPosition 播放的起始时间点
 */
data class PLVMediaPlayerAutoContinueEvent(
    val mediaPlayer: IPLVMediaPlayer,
    val startPosition: Duration,
)
