/*
 * Wraps an IjkMediaPlayer as an IPLVMediaPlayerCore. Setters record each setting in configStorage
 * and, where the player has a matching call, apply it at once. setDataSource resets the player,
 * replays the stored options, volume, speed, loop count and render view, picks the IjkMediaPlayer
 * setDataSource overload by source type, then calls prepareAsync. The listener adapters and the
 * render helper share internalPlayer with the core, and the adapters share its registries. destroy
 * unbinds the render view, releases the player and destroys both registries.
 */
package net.torlevo.android.player.core.ijk.impl

import android.graphics.Bitmap
import com.easefun.polyv.mediasdk.player.IjkMediaPlayer
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.config.PLVMediaPlayerConfigStorage
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.media.PLVMediaTrackType
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel
import net.torlevo.android.player.core.api.vo.PLVUriMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVUrlMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVVodMediaDataSource
import net.torlevo.android.player.core.ijk.listener.PLVMediaPlayerIjkEventListenerAdapter
import net.torlevo.android.player.core.ijk.listener.PLVMediaPlayerIjkStateListenerAdapter
import net.torlevo.android.player.core.ijk.option.setupDefaultOption
import net.torlevo.android.player.core.ijk.render.PLVMediaPlayerIjkRenderHelper
import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext

/**
 * @title IJK 播放核心实现
 */
class PLVMediaPlayerCoreIjkImpl : IPLVMediaPlayerCore {

    /**
     * 核心内部使用的 IJK 播放器实现
     */
    private val internalPlayer = IjkMediaPlayer()

    /**
     * 核心相关配置的储存器
     */
    private val configStorage = PLVMediaPlayerConfigStorage()

    override val eventListenerRegistry: PLVMediaPlayerEventListenerRegistry = PLVMediaPlayerEventListenerRegistry()

    override val stateListenerRegistry: PLVMediaPlayerStateListenerRegistry = PLVMediaPlayerStateListenerRegistry()

    /**
     * Declared after both registries because property initializers run top to bottom; if placed
     * above them, the adapters would receive null registries.
     */
    internal val eventListenerAdapter = PLVMediaPlayerIjkEventListenerAdapter(
        mediaPlayer = this,
        internalMediaPlayer = internalPlayer,
        eventListenerRegistry = eventListenerRegistry,
    )

    internal val stateListenerAdapter = PLVMediaPlayerIjkStateListenerAdapter(
        internalPlayer = internalPlayer,
        configStorage = configStorage,
        eventListenerRegistry = eventListenerRegistry,
        stateListenerRegistry = stateListenerRegistry,
    )

    /**
     * 渲染辅助类
     */
    private val renderHelper = PLVMediaPlayerIjkRenderHelper(this, internalPlayer)

    /**
     * Defaults are only written into the internal option storage here; setDataSource is where
     * stored options are sent to the player.
     */
    init {
        setupDefaultOption(configStorage.internalPlayerOptionStorage)
    }

    override val currentPosition: Long get() = internalPlayer.currentPosition
    override val startTraceContent: String get() = internalPlayer.mediaPlayerPlayStartTrace.toLogContent()
    override val trafficStatisticByteCount: Long get() = internalPlayer.trafficStatisticByteCount

    /**
     * Each IJK track becomes a PLVMediaTrackInfo: codes 0 to 5 map in order and any other code to
     * UNKNOW; a missing language becomes "und" and a missing format or mime the text "null"; width
     * or height is 0 when reading it throws, for example when format is null.
     */
    override val trackInfo: List<PLVMediaTrackInfo>
        get() = internalPlayer.trackInfo.map {
            PLVMediaTrackInfo(
                trackType =
                    when (it.trackType) {
                        0 -> PLVMediaTrackType.UNKNOW
                        1 -> PLVMediaTrackType.VIDEO
                        2 -> PLVMediaTrackType.AUDIO
                        3 -> PLVMediaTrackType.TIMEDTEXT
                        4 -> PLVMediaTrackType.SUBTITLE
                        5 -> PLVMediaTrackType.METADATA
                        else -> PLVMediaTrackType.UNKNOW
                    },
                language = it.language ?: "und",
                codec = it.format?.getString("mime") ?: "null",
                width = runCatching { it.format.getInteger("width") }.getOrDefault(0),
                height = runCatching { it.format.getInteger("height") }.getOrDefault(0),
            )
        }

    override fun identifier(): String = PLVMediaPlayerCoreIjkImpl::class.java.simpleName

    override fun pause() {
        internalPlayer.pause()
    }

    override fun screenShot(): Bitmap? {
        return renderHelper.screenshot()
    }

    override fun seek(position: Long) {
        internalPlayer.seekTo(position)
    }

    override fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        configStorage.aspectRatio = aspectRatio
        configStorage.renderView?.setVideoAspectRatio(aspectRatio)
    }

    /**
     * The reset drops the previous source, so every setting kept in configStorage is pushed again
     * before the new source is set, and prepareAsync runs only after a source has been chosen.
     */
    override fun setDataSource(dataSource: PLVMediaDataSource) {
        // 在应用数据源之前重置播放器
        internalPlayer.reset()

        // 应用所有配置选项
        configStorage.allOptionStorage.values.forEach {
            internalPlayer.setOption(it.option.category.index, it.option.key, it.value)
        }

        // 应用音量
        configStorage.volume.coerceIn(0, 100).let {
            internalPlayer.setVolume(it / 100f, it / 100f)
        }

        // 应用速度
        internalPlayer.setSpeed(configStorage.speed)

        // 应用循环次数
        internalPlayer.setLoopCount(configStorage.loopCount)

        // 应用渲染视图
        renderHelper.setRenderView(configStorage.renderView)

        // 应用数据源
        if (dataSource is PLVUrlMediaDataSource) {
            internalPlayer.setDataSource(dataSource.url, dataSource.headers)
        } else if(dataSource is PLVUriMediaDataSource) {
            internalPlayer.setDataSource(PLVApplicationContext.getApplicationContext(), dataSource.uri, dataSource.headers)
        } else if (dataSource is PLVVodMediaDataSource) {
            // With playlist bytes present, the overload that also takes the bytes is used;
            // otherwise the VOD source is opened like a plain URL.
            if (dataSource.m3u8Data != null) {
                internalPlayer.setDataSource(dataSource.url, dataSource.m3u8Data, dataSource.headers)
            } else {
                internalPlayer.setDataSource(dataSource.url, dataSource.headers)
            }
        } else {
            // Reached for any other subtype, after the reset and the setting replay have run, and
            // without prepareAsync being called.
            throw IllegalArgumentException("IjkMediaPlayer not support DataSource of type ${dataSource::class.java.simpleName}")
        }

        internalPlayer.prepareAsync()
    }

    override fun setLogLevel(logLevel: PLVMediaPlayerLogLevel) {
        configStorage.logLevel = logLevel
        // The level is applied through a static call on IjkMediaPlayer, not on this instance.
        IjkMediaPlayer.native_setLogLevel(logLevel.value)
    }

    override fun setLoopCount(loopCount: Int) {
        // Stored so that setDataSource can apply it again after its reset.
        configStorage.loopCount = loopCount
        internalPlayer.setLoopCount(loopCount)
    }

    override fun setPlayerOption(options: List<PLVMediaPlayerOption>) {
        options.forEach {
            // Keyed by the option, so a later value for the same option replaces the stored one.
            configStorage.externalPlayerOptionStorage[it.option] = it
            internalPlayer.setOption(it.option.category.index, it.option.key, it.value)
        }
    }

    override fun setRenderView(renderView: IPLVMediaPlayerRenderView?) {
        configStorage.renderView = renderView
        // 为渲染视图设置初始宽高比
        renderView?.setVideoAspectRatio(configStorage.aspectRatio)
        renderHelper.setRenderView(renderView)
    }

    override fun setSpeed(speed: Float) {
        configStorage.speed = speed
        internalPlayer.setSpeed(speed)
    }

    override fun setVolume(volume: Int) {
        // The raw value is stored; clamping to 0..100 happens only when applying it, here and in
        // setDataSource.
        configStorage.volume = volume
        volume.coerceIn(0, 100).let {
            internalPlayer.setVolume(it / 100f, it / 100f)
        }
    }

    override fun clearPlayerOption() {
        // Only the stored external options are cleared; nothing is sent to internalPlayer.
        configStorage.externalPlayerOptionStorage.clean()
    }

    /**
     * The render view is unbound before the player is released, and the registries are destroyed
     * last.
     */
    override fun destroy() {
        // 解除渲染视图绑定
        renderHelper.setRenderView(null)
        // 销毁内部播放器
        internalPlayer.release()
        // 销毁监听器注册表
        eventListenerRegistry.destroy()
        stateListenerRegistry.destroy()
    }

    override fun start() {
        internalPlayer.start()
    }
}
