/*
 * SurfaceTexture events go to the render callbacks, and window attach and detach go to the attach
 * listeners. The setters store the video geometry in the measure and request a layout, and
 * onMeasure reads the size back from it. Rotation is also applied to the view itself.
 */
package net.torlevo.android.player.core.api.render

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A TextureView render view: it hands its SurfaceTexture to the render callbacks, which give the
 * player a surface over it, sizes itself to the video and turns itself by the video's rotation.
 */
open class PLVMediaPlayerTextureRenderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TextureView(context, attrs), IPLVMediaPlayerRenderView {

    private val measure = PLVMediaPlayerRenderMeasure()

    /**
     * Copy-on-write, so a callback may add or remove callbacks while it is being told, without a
     * ConcurrentModificationException.
     */
    private val callbacks = CopyOnWriteArrayList<IPLVMediaPlayerTextureRenderCallback>()

    private val attachListeners = CopyOnWriteArrayList<IPLVMediaPlayerTextureRenderViewAttachListener>()

    init {
        surfaceTextureListener = object : SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                callbacks.forEach { it.onSurfaceCreated(surface, width, height) }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                callbacks.forEach { it.onSurfaceChanged(surface, width, height) }
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                callbacks.forEach { it.onSurfaceDestroyed(surface) }
                // Returning true lets the TextureView release the SurfaceTexture once the
                // callbacks return.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    /**
     * A callback added while the SurfaceTexture exists is told of it at once.
     */
    fun addRenderCallback(callback: IPLVMediaPlayerTextureRenderCallback) {
        callbacks.add(callback)
        // surfaceTexture is null until the texture is available, so an early callback waits for
        // onSurfaceTextureAvailable. The width and height are the view's own.
        surfaceTexture?.let { callback.onSurfaceCreated(it, width, height) }
    }

    fun removeRenderCallback(callback: IPLVMediaPlayerTextureRenderCallback) {
        callbacks.remove(callback)
    }

    fun addRenderViewAttachListener(listener: IPLVMediaPlayerTextureRenderViewAttachListener) {
        attachListeners.add(listener)
    }

    fun removeRenderViewAttachListener(listener: IPLVMediaPlayerTextureRenderViewAttachListener) {
        attachListeners.remove(listener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachListeners.forEach { it.onAttachedToWindow() }
    }

    override fun onDetachedFromWindow() {
        // before the TextureView lets its layer go, so the listeners can still read the frame
        attachListeners.forEach { it.onDetachedFromWindow() }
        super.onDetachedFromWindow()
    }

    override fun asView(): View = this

    override fun setVideoSize(width: Int, height: Int) {
        measure.videoWidth = width
        measure.videoHeight = height
        requestLayout()
    }

    override fun setVideoSampleAspectRatio(num: Int, den: Int) {
        measure.sarNum = num
        measure.sarDen = den
        requestLayout()
    }

    override fun setVideoRotation(degree: Int) {
        measure.rotation = degree
        // Turns the view about its centre. The measure has swapped the sides for 90 or 270
        // degrees. For example, a 1920x1080 video at 90 degrees, offered 1080x1920, measures
        // 1920x1080 and shows as 1080x1920 once turned.
        rotation = degree.toFloat()
        requestLayout()
    }

    override fun setVideoAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        measure.aspectRatio = aspectRatio
        requestLayout()
    }

    /**
     * Example: a 300x300 video with sample ratio 4:3, offered exactly 1000x1000, gives ratio 1.33.
     * Since 1000 > 1333 is false, height = round(1000/1.33) = 750 and the view measures 1000x750.
     * Without a video size, the view takes the spec's size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val (width, height) = measure.measure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }
}
