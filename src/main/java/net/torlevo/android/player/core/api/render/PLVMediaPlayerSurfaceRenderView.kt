package net.torlevo.android.player.core.api.render

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A SurfaceView render view: it hands its surface to the render callbacks, which give it to the
 * player, and sizes itself to the video. A SurfaceView cannot be turned, so the rotation is not
 * shown.
 */
open class PLVMediaPlayerSurfaceRenderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SurfaceView(context, attrs), IPLVMediaPlayerRenderView {

    private val measure = PLVMediaPlayerRenderMeasure()

    /**
     * Copy-on-write lets callbacks add or remove themselves while they are being notified.
     */
    private val callbacks = CopyOnWriteArrayList<IPLVMediaPlayerSurfaceRenderCallback>()

    /**
     * This flag exists only so that a late addRenderCallback can tell the new callback the surface
     * is live.
     */
    private var surfaceCreated = false

    init {
        holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                // The flag is set before notifying. A callback added during this loop is told
                // once, by addRenderCallback, because the loop iterates a snapshot that excludes
                // it.
                surfaceCreated = true
                callbacks.forEach { it.onSurfaceCreated(holder) }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                callbacks.forEach { it.onSurfaceChanged(holder, format, width, height) }
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // The flag is cleared first, so a callback added during teardown is not told of a
                // surface that is going away.
                surfaceCreated = false
                callbacks.forEach { it.onSurfaceDestroyed(holder) }
            }
        })
    }

    /**
     * A callback added while the surface exists is told of it at once.
     */
    fun addRenderCallback(callback: IPLVMediaPlayerSurfaceRenderCallback) {
        callbacks.add(callback)
        if (surfaceCreated) {
            callback.onSurfaceCreated(holder)
        }
    }

    fun removeRenderCallback(callback: IPLVMediaPlayerSurfaceRenderCallback) {
        callbacks.remove(callback)
    }

    override fun asView(): View = this

    override fun setVideoSize(width: Int, height: Int) {
        measure.videoWidth = width
        measure.videoHeight = height
        // Zero or negative sizes leave the buffer size as it was, while the layout still
        // re-measures.
        if (width > 0 && height > 0) {
            holder.setFixedSize(width, height)
        }
        requestLayout()
    }

    override fun setVideoSampleAspectRatio(num: Int, den: Int) {
        measure.sarNum = num
        measure.sarDen = den
        requestLayout()
    }

    override fun setVideoRotation(degree: Int) {
        // a SurfaceView's picture is composed unturned: nothing to apply
    }

    override fun setVideoAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        measure.aspectRatio = aspectRatio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val (width, height) = measure.measure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }
}
