package net.torlevo.android.player.business.scene.auxiliary.player

import net.torlevo.android.player.sdk.foundation.di.DependScope

/**
 * 辅助播放器独立绑定处理器
 */
interface IPLVAuxiliaryMediaPlayerBindingHandler {

    /**
     * 绑定播放器依赖
     */
    fun bind(scope: DependScope)

    /**
     * 解绑播放器依赖
     */
    fun unbind()

}
