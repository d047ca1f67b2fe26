/*
 * Wraps a swappable inner player that is held in internalPlayerMutable. Each core setter records
 * its value in configStorage and forwards it to the current inner player, if one exists. Assigning
 * internalPlayer replays those stored values onto the new player and repoints the three listener
 * registry delegates at its registries. Playback control calls go through a dynamic proxy built
 * from the same mutable reference. Business calls are forwarded only when the inner player is also
 * an IPLVMediaPlayer.
 */
package net.torlevo.android.player.business.scene.common.player

import android.graphics.Bitmap
import java.lang.ref.WeakReference
import net.torlevo.android.player.business.scene.auxiliary.player.IPLVAuxiliaryMediaPlayer
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle
import net.torlevo.android.player.business.scene.common.player.listener.IPLVMediaPlayerBusinessListenerRegistry
import net.torlevo.android.player.business.scene.common.player.listener.PLVMediaPlayerBusinessListenerRegistryDelegate
import net.torlevo.android.player.core.api.IPLVMediaPlayerControl
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.config.PLVMediaPlayerConfigStorage
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerEventListenerRegistryDelegate
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerStateListenerRegistryDelegate
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel
import net.torlevo.android.player.sdk.foundation.lang.MutableValue
import net.torlevo.android.player.sdk.foundation.lang.PLVDynamicProxy

/**
 * 包含业务级别能力的媒体播放器的基类
 *
 * 实现 [IPLVMediaPlayer] 和 [IPLVMediaPlayerControl] 接口，并将对应的接口方法转发给内部播放器
 *
 * @param internalPlayerMutable 内部播放器的可变引用
 */
class PLVBaseMediaPlayerDelegate(
    private val internalPlayerMutable: MutableValue<IPLVMediaPlayerCore> = MutableValue(),
) : IPLVMediaPlayer, IPLVMediaPlayerControl {

    /**
     * 播放器是否已经销毁
     */
    @Volatile
    var isDestroy: Boolean = false

    // 播放器类型标识符
    override fun identifier(): String {
        // Always throws NotImplementedError, so no identifier is produced by this class itself.
        throw NotImplementedError("delegate not implemented, must be implemented by subclass")
    }

    // 媒体播放控制代理
    private val playerControlProxy = PLVDynamicProxy.forClass(IPLVMediaPlayerControl::class.java)
        .delegateToMutable(internalPlayerMutable)

    //region 循环播放
    val configStorage = PLVMediaPlayerConfigStorage()
    /**
     * The count is stored first, so a player installed later through internalPlayer receives it;
     * with no inner player only the stored value changes.
     */
    override fun setLoopCount(loopCount: Int) {
        configStorage.loopCount = loopCount
        internalPlayer?.setLoopCount(loopCount)
    }
    //endregion

    //region 事件监听器注册中心
    private val eventListenerDelegate = PLVMediaPlayerEventListenerRegistryDelegate()
    private val stateListenerDelegate = PLVMediaPlayerStateListenerRegistryDelegate()
    private val businessListenerDelegate = PLVMediaPlayerBusinessListenerRegistryDelegate()
    /**
     * The three delegates are created once and never replaced; only their inner target changes on
     * a player swap, so listeners registered through these registries stay on the same objects
     * across swaps.
     */
    override val eventListenerRegistry: IPLVMediaPlayerEventListenerRegistry get() = eventListenerDelegate

    override val stateListenerRegistry: IPLVMediaPlayerStateListenerRegistry get() = stateListenerDelegate

    override val businessListenerRegistry: IPLVMediaPlayerBusinessListenerRegistry
        get() = businessListenerDelegate

    //endregion

    //region 内部播放器实现的动态切换
    var internalPlayer: IPLVMediaPlayerCore?
        get() = internalPlayerMutable.current
        set(value) {
            // The mutable is updated before anything else, so the internalPlayer getter used below
            // already returns the new player.
            internalPlayerMutable.set(value)

            // 配置参数设置
            internalPlayer?.apply {
                // Stored configuration is replayed in a fixed order: all options from
                // allOptionStorage, then log level, render view, aspect ratio, speed, volume and
                // loop count. Assigning null skips the whole block.
                setPlayerOption(configStorage.allOptionStorage.values.toList())
                setLogLevel(configStorage.logLevel)
                setRenderView(configStorage.renderView)
                setAspectRatio(configStorage.aspectRatio)
                setSpeed(configStorage.speed)
                setVolume(configStorage.volume)
                setLoopCount(configStorage.loopCount)

                // The auxiliary player is held weakly; if it has already been collected, get()
                // yields null and nothing is rebound.
                auxiliaryPlayerRef?.get()?.also { auxiliaryPlayer ->
                    bindAuxiliaryPlayer(auxiliaryPlayer)
                }
            }
            // Runs even when the new value is null; it rewrites configStorage.enableAutoContinue
            // with its own value and forwards it only when the new player is an IPLVMediaPlayer.
            setAutoContinue(configStorage.enableAutoContinue)

            // 传入事件监听器代理中心，同步主播放器事件监听器中心
            eventListenerDelegate.delegate.set(internalPlayer?.eventListenerRegistry)
            // Passing null here, as happens when the player is cleared, detaches each delegate
            // from any previous player's registry.
            stateListenerDelegate.delegate.set(internalPlayer?.stateListenerRegistry)
            // Only IPLVMediaPlayer exposes a business registry, so a player that implements only
            // the core interface leaves this delegate with a null target.
            businessListenerDelegate.delegate.set((internalPlayer as? IPLVMediaPlayer)?.businessListenerRegistry)
        }
    //endregion

    //region IPLVMediaPlayer相关
    private var auxiliaryPlayerRef: WeakReference<IPLVAuxiliaryMediaPlayer>? = null

    /**
     * 注册辅助播放器
     *
     * @param auxiliaryPlayer 辅助播放器实例
     */
    override fun bindAuxiliaryPlayer(auxiliaryPlayer: IPLVAuxiliaryMediaPlayer) {
        // The reference is saved before forwarding so a later internalPlayer swap can rebind it;
        // the weak reference keeps this delegate from holding the auxiliary player alive.
        auxiliaryPlayerRef = WeakReference(auxiliaryPlayer)
        (internalPlayer as? IPLVMediaPlayer)?.apply {
            bindAuxiliaryPlayer(auxiliaryPlayer)
        }
    }

    /**
     * Bit rate, route, restart, subtitles and output mode are not stored. A call made while no
     * IPLVMediaPlayer is installed is dropped and is not replayed after a swap.
     */
    override fun changeBitRate(bitRate: PLVMediaBitRate) {
        (internalPlayer as? IPLVMediaPlayer)?.apply {
            changeBitRate(bitRate)
        }
    }

    override fun changeRoute(route: PLVMediaRoute) {
        (internalPlayer as? IPLVMediaPlayer)?.apply {
            changeRoute(route)
        }
    }

    override fun restart() {
        (internalPlayer as? IPLVMediaPlayer)?.apply {
            restart()
        }
    }

    /**
     * Auto continue is the only business setting kept in configStorage, which is why the
     * internalPlayer setter can reapply it.
     */
    override fun setAutoContinue(autoContinue: Boolean) {
        configStorage.enableAutoContinue = autoContinue
        (internalPlayer as? IPLVMediaPlayer)?.apply {
            setAutoContinue(autoContinue)
        }
    }

    override fun setShowSubtitles(subtitles: List<PLVMediaSubtitle>) {
        (internalPlayer as? IPLVMediaPlayer)?.apply {
            setShowSubtitles(subtitles)
        }
    }

    override fun setDataSource(dataSource: PLVMediaDataSource) {
        // Always throws NotImplementedError, as does setMediaResource below.
        throw NotImplementedError("delegate not implemented, must be implemented by subclass")
    }

    override fun setMediaResource(mediaResource: PLVMediaResource) {
        throw NotImplementedError("delegate not implemented, must be implemented by subclass")
    }

    override fun changeMediaOutputMode(outputMode: PLVMediaOutputMode) {
        (internalPlayer as? IPLVMediaPlayer)?.apply {
            changeMediaOutputMode(outputMode)
        }
    }
    //endregion

    //region IPLVMediaPlayerControl相关
    /**
     * 启用播放器
     *
     */
    override fun start() {
        // Control calls use playerControlProxy rather than a null-checked internalPlayer.
        playerControlProxy.start()
    }

    /**
     * 暂停播放器
     *
     */
    override fun pause() {
        playerControlProxy.pause()
    }

    /**
     * 跳转到指定时间点
     *
     * @param position
     */
    override fun seek(position: Long) {
        playerControlProxy.seek(position)
    }

    /**
     * 对当前地屏幕截图
     *
     */
    override fun screenShot(): Bitmap? {
        // The proxy's nullable result is returned unchanged.
        return playerControlProxy.screenShot()
    }

    /**
     * 获取播放器开始播放的追踪内容
     *
     * @return 追踪内容
     */
    override val startTraceContent: String
        get() = playerControlProxy.startTraceContent
    //endregion

    //region IPLVMediaPlayerCore相关
    /**
     * 销毁
     *
     */
    override fun destroy() {
        // Set first, and volatile, so other threads can see the destroyed state while the teardown
        // below is still running.
        isDestroy = true
        configStorage.destroy()

        // Business listeners are reset before their delegate is destroyed; the event and state
        // delegates are only destroyed.
        businessListenerDelegate.resetListeners()
        businessListenerDelegate.destroy()
        eventListenerDelegate.destroy()
        stateListenerDelegate.destroy()

        // The inner player is destroyed before the reference is cleared. Assigning null then runs
        // the setter: replay is skipped, setAutoContinue runs again, and every registry delegate
        // is pointed at null.
        internalPlayer?.destroy()
        internalPlayer = null
    }

    /**
     * 设置日志输出级别
     *
     * @param logLevel 日志输出级别
     */
    override fun setLogLevel(logLevel: PLVMediaPlayerLogLevel) {
        configStorage.logLevel = logLevel
        internalPlayer?.setLogLevel(logLevel)
    }

    /**
     * 注册播放器全局选项
     */
    override fun setPlayerOption(options: List<PLVMediaPlayerOption>) {
        // Options are keyed by their option field, so a later entry with the same key replaces an
        // earlier one. For example, two entries with one key in a single list keep only the
        // second.
        options.forEach {
            configStorage.externalPlayerOptionStorage[it.option] = it
        }
        // Only externalPlayerOptionStorage is written here, while a player swap replays
        // allOptionStorage.
        internalPlayer?.setPlayerOption(options)
    }

    /**
     * 清除所有已注册的播放器全局选项
     */
    override fun clearPlayerOption() {
        // Only the external option storage is emptied; any other entries in allOptionStorage stay.
        configStorage.externalPlayerOptionStorage.clean()
        internalPlayer?.clearPlayerOption()
    }

    /**
     * 设置渲染视图
     *
     * @param renderView
     */
    override fun setRenderView(renderView: IPLVMediaPlayerRenderView?) {
        configStorage.renderView = renderView
        internalPlayer?.setRenderView(renderView)
    }

    /**
     * 设置音量
     *
     * @param volume 音量，0-100
     */
    override fun setVolume(volume: Int) {
        // The 0-100 range is not checked here; the value is stored and forwarded as given.
        configStorage.volume = volume
        internalPlayer?.setVolume(volume)
    }

    /**
     * 设置视频窗口的播放速率
     *
     * @param speed 播放速率
     */
    override fun setSpeed(speed: Float) {
        configStorage.speed = speed
        internalPlayer?.setSpeed(speed)
    }

    /**
     * 设置画面比例
     *
     * @param aspectRatio 画面比例
     */
    override fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        configStorage.aspectRatio = aspectRatio
        internalPlayer?.setAspectRatio(aspectRatio)
    }

    /**
     * 获取当前播放时间（毫秒）
     *
     */
    override val currentPosition: Long get() {
        // Returns 0 when no inner player is installed; trafficStatisticByteCount below does the
        // same.
        return internalPlayer?.currentPosition ?: 0
    }

    /**
     * 获取流量统计的字节数
     */
    override val trafficStatisticByteCount: Long get() {
        return internalPlayer?.trafficStatisticByteCount ?: 0
    }

    /**
     * 获取视频流和音波流的节目信息，可用来判断是否有多音频 / 外挂字幕等更多流
     */
    override val trackInfo: List<PLVMediaTrackInfo> get() {
        // Returns an empty list, never null, when no inner player is installed.
        return internalPlayer?.trackInfo ?: emptyList()
    }
    //endregion
}
