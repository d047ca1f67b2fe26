/*
 * Mirrors SurfaceHolder.Callback. The render view forwards each holder event here, and a callback
 * added late still hears onSurfaceCreated.
 */
package net.torlevo.android.player.core.api.render

import android.view.SurfaceHolder

/**
 * The life of a [PLVMediaPlayerSurfaceRenderView]'s surface.
 */
interface IPLVMediaPlayerSurfaceRenderCallback {

    fun onSurfaceCreated(holder: SurfaceHolder)

    fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int)

    fun onSurfaceDestroyed(holder: SurfaceHolder)
}
