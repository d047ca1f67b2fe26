/*
 * Mirrors TextureView's SurfaceTextureListener without the per-frame update. A callback added
 * while the texture exists gets onSurfaceCreated with the view's current size.
 */
package net.torlevo.android.player.core.api.render

import android.graphics.SurfaceTexture

/**
 * The life of a [PLVMediaPlayerTextureRenderView]'s SurfaceTexture.
 */
interface IPLVMediaPlayerTextureRenderCallback {

    fun onSurfaceCreated(surfaceTexture: SurfaceTexture, width: Int, height: Int)

    fun onSurfaceChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int)

    fun onSurfaceDestroyed(surfaceTexture: SurfaceTexture)
}
