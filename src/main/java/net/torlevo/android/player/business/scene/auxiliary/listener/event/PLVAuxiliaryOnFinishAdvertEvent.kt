package net.torlevo.android.player.business.scene.auxiliary.listener.event

import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAdvertMediaDataSource

/**
 * <p> 中插广告播放结束事件
 */
public data class PLVAuxiliaryOnFinishAdvertEvent(
  val dataSource: PLVAdvertMediaDataSource,
)
