/*
 * Reports loading time as a "loading" QoS event, reading the business and player phase durations
 * from loadingTrace and sending both along with their total.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import net.torlevo.android.player.business.scene.common.player.qos.PLVQosLoadingTraceEventCategory

internal suspend fun VodQosTraceUseCase.sendLoadingQos() {
    val businessDuration =
        loadingTrace.calculateDuration(PLVQosLoadingTraceEventCategory.TIME_BUSINESS)
    val playerDuration =
        loadingTrace.calculateDuration(PLVQosLoadingTraceEventCategory.TIME_PLAYER)
    val event = qosEventFactory.createBasicQosEvent().copy(
        duration = (businessDuration + playerDuration),
        businessDuration = businessDuration,
        playerDuration = playerDuration,
        eventType = "loading",
    )
    // A failed send is caught and ignored.
    runCatching {
        repo.sendQosEvent(qosEvent = event)
    }
}
