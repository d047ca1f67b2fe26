/*
 * Reports a failed video load as an "error" QoS event tagged with the load-failure mode.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

internal suspend fun VodQosTraceUseCase.sendLoadFailureQos() {
    val event = qosEventFactory.createBasicQosEvent().copy(
        loadMode = "load_video_failure",
        eventType = "error",
    )
    // Send failures are caught and discarded.
    runCatching {
        repo.sendQosEvent(qosEvent = event)
    }
}
