/*
 * Picks Glide when its class resolves, otherwise the BitmapFactory-based loader.
 */
package net.torlevo.android.player.business.scene.auxiliary.listener.callback

/**
 * 默认图片加载
 *
 */
internal object PLVAuxiliaryDefaultImageLoaderFactory {
    fun createDefault(): IPLVAuxiliaryImageLoader {
        with(PLVAuxiliaryDefaultGlideImageLoader) {
            if (available()) return this
        }
        return PLVAuxiliaryDefaultBitmapImageLoader
    }
}
