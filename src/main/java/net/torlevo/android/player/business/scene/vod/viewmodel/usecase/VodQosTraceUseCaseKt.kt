/*
 * Records the block's run as a loading span of the given type and returns the block's result.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import net.torlevo.android.player.business.scene.common.player.qos.PLVQosLoadingTraceEventType

internal inline fun <T> VodQosTraceUseCase.traceEvent(
    type: PLVQosLoadingTraceEventType,
    block: () -> T,
): T {
    val event = markEventStart(type)
    val result = block()
    markEventEnd(event)
    return result
}
