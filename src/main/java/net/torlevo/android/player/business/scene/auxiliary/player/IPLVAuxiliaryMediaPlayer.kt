package net.torlevo.android.player.business.scene.auxiliary.player

import android.widget.ImageView
import net.torlevo.android.player.business.scene.auxiliary.listener.IPLVAuxiliaryMediaPlayerListenerRegistry
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

/**
 * 辅助播放器
 */
interface IPLVAuxiliaryMediaPlayer : IPLVMediaPlayerCore {

    /**
     * 设置播放器渲染广告图片的ImageView
     */
    fun setRenderImageView(renderImageView: ImageView)

    /**
     * 辅助播放器监听器注册表
     */
    val auxiliaryListenerRegistry: IPLVAuxiliaryMediaPlayerListenerRegistry

    /**
     * 跳过广告
     */
    fun skip()

    /**
     * 当前播放器绑定处理器
     */
    val bindingHandler: IPLVAuxiliaryMediaPlayerBindingHandler

}
