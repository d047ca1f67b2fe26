package net.torlevo.android.player.business.scene.auxiliary.listener.event

import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAdvertMediaDataSource

/**
 * <p> 中插广告倒计时事件
 */
public data class PLVAuxiliaryAdvertTimeLeftCountDownEvent(
  val timeLeftInSeconds: Int,
  val dataSource: PLVAdvertMediaDataSource,
)
