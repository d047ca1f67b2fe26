/*
 * Times stalls between the stall start and stall end info events, and reports to QoS only stalls
 * lasting at least the video JSON's stalling threshold, which defaults to 1000 ms.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnInfoConst
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnInfoEvent

/**
 * 卡顿信息处理器
 */
internal class StallingInfoHandler(
    private val useCase: VodQosTraceUseCase,
) {

    operator fun invoke(event: PLVMediaPlayerOnInfoEvent) {
        // 701: 缓冲开始，702: 缓冲结束
        if (event.what == PLVMediaPlayerOnInfoConst.MEDIA_INFO_STALL_START) {
            useCase.stallingStartMillis = System.currentTimeMillis()
        } else if (event.what == PLVMediaPlayerOnInfoConst.MEDIA_INFO_STALL_END) {
            val stallingThreshold = useCase.playerState.currentVideoJson?.value?.stallingThreshold ?: 1000L
            val duration = System.currentTimeMillis() - useCase.stallingStartMillis
            // With the 1000 ms default, an 800 ms stall is dropped and a 1200 ms stall is sent; an
            // event whose extra is 1 is never sent.
            if (duration >= stallingThreshold && event.extra != 1) {
                useCase.sendQosStallingEvent(duration)
            }
        }
    }
}
