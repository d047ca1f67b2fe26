/*
 * Reports a playback stall's duration as a "stalling" QoS event.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

internal suspend fun VodQosTraceUseCase.sendStallingQos(duration: Long) {
    val event = qosEventFactory.createBasicQosEvent().copy(
        duration = duration,
        eventType = "stalling"
    )
    // Send failures are caught and dropped.
    runCatching {
        repo.sendQosEvent(qosEvent = event)
    }
}
