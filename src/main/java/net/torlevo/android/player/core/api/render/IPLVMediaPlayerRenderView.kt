/*
 * A SurfaceView, a TextureView and a view-less OES renderer implement this. The two views lay
 * themselves out again when the size, sample ratio or aspect ratio changes.
 */
package net.torlevo.android.player.core.api.render

import android.view.View

/**
 * 播放器渲染视图：播放器核心把画面交给它，并告诉它视频的尺寸、像素比例、旋转角度和画面比例
 */
interface IPLVMediaPlayerRenderView {

    /**
     * 可加入布局的 Android 视图；渲染器本身不是视图时为 null
     */
    fun asView(): View?

    fun setVideoSize(width: Int, height: Int)

    /**
     * 视频的像素宽高比 [num]:[den]
     */
    fun setVideoSampleAspectRatio(num: Int, den: Int)

    /**
     * 视频的旋转角度（度）
     */
    fun setVideoRotation(degree: Int)

    fun setVideoAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio)
}
