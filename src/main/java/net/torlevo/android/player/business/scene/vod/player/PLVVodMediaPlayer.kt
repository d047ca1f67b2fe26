/*
 * Implements the VOD media player by forwarding every IPLVMediaPlayer call it does not override to
 * a PLVBaseMediaPlayerDelegate, while a view model from a dependency scope decides what to play.
 * At construction the view model's mediator gets the delegate's listener registries and lambdas
 * that read the delegate's current state. Requests such as switching bit rate, route, output mode
 * or resource go to the view model, and then the error state is reset. The view model publishes
 * target content, and this player applies it to the internal player: it sets options, swaps the
 * player if needed, sets the data source and may raise an auto-continue event.
 */
package net.torlevo.android.player.business.scene.vod.player

import net.torlevo.android.player.business.scene.auxiliary.player.IPLVAuxiliaryMediaPlayer
import net.torlevo.android.player.business.scene.common.di.commonMediaPlayerModule
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayStage
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayTargetContent
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.IPLVMediaPlayer
import net.torlevo.android.player.business.scene.common.player.PLVBaseMediaPlayerDelegate
import net.torlevo.android.player.business.scene.common.player.listener.adapter.PLVMediaPlayerBusinessStateAdapter
import net.torlevo.android.player.business.scene.common.player.listener.event.PLVMediaPlayerAutoContinueEvent
import net.torlevo.android.player.business.scene.vod.di.vodMediaPlayerModule
import net.torlevo.android.player.business.scene.vod.viewmodel.PLVVodMediaPlayerViewModel
import net.torlevo.android.player.core.api.PLVMediaPlayerFactory
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum
import net.torlevo.android.player.sdk.foundation.di.DependScope
import net.torlevo.android.player.sdk.foundation.lang.Duration

/**
 * 点播播放器
 */
class PLVVodMediaPlayer(private val delegate: PLVBaseMediaPlayerDelegate = PLVBaseMediaPlayerDelegate()) :
    IPLVMediaPlayer by delegate {

    /**
     * The scope combines the common and VOD modules. The view model is taken from it, so the scope
     * is destroyed last in destroy.
     */
    private val dependScope = DependScope(commonMediaPlayerModule, vodMediaPlayerModule)
    private val viewModel = dependScope.get(PLVVodMediaPlayerViewModel::class.java)
    /**
     * This is the resource seen at the previous main-content callback. Comparing against it lets
     * the auto-continue event fire only when the resource has changed.
     */
    private var currentMediaResource: PLVMediaResource? = null

    private val stateAdapter = PLVMediaPlayerBusinessStateAdapter(this)
    /**
     * The mediator gets lambdas rather than values, so each call reads the delegate's current
     * internal player, which can be replaced later. With no internal player, traffic reads 0 and
     * track info reads as an empty list.
     */
    init {
        viewModel.mediator.businessListenerRegistry = delegate.businessListenerRegistry
        viewModel.mediator.stateListenerRegistry = delegate.stateListenerRegistry
        viewModel.mediator.eventListenerRegistry = delegate.eventListenerRegistry
        viewModel.mediator.getTrafficByteCount = { delegate.internalPlayer?.trafficStatisticByteCount ?: 0L }
        viewModel.mediator.getMediaTrackInfo = { delegate.internalPlayer?.trackInfo.orEmpty() }
        viewModel.mediator.getStartTraceContent = { delegate.internalPlayer?.startTraceContent }
        viewModel.mediator.isAutoContinueEnable = { delegate.configStorage.enableAutoContinue }
        viewModel.mediator.getPlayerOptions = { delegate.configStorage.allOptionStorage }
        // From here on, every published target content goes through
        // onMediaPlayTargetContentChanged.
        viewModel.mediaPlayTargetContent.observe(::onMediaPlayTargetContentChanged)
    }

    /**
     * 附加播放器给定处理
     */
    override fun bindAuxiliaryPlayer(auxiliaryPlayer: IPLVAuxiliaryMediaPlayer) {
        // The auxiliary player binds to this player's own scope, so it resolves the same
        // dependencies.
        auxiliaryPlayer.bindingHandler.bind(dependScope)
    }

    /**
     * 切换码率
     * @param bitRate
     */
    override fun changeBitRate(bitRate: PLVMediaBitRate) {
        viewModel.changeBitRate(bitRate)
        // The error state is cleared only after the view model has taken the request.
        stateAdapter.resetErrorState()
    }

    /**
     * 切换播放器流输出类型
     * @param outputMode
     */
    override fun changeMediaOutputMode(outputMode: PLVMediaOutputMode) {
        viewModel.changeMediaOutputMode(outputMode)
        stateAdapter.resetErrorState()
    }

    /**
     * 切换线路
     * @param route
     */
    override fun changeRoute(route: PLVMediaRoute) {
        viewModel.changeRoute(route)
        stateAdapter.resetErrorState()
    }

    /**
     * 销毁播放内核资源
     */
    override fun destroy() {
        // Teardown runs the view model first, then the delegate. The player reference and the
        // remembered resource are cleared, and the scope that supplied the view model goes last.
        viewModel.destroy()
        delegate.destroy()
        delegate.internalPlayer = null
        currentMediaResource = null
        dependScope.destroy()
    }

    /**
     * 重新播放当前视频资源
     */
    override fun restart() {
        // This replays the mediator's VOD resource with the flag set to true. If there is none,
        // only the error state is reset.
        val vodMediaResource = viewModel.mediator.vodMediaResource
        if (vodMediaResource != null) viewModel.startWithMediaResource(vodMediaResource, true)
        stateAdapter.resetErrorState()
    }

    /**
     * 设置播放资源并播放
     */
    override fun setMediaResource(mediaResource: PLVMediaResource) {
        // Non-VOD resources are ignored, and the error state is left as it is.
        if (mediaResource !is PLVVodMediaResource) return
        viewModel.startWithMediaResource(mediaResource)
        stateAdapter.resetErrorState()
    }

    override fun setShowSubtitles(subtitles: List<PLVMediaSubtitle>) {
        viewModel.setShowSubtitles(subtitles)
    }

    private fun onMediaPlayTargetContentChanged(content: PLVMediaPlayTargetContent) {
        // Content for any stage other than MAIN_CONTENT is skipped, as is any content arriving
        // after the delegate is destroyed.
        if (content.stage != PLVMediaPlayStage.MAIN_CONTENT || delegate.isDestroy) return
        val options = content.playerOptions
        // Options are rebuilt from scratch, keyed by option, so a repeated option keeps its last
        // value. External options are applied before the content's options, so the content's
        // options are applied last.
        delegate.configStorage.internalPlayerOptionStorage.clean()
        delegate.internalPlayer?.clearPlayerOption()
        options.forEach { delegate.configStorage.internalPlayerOptionStorage.set(it.option, it) }
        delegate.internalPlayer?.setPlayerOption(
            delegate.configStorage.externalPlayerOptionStorage.values.toList()
        )
        delegate.internalPlayer?.setPlayerOption(options)
        content.dataSource?.let {
            // The factory may hand back the existing player. Only a different instance causes the
            // old player to be destroyed and replaced. Either way, the data source is then set.
            val player = PLVMediaPlayerFactory.create(it, delegate.internalPlayer)
            if (delegate.internalPlayer != player) {
                delegate.internalPlayer?.destroy()
                delegate.internalPlayer = player
            }
            delegate.internalPlayer?.setDataSource(it)
        }
        val seekAt = content.playerOptions.find { it.option == PLVMediaPlayerOptionEnum.SEEK_AT_START }
        // The seek value is parsed as milliseconds, so "15000" becomes a 15-second event duration.
        // A missing, non-numeric or non-positive value raises no event.
        val seekAtDuration = seekAt?.value?.toLongOrNull()
        val mediaResource = businessListenerRegistry.currentMediaResource.value
        // The event fires only when auto-continue is enabled and the resource differs from the
        // previous callback's resource. Repeated content for the same resource therefore does not
        // fire it again.
        if (delegate.configStorage.enableAutoContinue &&
            seekAtDuration != null &&
            seekAtDuration > 0 &&
            currentMediaResource != mediaResource
        ) {
            businessListenerRegistry.onAutoContinueEvent.setValue(
                PLVMediaPlayerAutoContinueEvent(
                    this,
                    Duration.millis(seekAtDuration)
                )
            )
        }
        // This is updated on every main-content callback, whether or not an event fired.
        currentMediaResource = mediaResource
    }
}
