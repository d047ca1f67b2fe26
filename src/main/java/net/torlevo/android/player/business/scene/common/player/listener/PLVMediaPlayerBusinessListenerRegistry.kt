/*
 * Holds one shared set of player business events and states that other code writes to and
 * observes. Errors appear both as onBusinessErrorEvent and as businessErrorState, two separate
 * objects, so updating one does not change the other. Each state is built with a starting value:
 * null, an empty list, or a fixed default for the target bitrate and output mode. destroy releases
 * the sources owned by this instance, while resetListeners only restores the token listener.
 */
package net.torlevo.android.player.business.scene.common.player.listener

import net.torlevo.android.player.sdk.foundation.lang.MutableEvent
import net.torlevo.android.player.sdk.foundation.lang.MutableSource
import net.torlevo.android.player.sdk.foundation.lang.MutableState
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayStage
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitleSetting
import net.torlevo.android.player.business.scene.common.model.vo.PLVViewLogStatisticsVO
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.listener.callback.DefaultVodMediaTokenRequestListener
import net.torlevo.android.player.business.scene.common.player.listener.callback.IPLVVodMediaTokenRequestListener
import net.torlevo.android.player.business.scene.common.player.listener.event.PLVMediaPlayerAutoContinueEvent
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodSubtitleText

/**
 * 播放器业务监听器注册实现类，为播放器业务状态数据的单一数据源（Single Source of Truth）
 */
internal class PLVMediaPlayerBusinessListenerRegistry : IPLVMediaPlayerBusinessListenerRegistry {

    /**
     * Backing event for onBusinessErrorEvent; the getter returns this same instance on every call,
     * so all subscribers share one source.
     */
    private val businessErrorEvent: MutableEvent<PLVMediaPlayerBusinessError> = MutableEvent()

    /**
     * Backing event for onAutoContinueEvent, shared by every reader in the same way.
     */
    private val autoContinueEvent: MutableEvent<PLVMediaPlayerAutoContinueEvent> = MutableEvent()

    override val onBusinessErrorEvent: MutableEvent<PLVMediaPlayerBusinessError>
        get() = businessErrorEvent

    override val onAutoContinueEvent: MutableEvent<PLVMediaPlayerAutoContinueEvent>
        get() = autoContinueEvent

    /**
     * Null means no error is recorded; nothing in this class sets it when businessErrorEvent is
     * fired.
     */
    override val businessErrorState: MutableState<PLVMediaPlayerBusinessError?> =
        MutableState(null)

    override val currentMediaResource: MutableState<PLVMediaResource?> =
        MutableState(null)

    override val currentPlayStage: MutableState<PLVMediaPlayStage?> =
        MutableState(null)

    /**
     * Starts as an empty list rather than null, so observers can iterate before bitrates are
     * known.
     */
    override val supportMediaBitRates: MutableState<List<PLVMediaBitRate>> =
        MutableState(emptyList())

    override val currentMediaBitRate: MutableState<PLVMediaBitRate?> =
        MutableState(null)

    /**
     * Starts at BITRATE_AUTO, unlike currentMediaBitRate, so a requested rate exists before
     * playback reports an actual one.
     */
    override val targetMediaBitRate: MutableState<PLVMediaBitRate?> =
        MutableState(PLVMediaBitRate.BITRATE_AUTO)

    override val supportMediaRoutes: MutableState<List<PLVMediaRoute>> =
        MutableState(emptyList())

    override val currentMediaRoute: MutableState<PLVMediaRoute?> =
        MutableState(null)

    /**
     * The supported list and currentMediaOutputMode both start at AUDIO_VIDEO, so the current mode
     * is in the list from the start.
     */
    override val supportMediaOutputModes: MutableState<List<PLVMediaOutputMode>> =
        MutableState(listOf(PLVMediaOutputMode.AUDIO_VIDEO))

    override val currentMediaOutputMode: MutableState<PLVMediaOutputMode> =
        MutableState(PLVMediaOutputMode.AUDIO_VIDEO)

    override val supportSubtitleSetting: MutableState<PLVMediaSubtitleSetting?> =
        MutableState()

    override val currentShowSubTitles: MutableState<List<PLVMediaSubtitle>?> =
        MutableState()

    override val viewLogStatistics: MutableState<PLVViewLogStatisticsVO?> =
        MutableState()

    override val vodVideoJson: MutableState<PLVVodVideoJsonVO?> =
        MutableState(null)

    override val vodCurrentSubTitleTexts: MutableState<MutableList<PLVVodSubtitleText>?> =
        MutableState()

    /**
     * A var, unlike the states, so callers can swap in their own token handler; resetListeners
     * puts this default back.
     */
    override var vodTokenRequestListener: IPLVVodMediaTokenRequestListener =
        DefaultVodMediaTokenRequestListener

    /**
     * Not declared on the interface, so only holders of this internal type can call it.
     */
    fun destroy() {
        // Passes the registry itself as the owner whose sources are disposed; this is the only
        // release step the class performs.
        MutableSource.disposeAllSource(this)
    }

    /**
     * Leaves every state and event untouched; only the token listener goes back to its default.
     */
    override fun resetListeners() {
        vodTokenRequestListener = DefaultVodMediaTokenRequestListener
    }
}
