/*
 * Reports a business error to QoS tracing, but only once rendering has been marked complete by the
 * prepared or render-start handlers.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError

/**
 * 错误事件处理器
 */
internal class ErrorEventHandler(
    private val useCase: VodQosTraceUseCase,
) {

    operator fun invoke(error: PLVMediaPlayerBusinessError) {
        // Errors that arrive before renderCompleted is set are ignored, and the error observer
        // stays attached.
        if (useCase.renderCompleted) {
            useCase.sendErrorEvent(error)
            useCase.errorObserver?.dispose()
            useCase.errorObserver = null
        }
    }
}
