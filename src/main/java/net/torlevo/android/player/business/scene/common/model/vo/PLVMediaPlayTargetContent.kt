package net.torlevo.android.player.business.scene.common.model.vo

import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource

/**
 * 视频播放目标内容
 */
data class PLVMediaPlayTargetContent(
    val stage: PLVMediaPlayStage,
    val playerOptions: List<PLVMediaPlayerOption>,
    val dataSource: PLVMediaDataSource,
)
