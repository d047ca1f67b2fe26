/*
 * Remembers where playback stopped in a VOD resource, through the repo. start runs a one-second
 * timer; stop cancels it. On each tick, while auto-continue is enabled and the player is playing,
 * the timer saves the current position on an IO coroutine. Positions within three seconds of
 * either end delete the stored entry instead. getLastPlayProgress reads the stored value and lets
 * the repo search the network only when the video ID differs from the previous call's.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerPlayingState
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import net.torlevo.android.player.sdk.foundation.lang.Duration

internal class VodRememberPlayProgressUseCase(
    private val coroutineScope: PLVVodMediaPlayerCoroutineScope,
    private val repo: PLVVodMediaPlayerRepo,
    private val mediator: PLVVodMediaPlayerDataMediator,
) {

    // 进度保存定时器
    private var progressTimer: Timer? = null

    // 上次播放的视频ID
    private var lastVideoId: String? = null

    private suspend fun saveOrDeleteProgress(
        resource: PLVVodMediaResource,
        position: Long,
        duration: Long,
    ) {
        // 更新播放进度
        if (position >= Duration.seconds(3).toMillis()
            && position <= duration - Duration.seconds(3).toMillis()
        ) {
            repo.updatePlayProgress(resource, position)
        } else {
            // 如果播放进度小于3秒或大于视频时长减去3秒，则删除播放进度
            repo.deletePlayProgress(resource)
        }
    }

    suspend fun deleteLastPlayProgress(mediaResource: PLVVodMediaResource) {
        repo.deletePlayProgress(mediaResource)
    }

    suspend fun getLastPlayProgress(
        mediaResource: PLVVodMediaResource,
        searchNetworkProgress: Boolean = true,
    ): Long? {
        // Repeat lookups of the same videoId skip the network. Since lastVideoId is updated on
        // every call, alternating between two videos searches each time.
        val shouldSearchNetwork = if (mediaResource.videoId == lastVideoId) {
            false
        } else {
            searchNetworkProgress
        }
        lastVideoId = mediaResource.videoId
        return repo.getPlayProgress(
            mediaResource,
            searchNetworkProgress = shouldSearchNetwork,
        )
    }

    fun start() {
        // Cancelling any earlier timer first keeps one timer running; a cancelled Timer can't be
        // rescheduled, so a new one is built.
        stop()
        val interval = Duration.seconds(1).toMillis()
        // Uses a non-daemon thread and a fixed rate, with the first run at delay 0 and then every
        // 1000 ms.
        progressTimer = Timer("timer-plv-vod-remember-play-progress", false).also { timer ->
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    // Checked on every tick, so a change to auto-continue takes effect within a
                    // second without restarting the timer.
                    if (mediator.isAutoContinueEnable().not()) {
                        return
                    }
                    when (mediator.stateListenerRegistry?.playingState?.value) {
                        PLVMediaPlayerPlayingState.PLAYING -> {
                            coroutineScope.launch(Dispatchers.IO) {
                                updateCurrentProgress()
                            }
                        }

                        else -> {}
                    }
                }
            }, 0, interval)
        }
    }

    fun stop() {
        progressTimer?.cancel()
        progressTimer = null
    }

    suspend fun updateCurrentProgress() {
        // A missing registry counts as idle, which saves nothing.
        val playerState =
            mediator.stateListenerRegistry?.playerState?.value ?: PLVMediaPlayerState.STATE_IDLE
        when (playerState) {
            PLVMediaPlayerState.STATE_PLAYING,
            PLVMediaPlayerState.STATE_PAUSED,
            PLVMediaPlayerState.STATE_COMPLETED,
            -> {
                val position = mediator.stateListenerRegistry?.progressState?.value ?: -1
                val duration = mediator.stateListenerRegistry?.durationState?.value ?: -1
                // Missing progress or duration falls back to -1 and is treated as not ready.
                if (position < 0 || duration < 0) {
                    // 播放器未准备好
                    return
                }
                val resource = mediator.vodMediaResource ?: return
                saveOrDeleteProgress(resource, position, duration)
            }

            else -> {}
        }
    }
}
