/*
 * Copies each business error event from the player into its business error state, so the latest
 * error stays readable as a value until resetErrorState sets it back to null.
 */
package net.torlevo.android.player.business.scene.common.player.listener.adapter

import net.torlevo.android.player.business.scene.common.player.IPLVMediaPlayer
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError

/**
 * 业务状态适配器
 */
class PLVMediaPlayerBusinessStateAdapter(private val player: IPLVMediaPlayer) {

    init {
        // Subscribes once per adapter at construction, so a second adapter on the same player adds
        // a second observer writing the same state.
        observeBusinessErrors()
    }

    /**
     * 监听业务异常事件
     */
    private fun observeBusinessErrors() {
        player.businessListenerRegistry.onBusinessErrorEvent.observe { businessError: PLVMediaPlayerBusinessError ->
            player.businessListenerRegistry.businessErrorState.value = businessError
        }
    }

    /**
     * 重置业务异常状态
     */
    fun resetErrorState() {
        player.businessListenerRegistry.businessErrorState.value = null
    }
}
