package net.torlevo.android.player.core.api.render

/**
 * Told when a [PLVMediaPlayerTextureRenderView] joins or leaves a window; on leaving it is told
 * while the view still holds its last frame.
 */
interface IPLVMediaPlayerTextureRenderViewAttachListener {

    /**
     * This is called after the TextureView has run its own attach handling.
     */
    fun onAttachedToWindow()

    fun onDetachedFromWindow()
}
