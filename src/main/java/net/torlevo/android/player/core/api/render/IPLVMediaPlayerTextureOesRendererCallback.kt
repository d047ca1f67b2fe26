package net.torlevo.android.player.core.api.render

import android.graphics.SurfaceTexture

/**
 * The life of a [PLVMediaPlayerTextureOesRenderer]'s GL context and the SurfaceTexture over its
 * OES texture.
 */
interface IPLVMediaPlayerTextureOesRendererCallback {

    fun onGLContextCreated(surfaceTexture: SurfaceTexture?)

    /**
     * This receives the texture from the last create, or null if none was created since the last
     * destroy.
     */
    fun onGLContextDestroyed(surfaceTexture: SurfaceTexture?)
}
