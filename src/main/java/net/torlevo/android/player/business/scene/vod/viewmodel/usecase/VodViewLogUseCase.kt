/*
 * Keeps view-log statistics for on-demand playback with a one-second fixed-rate timer. Each tick
 * counts stay time. While the video JSON and play id are set, the player is not buffering and the
 * state is PLAYING, a tick also counts play seconds and speed-scaled play milliseconds. Every tick
 * then publishes the counters to the mediator. Every reportFreq ticks (10 if unset) it launches an
 * IO coroutine that builds and sends a view log from mediator state. startViewLogTimer cancels any
 * running timer and zeroes all counters before scheduling. The timer thread writes these counters,
 * and the launched coroutines read them.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import java.util.Timer
import kotlin.concurrent.fixedRateTimer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.torlevo.android.player.business.scene.common.builds.MEDIA_PLAYER_NAME
import net.torlevo.android.player.business.scene.common.builds.MEDIA_PLAYER_VERSION
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodViewLogVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVViewLogStatisticsVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodChildAccountAuthentication
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMainAccountAuthentication
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerPlayingState
import net.torlevo.android.player.sdk.foundation.lang.Duration

/**
 * 点播视频浏览日志用例
 */
internal class VodViewLogUseCase(
    private val coroutineScope: PLVVodMediaPlayerCoroutineScope,
    private val repo: PLVVodMediaPlayerRepo,
    private val mediator: PLVVodMediaPlayerDataMediator,
) {

    /**
     * 发送浏览日志的计时器
     */
    private var viewLogTimer: Timer? = null

    /**
     * 已过播放时间(s)
     */
    private var elapsedSeconds = 0L

    /**
     * 累计播放时间(s)
     */
    private var playingSeconds = 0L

    /**
     * 累计播放时间(毫秒)
     */
    private var playingMillis = 0L

    /**
     * 是否已发送浏览日志
     */
    private var viewLogSent: Boolean = false

    /**
     * 上次上报的播放进度(s)
     */
    private var lastReportedSecond = -1L

    /**
     * 是否累积播放时长
     */
    private fun isAccumulatePlayDuration(): Boolean {
        // 只有播放初始化完成时才进行累加
        // 只有在视频没有缓冲时才进行累加
        // 只有在视频播放状态为播放中时才进行累加
        return mediator.currentVideoJson?.value != null && mediator.currentPlayId != null && mediator.stateListenerRegistry?.isBuffering?.value == false && mediator.stateListenerRegistry?.playingState?.value == PLVMediaPlayerPlayingState.PLAYING
    }

    /**
     * 浏览日志的统计状态汇报
     */
    private fun reportViewLogStatisticsState() {
        // At speed 2, each playing tick adds 2,000 to playingMillis, so playContentDuration can run
        // ahead of playDuration.
        val vo = PLVViewLogStatisticsVO(
            playId = mediator.currentPlayId ?: return,
            stayDuration = Duration.seconds(elapsedSeconds),
            playDuration = Duration.seconds(playingSeconds),
            playContentDuration = Duration.millis(playingMillis),
        )
        // A null currentPlayId returns before the VO is built, so nothing is published until a
        // play id exists. A null viewLogStatistics holder also drops the value.
        mediator.viewLogStatistics?.value = vo
    }

    /**
     * 发送浏览日志
     */
    private suspend fun sendViewLog() {
        // Progress and duration arrive in milliseconds and are cut to whole seconds by integer
        // division, e.g. 12,345 ms becomes 12. userId is filled only for main-account
        // authentication and appId only for child-account authentication; otherwise each is "".
        // lastTimestamp carries the position sent in the previous log.
        val milliSecond = 1_000L
        // 当前播放进度(s)
        val playPosition = (mediator.stateListenerRegistry?.progressState?.value ?: 0L) / milliSecond
        // 发送浏览日志
        repo.sendViewLog(
            PLVVodViewLogVO(
                playId = mediator.currentPlayId!!,
                userId = ((mediator.vodMediaResource?.authentication as? PLVVodMainAccountAuthentication)?.userId ?: ""),
                videoId = mediator.vodMediaResource?.videoId!!,
                flow = mediator.getTrafficByteCount?.invoke() ?: 0L,
                playDuration = playingSeconds,
                stayDuration = elapsedSeconds,
                currentTimestamp = playPosition,
                duration = (mediator.stateListenerRegistry?.durationState?.value ?: 0L) / milliSecond,
                cataid = mediator.currentVideoJson?.value?.cataid ?: 0L,
                href = mediator.currentDataSource?.url ?: "",
                playerName = MEDIA_PLAYER_NAME,
                playerVersion = MEDIA_PLAYER_VERSION,
                viewerId = mediator.vodMediaResource?.viewerParam?.viewerId,
                viewerAvatar = if (viewLogSent) null else mediator.vodMediaResource?.viewerParam?.viewerAvatar,
                keepPlay = mediator.currentVideoJson?.value?.keep_play,
                param2 = mediator.vodMediaResource?.viewerParam?.viewerName,
                param3 = mediator.vodMediaResource?.viewerParam?.viewLogParam3,
                param4 = mediator.vodMediaResource?.viewerParam?.viewLogParam4,
                param5 = mediator.vodMediaResource?.viewerParam?.viewLogParam5,
                appId = ((mediator.vodMediaResource?.authentication as? PLVVodChildAccountAuthentication)?.appId ?: ""),
                engagementEnable = mediator.currentVideoJson?.value?.engagementEnabled ?: false,
                speed = mediator.stateListenerRegistry?.speed?.value ?: 1f,
                lastTimestamp = lastReportedSecond,
            )
        )
        // 上报后记录
        lastReportedSecond = playPosition
    }

    /**
     * 开始发送浏览日志的计时器
     */
    fun startViewLogTimer() {
        // 停止已有的计时器
        stopViewLogTimer()
        // 重置参数
        elapsedSeconds = 0
        // Both play counters restart at zero, so a restarted timer never carries time over from an
        // earlier session.
        playingSeconds = 0
        playingMillis = 0
        // -1 marks that nothing has been reported yet. The first log sends it as lastTimestamp.
        lastReportedSecond = -1L
        // Resetting this makes the first log of a new session include the viewer avatar again.
        viewLogSent = false
        // 开启计时器
        val intervalSeconds = Duration.seconds(1)
        // A period of 1,000 ms is what lets each tick count as exactly one second of stay and play
        // time.
        val intervalMillis = intervalSeconds.toMillis()
        // With zero initial delay the first tick runs at once, so tick n fires at about n−1
        // seconds. With reportFreq 10, sends happen on ticks 10, 20, … at roughly 9 s, 19 s and so
        // on. The timer thread is not a daemon.
        viewLogTimer = fixedRateTimer("timer-plv-vod-viewlog", false, 0L, intervalMillis) {
            // This increments on every tick, whatever the playback state, so stay time grows even
            // while paused or buffering.
            elapsedSeconds++
            if (isAccumulatePlayDuration()) {
                // 获取倍速情况
                val speed = mediator.stateListenerRegistry?.speed?.value ?: 1f
                // 播放总时长+1
                playingSeconds++
                // 播放流畅度按倍速累加
                playingMillis += (intervalSeconds.toMillis() * speed).toLong()
            }
            // 汇报当前播放统计数据
            reportViewLogStatisticsState()
            // 发送浏览日志
            if (elapsedSeconds % (mediator.currentVideoJson?.value?.reportFreq ?: 10) == 0L) {
                // The send runs off the timer thread and reads the counters when it executes, not
                // when the tick fired. A null play id or video id makes sendViewLog throw.
                // runCatching absorbs that, and viewLogSent is left unchanged.
                coroutineScope.launch(Dispatchers.IO) {
                    // viewLogSent becomes true only after a send succeeds. A failed first send
                    // means the next send still includes the avatar.
                    runCatching { sendViewLog() }.onSuccess { viewLogSent = true }
                }
            }
        }
    }

    /**
     * 停止发送浏览日志的计时器
     */
    fun stopViewLogTimer() {
        // Cancelling stops future ticks but not sends already launched. The field keeps the
        // cancelled timer, and calling this again only cancels it again.
        viewLogTimer?.cancel()
    }

}
