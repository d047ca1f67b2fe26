/*
 * Binds the player to a texture view through a Surface built from its SurfaceTexture, and keeps
 * the last frame across detach and reattach. When the view leaves the window the current frame is
 * captured; when a new surface is created that frame is painted onto it before the player is given
 * the surface. captureBitmap also serves screenshots, applying the view's scale and rotation to
 * the copied frame.
 */
package net.torlevo.android.player.core.ijk.render

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.view.Surface
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerTextureRenderCallback
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerTextureRenderViewAttachListener
import net.torlevo.android.player.core.api.render.PLVMediaPlayerTextureRenderView

/**
 * Helper class to handle texture render view.
 */
internal class TextureRenderHelper(
    private val parent: PLVMediaPlayerIjkRenderHelper,
) {

    /**
     * Frame captured at detach, drawn once on the next created surface and then cleared.
     */
    private var pendingBitmap: Bitmap? = null

    fun setRenderView(renderView: PLVMediaPlayerTextureRenderView) {

        val callback = object : IPLVMediaPlayerTextureRenderCallback {

            private var surface: Surface? = null

            fun releaseSurface() {
                parent.mediaPlayer.setSurface(null)
                surface?.release()
                surface = null
            }

            override fun onSurfaceChanged(
                surfaceTexture: SurfaceTexture,
                width: Int,
                height: Int,
            ) {
            }

            override fun onSurfaceCreated(
                surfaceTexture: SurfaceTexture,
                width: Int,
                height: Int,
            ) {
                // Drops any earlier surface first, so a second creation without a destroy does not
                // leave the old Surface unreleased.
                releaseSurface()

                val surface = Surface(surfaceTexture)

                pendingBitmap?.let {
                    val rect = Rect(0, 0, renderView.width, renderView.height)
                    val canvas = surface.lockCanvas(rect)
                    // If no canvas is returned, pendingBitmap is kept for the next surface
                    // creation.
                    if (canvas != null) {
                        canvas.drawColor(Color.BLACK)
                        pendingBitmap?.let { bitmap -> canvas.drawBitmap(bitmap, null, rect, null) }
                        pendingBitmap = null
                        surface.unlockCanvasAndPost(canvas)
                    }
                }

                this.surface = surface

                parent.mediaPlayer.setSurface(this.surface)
            }

            override fun onSurfaceDestroyed(surfaceTexture: SurfaceTexture) {
                releaseSurface()
            }
        }

        val renderViewAttachListener = object : IPLVMediaPlayerTextureRenderViewAttachListener {
            override fun onAttachedToWindow() {
                // do nothing
            }

            override fun onDetachedFromWindow() {
                pendingBitmap = captureBitmap(renderView)
            }
        }

        renderView.addRenderCallback(callback)
        renderView.addRenderViewAttachListener(renderViewAttachListener)

        // When the current view next changes, releases the surface and removes both listeners from
        // this view.
        parent.currentRenderView.onMutateOnce {
            callback.releaseSurface()
            renderView.removeRenderCallback(callback)
            renderView.removeRenderViewAttachListener(renderViewAttachListener)
        }
    }

    /**
     * Capture the current frame of the video as a bitmap.
     */
    fun captureBitmap(renderView: PLVMediaPlayerTextureRenderView): Bitmap? {
        val bitmap = renderView.bitmap ?: return null

        val matrix = Matrix().apply {
            postScale(renderView.scaleX, renderView.scaleY)
            postRotate(renderView.rotation)
        }

        // The matrix can change the output size: a 1920x1080 frame with rotation 90 and scale 1
        // comes back as 1080x1920.
        val newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)

        // createBitmap can return the source itself, for example with scale 1 and rotation 0, so
        // recycling is skipped then to keep the returned bitmap usable.
        if (bitmap != newBitmap && !bitmap.isRecycled) {
            bitmap.recycle()
        }

        return newBitmap
    }

}
