/*
 * When the player reports that it is prepared, closes the start-to-render and player-time loading
 * marks and sends the loading QoS event and the start-play elog trace. It then sets
 * renderCompleted, which lets errors be reported, and drops the render observer.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import net.torlevo.android.player.business.scene.common.player.qos.PLVQosLoadingTraceEventType
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnPreparedEvent

/**
 * 准备完成事件处理器
 */
internal class PreparedEventHandler(
    private val useCase: VodQosTraceUseCase,
) {

    operator fun invoke(event: PLVMediaPlayerOnPreparedEvent) {
        useCase.markEventEnd(PLVQosLoadingTraceEventType.PLAYER_FROM_START_TO_RENDER)
        useCase.markEventEnd(PLVQosLoadingTraceEventType.PLAYER_TIME)
        useCase.sendQosLoadingEvent()
        useCase.sendElogTraceStartPlay()
        useCase.renderCompleted = true
        useCase.renderObserver?.dispose()
        useCase.renderObserver = null
    }
}
