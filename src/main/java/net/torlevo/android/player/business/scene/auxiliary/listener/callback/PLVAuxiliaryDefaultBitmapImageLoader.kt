package net.torlevo.android.player.business.scene.auxiliary.listener.callback

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.torlevo.android.player.business.scene.common.coroutine.PLVMediaPlayerGlobalCoroutineScope
import net.torlevo.android.player.business.scene.common.model.api.api_base_network_request

/**
 * 默认图片加载
 *
 * @see [BitmapFactory.decodeStream]
 */
internal object PLVAuxiliaryDefaultBitmapImageLoader : IPLVAuxiliaryImageLoader {

    /**
     * Runs on the global scope, so it is not cancelled when the view goes away. The view's width
     * and height are read on the IO thread; before the view is laid out the image keeps its own
     * size. A response that is no image shows nothing.
     */
    override fun onLoadImage(imageView: ImageView, url: String) {
        PLVMediaPlayerGlobalCoroutineScope.launch(Dispatchers.IO) {
            // 从网络请求图片
            val inBitmap = api_base_network_request.get(url).byteStream().use { inputStream ->
                // 解码图片
                BitmapFactory.decodeStream(inputStream)
            } ?: return@launch
            val width = imageView.width.takeIf { it > 0 } ?: inBitmap.width
            val height = imageView.height.takeIf { it > 0 } ?: inBitmap.height

            // 创建一个具有正确尺寸的位图
            val outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            // 创建一个 Canvas 对象并将解码的位图绘制到 Canvas 上
            val canvas = Canvas(outBitmap)
            // The decoded image is stretched to exactly that size. The aspect ratio is not kept.
            val dstRect = Rect(0, 0, width, height)
            canvas.drawBitmap(inBitmap, null, dstRect, null)

            // Views may only be changed on the main thread, so the finished bitmap is handed back
            // there.
            launch(Dispatchers.Main) {
                // 设置 ImageView 的图像
                imageView.setImageBitmap(outBitmap)
            }
        }
    }
}
