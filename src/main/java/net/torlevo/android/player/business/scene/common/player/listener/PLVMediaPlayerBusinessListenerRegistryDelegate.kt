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
class PLVMediaPlayerBusinessListenerRegistryDelegate(
    private val base: PLVMediaPlayerBusinessListenerRegistry = PLVMediaPlayerBusinessListenerRegistry(),
    val delegate: MutableValue<IPLVMediaPlayerBusinessListenerRegistry> = MutableValue()
) : IPLVMediaPlayerBusinessListenerRegistry {

    /**
     * Calls on the proxy fan out to base and to whatever delegate currently holds, so a setter or
     * resetListeners reaches both.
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
     * Handles for the relays from the current delegate into base; emptied and refilled on every
     * delegate change.
     */
    private val observers = arrayListOf<MutableObserver>()

    /**
     * Each time the delegate is replaced, the relays from the previous delegate are disposed
     * before new ones are made, so a replaced delegate can no longer push values into base.
     */
    init {
        delegate.onMutate {
            // Disposing before clearing matters: clearing alone would drop the handles while the
            // old relays kept running.
            MutableObserver.disposeAll(observers)
            observers.clear()
            // A null delegate leaves the list empty, so after a set(null) base receives nothing
            // until another delegate is set.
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
            // Copies base's current token listener onto the new delegate only at swap time; a
            // listener set later through the setter reaches the delegate only via the proxy call.
            it?.vodTokenRequestListener = base.vodTokenRequestListener
        }
    }

    /**
     * Base is destroyed first; setting the delegate to null then runs the mutate callback, which
     * disposes the remaining relays.
     */
    fun destroy() {
        base.destroy()
        delegate.set(null)
    }

    /**
     * Getters read through the proxy; listeners attach here and receive values relayed from
     * whichever delegate is active.
     */
    override fun getOnBusinessErrorEvent(): MutableEvent<PLVMediaPlayerBusinessError> {
        return proxy.onBusinessErrorEvent
    }

    override fun getOnAutoContinueEvent(): MutableEvent<PLVMediaPlayerAutoContinueEvent> {
        return proxy.onAutoContinueEvent
    }

    override fun getBusinessErrorState(): MutableState<PLVMediaPlayerBusinessError?> {
        return proxy.businessErrorState
    }

    override fun getCurrentMediaResource(): MutableState<PLVMediaResource?> {
        return proxy.currentMediaResource
    }

    override fun getCurrentPlayStage(): MutableState<PLVMediaPlayStage?> {
        return proxy.currentPlayStage
    }

    override fun getSupportMediaBitRates(): MutableState<List<PLVMediaBitRate>> {
        return proxy.supportMediaBitRates
    }

    override fun getCurrentMediaBitRate(): MutableState<PLVMediaBitRate> {
        return proxy.currentMediaBitRate
    }

    override fun getTargetMediaBitRate(): MutableState<PLVMediaBitRate?> {
        return proxy.targetMediaBitRate
    }

    override fun getSupportMediaRoutes(): MutableState<List<PLVMediaRoute>> {
        return proxy.supportMediaRoutes
    }

    override fun getCurrentMediaRoute(): MutableState<PLVMediaRoute> {
        return proxy.currentMediaRoute
    }

    override fun getSupportMediaOutputModes(): MutableState<List<PLVMediaOutputMode>> {
        return proxy.supportMediaOutputModes
    }

    override fun getCurrentMediaOutputMode(): MutableState<PLVMediaOutputMode> {
        return proxy.currentMediaOutputMode
    }

    override fun getSupportSubtitleSetting(): MutableState<PLVMediaSubtitleSetting?> {
        return proxy.supportSubtitleSetting
    }

    override fun getCurrentShowSubTitles(): MutableState<List<PLVMediaSubtitle>> {
        return proxy.currentShowSubTitles
    }

    override fun getViewLogStatistics(): MutableState<PLVViewLogStatisticsVO?> {
        return proxy.viewLogStatistics
    }

    override fun getVodVideoJson(): MutableState<PLVVodVideoJsonVO?> {
        return proxy.vodVideoJson
    }

    override fun getVodCurrentSubTitleTexts(): MutableState<List<PLVVodSubtitleText>> {
        return proxy.vodCurrentSubTitleTexts
    }

    override fun getVodTokenRequestListener(): IPLVVodMediaTokenRequestListener? {
        return proxy.vodTokenRequestListener
    }

    /**
     * Goes through the proxy so both base and the current delegate hold the same token listener.
     */
    override fun setVodTokenRequestListener(value: IPLVVodMediaTokenRequestListener?) {
        proxy.vodTokenRequestListener = value
    }

    /**
     * Resets listeners on base and on the current delegate together.
     */
    override fun resetListeners() {
        proxy.resetListeners()
    }
}
