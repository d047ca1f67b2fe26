/*
 * Connects an IjkMediaPlayer to one render view at a time, dispatching by view type to a surface,
 * texture or texture-OES helper that wires the view's callbacks to the player. It observes video
 * size and rotation events from the core player, forwards them to the current view and remembers
 * the latest ones, so a view set later is brought up to date at once. The current view lives in a
 * MutableValue that the helpers watch to undo their wiring when it changes.
 */
package net.torlevo.android.player.core.ijk.render

import android.graphics.Bitmap
import com.easefun.polyv.mediasdk.player.IjkMediaPlayer
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnVideoSizeChangedEvent
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerSurfaceRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerTextureOesRenderer
import net.torlevo.android.player.core.api.render.PLVMediaPlayerTextureRenderView
import net.torlevo.android.player.sdk.foundation.lang.MutableValue

/**
 * Represents a helper class to make IjkMediaPlayer to use [IPLVMediaPlayerRenderView] to render video.
 */
class PLVMediaPlayerIjkRenderHelper(
    private val corePlayer: IPLVMediaPlayerCore,
    internal val mediaPlayer: IjkMediaPlayer,
) {

    private val surfaceRenderHelper by lazy { SurfaceRenderHelper(this) }

    private val textureRenderHelper by lazy { TextureRenderHelper(this) }

    private val textureOesRenderHelper by lazy { TextureOesRenderHelper(this) }

    private val renderViewValue = MutableValue<IPLVMediaPlayerRenderView?>()

    /**
     * Latest size event, replayed onto each newly set view; null until the first event arrives.
     */
    private var lastSizeEvent: PLVMediaPlayerOnVideoSizeChangedEvent? = null

    private var videoRotation: Int = 0

    internal val currentRenderView: MutableValue<IPLVMediaPlayerRenderView?>
        get() = renderViewValue

    init {
        observeVideoChanged()
    }

    private fun observeVideoChanged() {
        corePlayer.eventListenerRegistry.onVideoSizeChangedEvent.observe {
            currentRenderView.current?.setVideoSize(it.width, it.height)
            currentRenderView.current?.setVideoSampleAspectRatio(it.sarNum, it.sarDen)
            lastSizeEvent = it
        }

        corePlayer.eventListenerRegistry.onInfo.observe {
            if (it.what == 10001) { // MEDIA_INFO_VIDEO_ROTATION_CHANGED
                currentRenderView.current?.setVideoRotation(it.extra)
                videoRotation = it.extra
            }
        }
    }

    /**
     * Only a texture view can be captured; surface, texture-OES and null views return null.
     */
    fun screenshot(): Bitmap? {
        return when (val view = renderViewValue.current) {
            is PLVMediaPlayerTextureRenderView -> textureRenderHelper.captureBitmap(view)
            else -> null
        }
    }

    /**
     * Set [renderView] to render video, can be null to unset. But remember that only one render view can be used at the same time.
     */
    fun setRenderView(renderView: IPLVMediaPlayerRenderView?) {
        // Stored before dispatching, so the new view's helper registers its onMutateOnce cleanup
        // after this set call rather than before it.
        this.renderViewValue.set(renderView)

        // A view of any other type matches no branch: nothing is attached to the player, yet it is
        // still stored and receives size and rotation below.
        when {
            renderView == null -> mediaPlayer.setDisplay(null)
            renderView is PLVMediaPlayerSurfaceRenderView -> surfaceRenderHelper.setRenderView(renderView)
            renderView is PLVMediaPlayerTextureRenderView -> textureRenderHelper.setRenderView(renderView)
            renderView is PLVMediaPlayerTextureOesRenderer -> textureOesRenderHelper.setRenderView(renderView)
        }

        if (renderView == null) {
            return
        }

        lastSizeEvent?.let {
            renderView.setVideoSize(it.width, it.height)
            renderView.setVideoSampleAspectRatio(it.sarNum, it.sarDen)
        }

        // Rotation stays 0 until an info event with what 10001 arrives.
        renderView.setVideoRotation(videoRotation)
    }
}
