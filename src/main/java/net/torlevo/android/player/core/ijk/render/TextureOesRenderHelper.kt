/*
 * Points the player at a Surface wrapping the renderer's SurfaceTexture while its GL context
 * exists, and clears it when the context is destroyed or the current render view changes.
 */
package net.torlevo.android.player.core.ijk.render

import android.graphics.SurfaceTexture
import android.view.Surface
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerTextureOesRendererCallback
import net.torlevo.android.player.core.api.render.PLVMediaPlayerTextureOesRenderer

/**
 * Helper class to handle texture OES render view.
 */
internal class TextureOesRenderHelper(
    private val parent: PLVMediaPlayerIjkRenderHelper,
) {

    fun setRenderView(renderView: PLVMediaPlayerTextureOesRenderer) {
        val callback = object : IPLVMediaPlayerTextureOesRendererCallback {

            override fun onGLContextCreated(surfaceTexture: SurfaceTexture?) {
                // A null texture leaves the player's surface unchanged.
                surfaceTexture?.let {
                    parent.mediaPlayer.setSurface(Surface(it))
                }
            }

            override fun onGLContextDestroyed(surfaceTexture: SurfaceTexture?) {
                parent.mediaPlayer.setSurface(null)
            }
        }
        renderView.addRenderCallback(callback)

        // On the next change of the current view, clears the surface and unregisters this
        // callback.
        parent.currentRenderView.onMutateOnce {
            parent.mediaPlayer.setSurface(null)
            renderView.removeRenderCallback(callback)
        }
    }
}
