/*
 * Watches the bridge's target content while bound and forwards only auxiliary-stage content to the
 * caller's event, setting it to null for any other stage. Advert data sources pass through an
 * optional before-advert listener that decides whether the advert plays. When it plays, a show
 * event is posted, the content is forwarded and the countdown use case starts. When it is skipped,
 * a finish event is posted and the source's finish hook runs on the injected coroutine scope.
 * onBind disposes any earlier observer, so only one subscription is live until onUnbind.
 */
package net.torlevo.android.player.business.scene.auxiliary.viewmodel.usecase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.torlevo.android.player.sdk.foundation.lang.MutableEvent
import net.torlevo.android.player.sdk.foundation.lang.MutableObserver
import net.torlevo.android.player.business.scene.auxiliary.listener.event.PLVAuxiliaryOnFinishAdvertEvent
import net.torlevo.android.player.business.scene.auxiliary.listener.event.PLVAuxiliaryOnShowAdvertEvent
import net.torlevo.android.player.business.scene.auxiliary.model.mediator.PLVAuxiliaryMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAdvertMediaDataSource
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.api.IPLVAuxiliaryBindingBridge
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayTargetContent
import net.torlevo.android.player.sdk.foundation.log.logger

/**
 * <p> 播放器数据源用例 </p>
 */
internal class AuxiliaryMediaDataSourceUseCase(
    private val dataMediator: PLVAuxiliaryMediaPlayerDataMediator,
    private val countDownUseCase: AuxiliaryCountDownUseCase,
    private val bindingBridge: IPLVAuxiliaryBindingBridge,
    private val coroutineScope: CoroutineScope,
) {

    /**
     * Holds the single live subscription; it is replaced on each onBind and disposed in onUnbind.
     */
    private var targetContentObserver: MutableObserver<PLVMediaPlayTargetContent>? = null

    fun onBind(outMediaPlayTargetContent: MutableEvent<PLVMediaPlayTargetContent?>?) {
        bindingBridge.onBind()

        // Disposing first keeps repeated onBind calls from stacking observers that would each run
        // the advert flow.
        targetContentObserver?.dispose()

        targetContentObserver = bindingBridge.getMediaPlayTargetContent().observe { content ->
            // 剔除不在当前业务范围内的内容
            if (!content.stage.isAuxiliaryStage()) {
                // Content from another stage clears the output so consumers stop showing stale
                // auxiliary content.
                outMediaPlayTargetContent?.setValue(null)
                return@observe
            }

            val dataSource = content.dataSource
            // Auxiliary content whose data source is not an advert falls through here and is not
            // forwarded to the output.
            if (dataSource is PLVAdvertMediaDataSource) {
                val listenerRegistry = dataMediator.getAuxiliaryListenerRegistry()
                // A missing registry or a missing listener both give true, so the advert plays
                // unless a listener returns false.
                val isPlayAdvert = listenerRegistry?.onBeforeAdvertListener
                    ?.onBeforeAdvert(dataSource, content.stage) ?: true

                logger.info(TAG, "before show advert $dataSource, isPlayAdvert: $isPlayAdvert")

                if (isPlayAdvert) {
                    dataMediator.getAuxiliaryListenerRegistry()?.onShowAdvertEvent?.setValue(
                        PLVAuxiliaryOnShowAdvertEvent(dataSource, content.stage)
                    )
                    outMediaPlayTargetContent?.setValue(content)
                    // The countdown starts only after the content has been published to the
                    // output.
                    countDownUseCase.startCountDown(dataSource)
                } else {
                    dataMediator.getAuxiliaryListenerRegistry()?.onFinishAdvertEvent?.setValue(
                        PLVAuxiliaryOnFinishAdvertEvent(dataSource)
                    )
                    // Runs in a coroutine launched on the injected scope, so the observer callback
                    // returns without waiting for the finish hook.
                    coroutineScope.launch { dataSource.onFinishAdvert() }
                }
            }
        }
    }

    fun onUnbind() {
        // Stops reacting to content before the bridge itself is unbound.
        targetContentObserver?.dispose()
        bindingBridge.onUnbind()
    }

    companion object {
        private const val TAG = "AuxiliaryMediaDataSourceUseCase"
    }
}
