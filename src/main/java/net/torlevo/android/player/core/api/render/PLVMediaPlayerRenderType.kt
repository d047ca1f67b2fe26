/*
 * Chooses which view the render view factory builds, if any.
 */
package net.torlevo.android.player.core.api.render

/**
 * 渲染视图类型
 */
enum class PLVMediaPlayerRenderType {
    /**
     * 不渲染画面
     */
    RENDER_TYPE_NONE,
    RENDER_TYPE_SURFACE_VIEW,
    RENDER_TYPE_TEXTURE_VIEW,
}
