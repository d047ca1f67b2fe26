package net.torlevo.android.player.business.scene.auxiliary.listener.event

import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAdvertMediaDataSource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayStage

/**
 * <p> 开始播放中插广告事件
 */
public data class PLVAuxiliaryOnShowAdvertEvent(
  val dataSource: PLVAdvertMediaDataSource,
  val stage: PLVMediaPlayStage,
)
