/*
 * Declares a complete player core: the IPLVMediaPlayerControl playback calls plus data source,
 * render view, log level, aspect ratio, option setup and teardown, and two registries through
 * which callers watch it. PLVMediaPlayerFactory compares identifier() with a provider's
 * coreIdentifier() to decide whether an existing core can be reused for a new data source.
 */
package net.torlevo.android.player.core.api

import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel

/**
 * 网络/本地视频播放核心
 *
 */
interface IPLVMediaPlayerCore : IPLVMediaPlayerControl {

    /**
     * 当前播放器核心的唯一标识
     */
    fun identifier(): String

    fun setDataSource(dataSource: PLVMediaDataSource)

    /**
     * 设置渲染控件
     */
    fun setRenderView(renderView: IPLVMediaPlayerRenderView?)

    /**
     * 设置日志级别
     */
    fun setLogLevel(logLevel: PLVMediaPlayerLogLevel)

    /**
     * 设置渲染比例
     */
    fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio)

    /**
     * 设置播放器配置
     */
    fun setPlayerOption(options: List<PLVMediaPlayerOption>)

    fun clearPlayerOption()

    /**
     * 回收播放器，请务必在不再使用播放器的时候调用该方法
     */
    fun destroy()


    /**
     * Holds MutableState values that can be read as current state, while eventListenerRegistry
     * carries one-off MutableEvent notifications.
     */
    val stateListenerRegistry: IPLVMediaPlayerStateListenerRegistry

    val eventListenerRegistry: IPLVMediaPlayerEventListenerRegistry
}
