/*
 * Loads advert images through Glide, usable only when Glide resolves at runtime.
 */
package net.torlevo.android.player.business.scene.auxiliary.listener.callback

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Glide 实现图片加载
 *
 */
internal object PLVAuxiliaryDefaultGlideImageLoader : IPLVAuxiliaryImageLoader {

    fun available(): Boolean {
        // A missing class throws when referenced, and runCatching turns that into false.
        return runCatching { Glide::class.java }.isSuccess
    }

    override fun onLoadImage(imageView: ImageView, url: String) {
        Glide.with(imageView).load(url).into(imageView)
    }
}
