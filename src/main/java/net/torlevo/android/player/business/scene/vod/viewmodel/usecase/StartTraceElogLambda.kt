/*
 * Sends a start-play elog built from the player state's basic statistics, tagged with the
 * start-play trace event type and carrying the trace content.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError

/**
 * 开始追踪 elog 信息
 */
internal class StartTraceElogLambda(
    private val useCase: VodQosTraceUseCase,
) {

    suspend operator fun invoke() {
        // Nothing is sent when the content provider is absent or returns null.
        val content = useCase.playerState.getStartTraceContent?.invoke() ?: return

        val elog = useCase.playerState.createBasicElogStatisticsData().copy(
            eventType = PLVMediaPlayerBusinessError.TRACE_MEDIA_PLAYER_START_PLAY.eventType,
        )
        elog.logFile.information = content

        // A failing send is caught and discarded rather than thrown to the caller.
        runCatching {
            useCase.repo.sendElog(elog)
        }
    }
}
