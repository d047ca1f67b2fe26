/*
 * Attaches the player's display to a surface view's SurfaceHolder while the surface exists and
 * detaches it when the surface is destroyed or the current render view changes.
 */
package net.torlevo.android.player.core.ijk.render

import android.view.SurfaceHolder
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerSurfaceRenderCallback
import net.torlevo.android.player.core.api.render.PLVMediaPlayerSurfaceRenderView

/**
 * Helper class to handle surface render view.
 */
internal class SurfaceRenderHelper(
    private val parent: PLVMediaPlayerIjkRenderHelper,
) {

    fun setRenderView(renderView: PLVMediaPlayerSurfaceRenderView) {
        val callback = object : IPLVMediaPlayerSurfaceRenderCallback {
            override fun onSurfaceCreated(holder: SurfaceHolder) {
                parent.mediaPlayer.setDisplay(holder)
            }

            override fun onSurfaceDestroyed(holder: SurfaceHolder) {
                parent.mediaPlayer.setDisplay(null)
            }

            override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
        }
        renderView.addRenderCallback(callback)

        // Runs when the current view next changes: clears the display and unregisters this
        // callback, so a replaced view no longer drives the player.
        parent.currentRenderView.onMutateOnce {
            parent.mediaPlayer.setDisplay(null)
            renderView.removeRenderCallback(callback)
        }
    }
}
