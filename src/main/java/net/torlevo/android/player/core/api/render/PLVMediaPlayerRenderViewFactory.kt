/*
 * Maps each render type to a new render view. The when is an exhaustive expression over the enum,
 * so a new render type will not compile until it has a branch here.
 */
package net.torlevo.android.player.core.api.render

import android.content.Context

/**
 * 按渲染类型创建渲染视图
 */
object PLVMediaPlayerRenderViewFactory {

    /**
     * @return 渲染视图；[PLVMediaPlayerRenderType.RENDER_TYPE_NONE] 时为 null
     */
    @JvmStatic
    fun create(context: Context, renderType: PLVMediaPlayerRenderType): IPLVMediaPlayerRenderView? {
        return when (renderType) {
            PLVMediaPlayerRenderType.RENDER_TYPE_NONE -> null
            PLVMediaPlayerRenderType.RENDER_TYPE_SURFACE_VIEW -> PLVMediaPlayerSurfaceRenderView(context)
            PLVMediaPlayerRenderType.RENDER_TYPE_TEXTURE_VIEW -> PLVMediaPlayerTextureRenderView(context)
        }
    }
}
