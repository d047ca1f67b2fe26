package net.torlevo.android.player.core.api.render

/**
 * 渲染画面比例
 */
enum class PLVMediaPlayerAspectRatio {
    /**
     * 保持视频比例，在父布局内完整显示
     */
    FIT_PARENT,
}
