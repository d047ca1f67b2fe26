/*
 * Turns player events and direct control calls into observable values on stateListenerRegistry.
 * Construction registers observers on eventListenerRegistry (prepared, info, completed, error,
 * buffering, audio format, video size), and each one maps its event onto state values. It also
 * starts a coroutine that reads position and duration from internalPlayer every 500 ms. Control
 * methods such as start, pause, setSpeed and setAspectRatio only write state values and do not
 * call internalPlayer. destroy resets the state and cancels the polling scope, which stops the
 * polling.
 */
package net.torlevo.android.player.core.ijk.listener

import android.graphics.Bitmap
import android.graphics.Rect

import com.easefun.polyv.mediasdk.player.IMediaPlayer
import com.easefun.polyv.mediasdk.player.IjkMediaPlayer

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.config.PLVMediaPlayerConfigStorage
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnInfoConst
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerPlayingState
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel
import net.torlevo.android.player.sdk.foundation.log.logger

/**
 * Implements IPLVMediaPlayerCore by writing values into the two registries it is given;
 * internalPlayer is read only by the progress poller.
 */
internal class PLVMediaPlayerIjkStateListenerAdapter(
    private val internalPlayer: IjkMediaPlayer,
    private val configStorage: PLVMediaPlayerConfigStorage,
    override val eventListenerRegistry: PLVMediaPlayerEventListenerRegistry,
    override val stateListenerRegistry: PLVMediaPlayerStateListenerRegistry
) : IPLVMediaPlayerCore {

    /**
     * Returns a fixed name regardless of which player instance is wrapped.
     */
    override fun identifier(): String {
        return "PLVMediaPlayerCoreIjkImpl"
    }

    override val startTraceContent: String
        get() = ""

    /**
     * SupervisorJob keeps one failing child from cancelling the others, and the handler logs
     * uncaught exceptions. Default keeps polling off the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob()
        + CoroutineExceptionHandler { _, e -> logger.exception(e) })

    /**
     * Observers are registered at construction so events fired after this point are not missed;
     * polling starts right away, even before any data source is set.
     */
    init {
        observeMediaPlayingState()
        observeMediaProgress()
        observeMediaBuffering()
        observeVideoSize()
    }

    /**
     * Copies each buffering event's percent straight into bufferPercent.
     */
    private fun observeMediaBuffering() {
        eventListenerRegistry.onBuffering.observe {
            stateListenerRegistry.bufferPercent.setValue(it.percent)
        }
    }

    private fun observeMediaPlayingState() {
        eventListenerRegistry.onPrepared.observe {
            stateListenerRegistry.playerState.setValue(PLVMediaPlayerState.STATE_PREPARED)
        }
        eventListenerRegistry.onInfo.observe {
            // On the first audio or video frame, START_ON_PREPARED "0" with RENDER_ON_PREPARED "1"
            // gives PAUSING/STATE_PAUSED, so the frame shows but playback is reported paused.
            // Every other combination reports playing. An option counts as on only if its value is
            // exactly the string "1".
            if (it.what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || it.what == IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START) {
                val isAutoPlay = configStorage.allOptionStorage
                        .getOrDefault(PLVMediaPlayerOptionEnum.START_ON_PREPARED).value == "1"
                val renderOnPrepared = configStorage.allOptionStorage
                        .getOrDefault(PLVMediaPlayerOptionEnum.RENDER_ON_PREPARED).value == "1"
                if (!isAutoPlay && renderOnPrepared) {
                    stateListenerRegistry.playingState.setValue(PLVMediaPlayerPlayingState.PAUSING)
                    stateListenerRegistry.playerState.setValue(PLVMediaPlayerState.STATE_PAUSED)
                } else {
                    stateListenerRegistry.playingState.setValue(PLVMediaPlayerPlayingState.PLAYING)
                    stateListenerRegistry.playerState.setValue(PLVMediaPlayerState.STATE_PLAYING)
                }
            }
            // The buffering start and end codes toggle isBuffering. These checks are independent
            // ifs, so a single info event is tested against every case.
            if (it.what == PLVMediaPlayerOnInfoConst.MEDIA_INFO_BUFFERING_START) {
                stateListenerRegistry.isBuffering.setValue(true)
            }
            if (it.what == PLVMediaPlayerOnInfoConst.MEDIA_INFO_BUFFERING_END) {
                stateListenerRegistry.isBuffering.setValue(false)
            }
            // For info code 10001, the event's extra value is published unchanged as
            // videoRotation.
            if (it.what == 10001) {
                stateListenerRegistry.videoRotation.setValue(it.extra)
            }
        }
        // Completion and error both set playingState to PAUSING before setting their own terminal
        // playerState.
        eventListenerRegistry.onCompleted.observe {
            stateListenerRegistry.playingState.setValue(PLVMediaPlayerPlayingState.PAUSING)
            stateListenerRegistry.playerState.setValue(PLVMediaPlayerState.STATE_COMPLETED)
        }
        eventListenerRegistry.onError.observe {
            stateListenerRegistry.playingState.setValue(PLVMediaPlayerPlayingState.PAUSING)
            stateListenerRegistry.playerState.setValue(PLVMediaPlayerState.STATE_ERROR)
        }
        eventListenerRegistry.onAudioBitDepth.observe {
            stateListenerRegistry.audioBitDepth.setValue(it)
        }
        eventListenerRegistry.onAudioChannels.observe {
            stateListenerRegistry.audioChannels.setValue(it)
        }
        eventListenerRegistry.onAudioSampleRate.observe {
            stateListenerRegistry.audioSampleRate.setValue(it)
        }
    }

    /**
     * Every 500 ms both values are republished, whether or not they changed. The loop ends when
     * the scope is cancelled, because isActive turns false and delay throws on cancellation.
     */
    private fun observeMediaProgress() {
        scope.launch {
            while (isActive) {
                stateListenerRegistry.progressState.setValue(internalPlayer.currentPosition)
                stateListenerRegistry.durationState.setValue(internalPlayer.duration)
                delay(500)
            }
        }
    }

    private fun observeVideoSize() {
        eventListenerRegistry.onVideoSizeChangedEvent.observe {
            // The rectangle is anchored at the origin. A 1920x1080 event gives Rect(0, 0, 1920,
            // 1080).
            stateListenerRegistry.videoSize.setValue(Rect(0, 0, it.width, it.height))
        }
    }

    /**
     * Only marks the player as preparing; the onPrepared observer later moves the state to
     * STATE_PREPARED.
     */
    override fun setDataSource(dataSource: PLVMediaDataSource) {
        stateListenerRegistry.playerState.setValue(PLVMediaPlayerState.STATE_PREPARING)
    }

    override fun setPlayerOption(options: List<PLVMediaPlayerOption>) {
    }

    override fun clearPlayerOption() {
    }

    override fun setSpeed(speed: Float) {
        stateListenerRegistry.speed.setValue(speed)
    }

    override fun setVolume(volume: Int) {
        stateListenerRegistry.volume.setValue(volume)
    }

    /**
     * Sets the playing state at once, without waiting for a rendering-start event. That event can
     * write the state again later.
     */
    override fun start() {
        stateListenerRegistry.playingState.setValue(PLVMediaPlayerPlayingState.PLAYING)
        stateListenerRegistry.playerState.setValue(PLVMediaPlayerState.STATE_PLAYING)
    }

    override fun pause() {
        stateListenerRegistry.playingState.setValue(PLVMediaPlayerPlayingState.PAUSING)
        stateListenerRegistry.playerState.setValue(PLVMediaPlayerState.STATE_PAUSED)
    }

    override fun seek(position: Long) {
    }

    override fun screenShot(): Bitmap? {
        return null
    }

    override fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        stateListenerRegistry.aspectRatio.setValue(aspectRatio)
    }

    override fun setRenderView(renderView: IPLVMediaPlayerRenderView?) {
    }

    override val trafficStatisticByteCount: Long
        get() = 0

    override val currentPosition: Long
        get() = 0

    override val trackInfo: List<PLVMediaTrackInfo>
        get() = emptyList()

    override fun setLogLevel(logLevel: PLVMediaPlayerLogLevel) {
    }

    override fun setLoopCount(loopCount: Int) {
    }

    /**
     * Clears playingState, playerState and isBuffering first so listeners see an idle,
     * non-buffering player. A cancelled scope cannot launch new coroutines, so polling does not
     * resume on this instance.
     */
    override fun destroy() {
        stateListenerRegistry.playingState.setValue(PLVMediaPlayerPlayingState.PAUSING)
        stateListenerRegistry.playerState.setValue(PLVMediaPlayerState.STATE_IDLE)
        stateListenerRegistry.isBuffering.setValue(false)
        scope.cancel("destroy")
    }

}
