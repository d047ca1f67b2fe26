/*
 * Reports a buffering duration as a "buffer" QoS event built from the factory's basic event.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

internal suspend fun VodQosTraceUseCase.sendBufferQos(duration: Long) {
    val event = qosEventFactory.createBasicQosEvent().copy(
        duration = duration,
        eventType = "buffer"
    )
    // Any send failure is caught and dropped.
    runCatching {
        repo.sendQosEvent(qosEvent = event)
    }
}
