/*
 * Mirrors the player's advert start and finish events into its advertShowingState flag: a show
 * event sets it true and a finish event sets it false, whatever the event carries.
 */
package net.torlevo.android.player.business.scene.auxiliary.listener.state

import net.torlevo.android.player.business.scene.auxiliary.player.IPLVAuxiliaryMediaPlayer

/**
 * <p> 根据广告开始/结束事件更新广告展示状态
 */
internal class PLVAuxiliaryMediaPlayerStateAdapter {

  fun adapt(player: IPLVAuxiliaryMediaPlayer) {
    player.auxiliaryListenerRegistry.onShowAdvertEvent.observe {
      player.auxiliaryListenerRegistry.advertShowingState.value = true
    }
    player.auxiliaryListenerRegistry.onFinishAdvertEvent.observe {
      player.auxiliaryListenerRegistry.advertShowingState.value = false
    }
  }
}
