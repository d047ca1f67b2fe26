/*
 * Measures how long each buffering episode lasts and reports it through the shared QoS trace use
 * case, which holds both the start timestamp and the buffering observer.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnInfoConst
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnInfoEvent

/**
 * 缓冲信息处理器
 */
internal class BufferingInfoHandler(
    private val useCase: VodQosTraceUseCase,
) {

    operator fun invoke(event: PLVMediaPlayerOnInfoEvent) {
        // 701: 缓冲开始，702: 缓冲结束
        if (event.what == PLVMediaPlayerOnInfoConst.MEDIA_INFO_BUFFERING_START) {
            useCase.bufferingStartMillis = System.currentTimeMillis()
        } else if (event.what == PLVMediaPlayerOnInfoConst.MEDIA_INFO_BUFFERING_END) {
            // Elapsed time since the timestamp stored by the matching start event; when extra is 1
            // nothing is sent and the observer is kept, otherwise the duration is reported once
            // and the observer is dropped.
            val duration = System.currentTimeMillis() - useCase.bufferingStartMillis
            if (event.extra != 1) {
                useCase.sendQosBufferingEvent(duration)
                useCase.bufferingObserver?.dispose()
                useCase.bufferingObserver = null
            }
        }
    }
}
