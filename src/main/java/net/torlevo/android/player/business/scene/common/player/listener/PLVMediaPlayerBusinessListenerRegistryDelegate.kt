/*
 * Combines a fixed base registry with a swappable registry held in the mutable delegate, so
 * callers see one listener registry. A dynamic proxy built over both targets backs every
 * overridden member. An init-time mutation hook watches the delegate. Each time the delegate value
 * changes, the hook disposes the relays built for the previous registry and relays each event and
 * state of the new one into the same-named member of base. That way, observers attached to base
 * keep receiving updates whichever registry is current. destroy tears down base and then sets the
 * delegate to null.
 */
package net.torlevo.android.player.business.scene.common.player.listener

import net.torlevo.android.player.sdk.foundation.lang.MutableEvent
import net.torlevo.android.player.sdk.foundation.lang.MutableObserver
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
import net.torlevo.android.player.business.scene.common.player.listener.callback.IPLVVodMediaTokenRequestListener
import net.torlevo.android.player.business.scene.common.player.listener.event.PLVMediaPlayerAutoContinueEvent
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodSubtitleText
import net.torlevo.android.player.sdk.foundation.lang.MutableValue
import net.torlevo.android.player.sdk.foundation.lang.PLVDynamicProxy

/**
 * Exposes the base registry together with a swappable delegate registry; whenever the
 * delegate changes, its events and states are relayed into the base registry.
 */
internal class PLVMediaPlayerBusinessListenerRegistryDelegate(
    private val base: PLVMediaPlayerBusinessListenerRegistry = PLVMediaPlayerBusinessListenerRegistry(),
    val delegate: MutableValue<IPLVMediaPlayerBusinessListenerRegistry> = MutableValue()
) : IPLVMediaPlayerBusinessListenerRegistry {

    /**
     * Passes two targets to proxyAll as its vararg, using an explicitly typed array spread: base
     * itself, and an inner proxy that delegateToMutable resolves against whatever the delegate
     * holds at call time. Because of that late resolution, the proxy does not need rebuilding when
     * the delegate changes.
     */
    private val proxy: IPLVMediaPlayerBusinessListenerRegistry = PLVDynamicProxy
        .forClass(IPLVMediaPlayerBusinessListenerRegistry::class.java)
        .proxyAll(
            *arrayOf<IPLVMediaPlayerBusinessListenerRegistry>(
                base,
                PLVDynamicProxy.forClass(IPLVMediaPlayerBusinessListenerRegistry::class.java)
                    .delegateToMutable(delegate)
            )
        )

    /**
     * Holds only the relay subscriptions made for the current delegate. It is emptied and refilled
     * on every delegate change, so a replaced registry keeps no live relay writing into base.
     */
    private val observers = arrayListOf<MutableObserver<*>>()

    init {
        // When the new value is null, every safe call below yields null. The old relays are still
        // disposed, but none are added, and base keeps whatever values it last received.
        delegate.onMutate {
            // Disposing before clearing releases the old subscriptions while the list still
            // references them. Clearing afterwards leaves the list holding just the relays added
            // next, so the next change disposes exactly these.
            MutableObserver.disposeAll(observers)
            observers.clear()
            it?.onBusinessErrorEvent?.relayTo(base.onBusinessErrorEvent)?.addTo(observers)
            it?.onAutoContinueEvent?.relayTo(base.onAutoContinueEvent)?.addTo(observers)
            it?.businessErrorState?.relayTo(base.businessErrorState)?.addTo(observers)
            it?.currentMediaResource?.relayTo(base.currentMediaResource)?.addTo(observers)
            it?.currentPlayStage?.relayTo(base.currentPlayStage)?.addTo(observers)
            it?.supportMediaBitRates?.relayTo(base.supportMediaBitRates)?.addTo(observers)
            it?.currentMediaBitRate?.relayTo(base.currentMediaBitRate)?.addTo(observers)
            it?.targetMediaBitRate?.relayTo(base.targetMediaBitRate)?.addTo(observers)
            it?.supportMediaRoutes?.relayTo(base.supportMediaRoutes)?.addTo(observers)
            it?.currentMediaRoute?.relayTo(base.currentMediaRoute)?.addTo(observers)
            it?.supportMediaOutputModes?.relayTo(base.supportMediaOutputModes)?.addTo(observers)
            it?.currentMediaOutputMode?.relayTo(base.currentMediaOutputMode)?.addTo(observers)
            it?.supportSubtitleSetting?.relayTo(base.supportSubtitleSetting)?.addTo(observers)
            it?.currentShowSubTitles?.relayTo(base.currentShowSubTitles)?.addTo(observers)
            it?.viewLogStatistics?.relayTo(base.viewLogStatistics)?.addTo(observers)
            it?.vodVideoJson?.relayTo(base.vodVideoJson)?.addTo(observers)
            it?.vodCurrentSubTitleTexts?.relayTo(base.vodCurrentSubTitleTexts)?.addTo(observers)
            // The token listener is a plain property rather than an observable, so it is copied
            // from base into the new registry once, at switch time, instead of being relayed.
            it?.vodTokenRequestListener = base.vodTokenRequestListener
        }
    }

    /**
     * Destroys base first, then clears the delegate, which passes null to the mutation hook
     * registered in init.
     */
    fun destroy() {
        base.destroy()
        delegate.set(null)
    }

    /**
     * This getter, like every override below, reads through proxy rather than base, so the
     * combined proxy decides what is returned.
     */
    override val onBusinessErrorEvent: MutableEvent<PLVMediaPlayerBusinessError> get() {
        return proxy.onBusinessErrorEvent
    }

    override val onAutoContinueEvent: MutableEvent<PLVMediaPlayerAutoContinueEvent> get() {
        return proxy.onAutoContinueEvent
    }

    override val businessErrorState: MutableState<PLVMediaPlayerBusinessError?> get() {
        return proxy.businessErrorState
    }

    override val currentMediaResource: MutableState<PLVMediaResource?> get() {
        return proxy.currentMediaResource
    }

    override val currentPlayStage: MutableState<PLVMediaPlayStage?> get() {
        return proxy.currentPlayStage
    }

    override val supportMediaBitRates: MutableState<List<PLVMediaBitRate>> get() {
        return proxy.supportMediaBitRates
    }

    override val currentMediaBitRate: MutableState<PLVMediaBitRate?> get() {
        return proxy.currentMediaBitRate
    }

    override val targetMediaBitRate: MutableState<PLVMediaBitRate?> get() {
        return proxy.targetMediaBitRate
    }

    override val supportMediaRoutes: MutableState<List<PLVMediaRoute>> get() {
        return proxy.supportMediaRoutes
    }

    override val currentMediaRoute: MutableState<PLVMediaRoute?> get() {
        return proxy.currentMediaRoute
    }

    override val supportMediaOutputModes: MutableState<List<PLVMediaOutputMode>> get() {
        return proxy.supportMediaOutputModes
    }

    override val currentMediaOutputMode: MutableState<PLVMediaOutputMode> get() {
        return proxy.currentMediaOutputMode
    }

    override val supportSubtitleSetting: MutableState<PLVMediaSubtitleSetting?> get() {
        return proxy.supportSubtitleSetting
    }

    override val currentShowSubTitles: MutableState<List<PLVMediaSubtitle>?> get() {
        return proxy.currentShowSubTitles
    }

    override val viewLogStatistics: MutableState<PLVViewLogStatisticsVO?> get() {
        return proxy.viewLogStatistics
    }

    override val vodVideoJson: MutableState<PLVVodVideoJsonVO?> get() {
        return proxy.vodVideoJson
    }

    override val vodCurrentSubTitleTexts: MutableState<MutableList<PLVVodSubtitleText>?> get() {
        return proxy.vodCurrentSubTitleTexts
    }

    override var vodTokenRequestListener: IPLVVodMediaTokenRequestListener
        get() = proxy.vodTokenRequestListener
        set(value) {
            // The assignment goes through proxy instead of base alone, so the dynamic proxy
            // handles which targets receive the new listener.
            proxy.vodTokenRequestListener = value
        }

    /**
     * Forwarded through the proxy like the properties above, so the reset is issued to the proxy's
     * targets rather than to base directly.
     */
    override fun resetListeners() {
        proxy.resetListeners()
    }
}
