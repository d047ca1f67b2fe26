/*
 * Runs the same completion steps as the prepared handler when the first video frame is shown, or
 * when what is 10002 and playback has not started yet.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import net.torlevo.android.player.business.scene.common.player.qos.PLVQosLoadingTraceEventType
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnInfoConst
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnInfoEvent

/**
 * 渲染开始信息处理器
 */
internal class RenderStartInfoHandler(
    private val useCase: VodQosTraceUseCase,
) {

    operator fun invoke(event: PLVMediaPlayerOnInfoEvent) {
        val what = event.what
        val isFirstFrame = what == PLVMediaPlayerOnInfoConst.INFO_SHOW_FIRST_FRAME_OF_VIDEO
        val isVideoRenderStart = what == 10002
        // && binds tighter than ||, so the first-frame event always counts, while 10002 counts
        // only before playback has started.
        if (isFirstFrame || isVideoRenderStart && !useCase.isPlaybackStarted()) {
            useCase.markEventEnd(PLVQosLoadingTraceEventType.PLAYER_FROM_START_TO_RENDER)
            useCase.markEventEnd(PLVQosLoadingTraceEventType.PLAYER_TIME)
            useCase.sendQosLoadingEvent()
            useCase.sendElogTraceStartPlay()
            useCase.renderCompleted = true
            useCase.renderObserver?.dispose()
            useCase.renderObserver = null
        }
    }
}
