package net.torlevo.android.player.core.api.render

import android.graphics.SurfaceTexture
import android.view.View
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Plain stand-in for a renderer that draws the video from an OES texture inside a host's GL
 * pipeline (GL work: no view of its own). The host calls [onGLContextCreated] with the
 * SurfaceTexture over its OES texture and [onGLContextDestroyed] when its context goes; the
 * renderer hands the SurfaceTexture to its callbacks, which give the player a surface over it. It
 * keeps the video's size, sample ratio, rotation and aspect ratio for the host's drawing.
 */
open class PLVMediaPlayerTextureOesRenderer : IPLVMediaPlayerRenderView {

    private val callbacks = CopyOnWriteArrayList<IPLVMediaPlayerTextureOesRendererCallback>()

    /**
     * This is non-null only between onGLContextCreated and onGLContextDestroyed. It is kept so
     * that late callbacks can be told.
     */
    private var surfaceTexture: SurfaceTexture? = null

    /**
     * Setters only store values here; no view exists to re-measure. The field is internal, so it
     * is readable within the module.
     */
    internal val measure = PLVMediaPlayerRenderMeasure()

    /**
     * A callback added while the GL context exists is told of it at once.
     */
    fun addRenderCallback(callback: IPLVMediaPlayerTextureOesRendererCallback) {
        callbacks.add(callback)
        surfaceTexture?.let { callback.onGLContextCreated(it) }
    }

    fun removeRenderCallback(callback: IPLVMediaPlayerTextureOesRendererCallback) {
        callbacks.remove(callback)
    }

    /**
     * A second create without a destroy replaces the kept texture and notifies every callback
     * again.
     */
    fun onGLContextCreated(surfaceTexture: SurfaceTexture) {
        this.surfaceTexture = surfaceTexture
        callbacks.forEach { it.onGLContextCreated(surfaceTexture) }
    }

    fun onGLContextDestroyed() {
        // The texture is cleared before notifying, so a callback added during the loop is not told
        // of a context that is gone. Callbacks receive the old texture, or null.
        val surfaceTexture = this.surfaceTexture
        this.surfaceTexture = null
        callbacks.forEach { it.onGLContextDestroyed(surfaceTexture) }
    }

    override fun asView(): View? = null

    override fun setVideoSize(width: Int, height: Int) {
        measure.videoWidth = width
        measure.videoHeight = height
    }

    override fun setVideoSampleAspectRatio(num: Int, den: Int) {
        measure.sarNum = num
        measure.sarDen = den
    }

    override fun setVideoRotation(degree: Int) {
        measure.rotation = degree
    }

    override fun setVideoAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        measure.aspectRatio = aspectRatio
    }
}
