package net.torlevo.android.player.business.scene.auxiliary.listener.callback

import android.widget.ImageView

/**
 * 图片加载实现
 *
 */
interface IPLVAuxiliaryImageLoader {

    /**
     * 加载图片
     *
     * @param imageView 图片实例
     * @param url 图片地址
     */
    fun onLoadImage(imageView: ImageView, url: String)
}
