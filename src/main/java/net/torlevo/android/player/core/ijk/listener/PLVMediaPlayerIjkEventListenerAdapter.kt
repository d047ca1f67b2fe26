/*
 * Turns the callbacks of an IjkMediaPlayer into events on a PLVMediaPlayerEventListenerRegistry,
 * while posing as an IPLVMediaPlayerCore whose other members do nothing. Construction runs
 * bindPlayerListeners, which installs one anonymous listener per callback type; each hands its
 * arguments to a companion notify helper that wraps them in an event object and assigns it to the
 * matching registry value. Every event carries the outer mediaPlayer rather than the Ijk instance
 * that fired it. Apart from callbacks, the only active path is seek, which publishes a seek-start
 * event and does not move playback.
 */
package net.torlevo.android.player.core.ijk.listener

import android.graphics.Bitmap
import com.easefun.polyv.mediasdk.player.IMediaPlayer
import com.easefun.polyv.mediasdk.player.IjkMediaPlayer
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnAudioDataEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnBufferingEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnCompletedEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnErrorEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnInfoEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnPreparedEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnSeekCompleteEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnSeekStartEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnSeiRefreshEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnVideoSizeChangedEvent
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel

/**
 * The Ijk player is the event source, and mediaPlayer is the identity stamped on every event and
 * the source of the listener registries this class exposes.
 */
class PLVMediaPlayerIjkEventListenerAdapter(
    private val mediaPlayer: IPLVMediaPlayerCore,
    private val internalMediaPlayer: IjkMediaPlayer,
    eventListenerRegistry: PLVMediaPlayerEventListenerRegistry,
) : IPLVMediaPlayerCore {

    /**
     * The constructor parameter is not a property, so this copy is what lets seek reach the same
     * registry that the init block wired the callbacks to.
     */
    private val playerEventListenerRegistry: PLVMediaPlayerEventListenerRegistry = eventListenerRegistry

    /**
     * The listeners are bound once here and never removed, so events flow for as long as the Ijk
     * player keeps these listener objects.
     */
    init {
        bindPlayerListeners(
            mediaPlayer = mediaPlayer,
            player = internalMediaPlayer,
            listenerRegistry = eventListenerRegistry,
        )
    }

    companion object {
        /**
         * All state arrives as parameters and nothing is stored, so each listener object captures
         * only the registry and mediaPlayer it was given.
         */
        private fun bindPlayerListeners(
            mediaPlayer: IPLVMediaPlayerCore,
            player: IjkMediaPlayer,
            listenerRegistry: PLVMediaPlayerEventListenerRegistry,
        ) {
            player.setOnPreparedListener(
                object : IMediaPlayer.OnPreparedListener {
                    override fun onPrepared(player: IMediaPlayer?) {
                        // The callback's player argument is passed on, but notifyPrepared ignores
                        // it and builds the event from mediaPlayer.
                        notifyPrepared(listenerRegistry, mediaPlayer, player)
                    }
                },
            )

            player.setOnCompletionListener(
                object : IMediaPlayer.OnCompletionListener {
                    override fun onCompletion(player: IMediaPlayer?) {
                        notifyCompleted(listenerRegistry, mediaPlayer, player)
                    }
                },
            )

            player.setOnErrorListener(
                object : IMediaPlayer.OnErrorListener {
                    override fun onError(
                        player: IMediaPlayer?,
                        what: Int,
                        extra: Int,
                    ): Boolean {
                        // The boolean from notifyError is returned to the Ijk player unchanged,
                        // and it is always true.
                        return notifyError(listenerRegistry, mediaPlayer, player, what, extra)
                    }
                },
            )

            player.setOnInfoListener(
                object : IMediaPlayer.OnInfoListener {
                    override fun onInfo(
                        player: IMediaPlayer?,
                        what: Int,
                        extra: Int,
                    ): Boolean {
                        // notifyInfo also always returns true, so every info code is reported as
                        // handled.
                        return notifyInfo(listenerRegistry, mediaPlayer, player, what, extra)
                    }
                },
            )

            player.setOnBufferingUpdateListener(
                object : IMediaPlayer.OnBufferingUpdateListener {
                    override fun onBufferingUpdate(
                        player: IMediaPlayer?,
                        percent: Int,
                    ) {
                        // The percent is forwarded as reported; notifyBuffering converts it to
                        // Float without scaling, so 42 becomes 42.0f, not 0.42.
                        notifyBuffering(listenerRegistry, mediaPlayer, player, percent)
                    }
                },
            )

            player.setOnSEIRefreshListener(
                object : IMediaPlayer.OnSEIRefreshListener {
                    override fun onSEIRefresh(
                        player: IMediaPlayer?,
                        seiType: Int,
                        sei: ByteArray?,
                    ) {
                        // Unlike audio data, a null sei array is not filtered out and reaches the
                        // event as null.
                        notifySeiRefresh(listenerRegistry, mediaPlayer, player, seiType, sei)
                    }
                },
            )

            player.setOnSeekCompleteListener(
                object : IMediaPlayer.OnSeekCompleteListener {
                    override fun onSeekComplete(player: IMediaPlayer?) {
                        notifySeekComplete(listenerRegistry, mediaPlayer, player)
                    }
                },
            )

            player.setOnVideoSizeChangedListener(
                object : IMediaPlayer.OnVideoSizeChangedListener {
                    override fun onVideoSizeChanged(
                        player: IMediaPlayer?,
                        width: Int,
                        height: Int,
                        sarNum: Int,
                        sarDen: Int,
                    ) {
                        // Dimensions and the sample aspect ratio pass through raw; for example,
                        // 1440x1080 with sarNum 4 and sarDen 3 stays as those four values, and a
                        // listener must apply the ratio itself to get a 1920 display width.
                        notifyVideoSizeChanged(listenerRegistry, mediaPlayer, player, width, height, sarNum, sarDen)
                    }
                },
            )

            player.setOnAudioDataListener(
                object : IMediaPlayer.OnAudioDataListener {
                    override fun onAudioData(data: ByteArray?) {
                        // A null buffer publishes nothing, so the registry keeps the last non-null
                        // audio event.
                        if (data != null) {
                            listenerRegistry.onAudioDataEvent.value = PLVMediaPlayerOnAudioDataEvent(data)
                        }
                    }

                    override fun onAudioChannels(channels: Int) {
                        // Channel count, sample rate and bit depth are stored as bare Int values,
                        // not wrapped in events, and carry no reference to the player.
                        listenerRegistry.onAudioChannels.value = channels
                    }

                    override fun onAudioFrequency(frequency: Int) {
                        listenerRegistry.onAudioSampleRate.value = frequency
                    }

                    override fun onAudioFormat(samples: Int) {
                        // The value the Ijk callback names samples is what the registry receives
                        // as bit depth.
                        listenerRegistry.onAudioBitDepth.value = samples
                    }
                },
            )
        }

        private fun notifyPrepared(
            listenerRegistry: PLVMediaPlayerEventListenerRegistry,
            mediaPlayer: IPLVMediaPlayerCore,
            player: IMediaPlayer?,
        ) {
            // Each call creates a new event object and overwrites the registry value, so a later
            // event replaces an earlier one in the registry.
            listenerRegistry.onPrepared.value = PLVMediaPlayerOnPreparedEvent(mediaPlayer)
        }

        private fun notifyCompleted(
            listenerRegistry: PLVMediaPlayerEventListenerRegistry,
            mediaPlayer: IPLVMediaPlayerCore,
            player: IMediaPlayer?,
        ) {
            listenerRegistry.onCompleted.value = PLVMediaPlayerOnCompletedEvent(mediaPlayer)
        }

        private fun notifyError(
            listenerRegistry: PLVMediaPlayerEventListenerRegistry,
            mediaPlayer: IPLVMediaPlayerCore,
            player: IMediaPlayer?,
            what: Int,
            extra: Int,
        ): Boolean {
            // The what and extra codes are copied into the event without interpretation.
            listenerRegistry.onError.value = PLVMediaPlayerOnErrorEvent(mediaPlayer, what, extra)
            return true
        }

        private fun notifyInfo(
            listenerRegistry: PLVMediaPlayerEventListenerRegistry,
            mediaPlayer: IPLVMediaPlayerCore,
            player: IMediaPlayer?,
            what: Int,
            extra: Int,
        ): Boolean {
            listenerRegistry.onInfo.value = PLVMediaPlayerOnInfoEvent(mediaPlayer, what, extra)
            return true
        }

        private fun notifySeekComplete(
            listenerRegistry: PLVMediaPlayerEventListenerRegistry,
            mediaPlayer: IPLVMediaPlayerCore,
            player: IMediaPlayer?,
        ) {
            // Seek completion is forwarded as is; the start event comes from the seek method of
            // this class, not from an Ijk callback.
            listenerRegistry.onSeekCompleteEvent.value = PLVMediaPlayerOnSeekCompleteEvent(mediaPlayer)
        }

        private fun notifyBuffering(
            listenerRegistry: PLVMediaPlayerEventListenerRegistry,
            mediaPlayer: IPLVMediaPlayerCore,
            player: IMediaPlayer?,
            percent: Int,
        ) {
            listenerRegistry.onBuffering.value = PLVMediaPlayerOnBufferingEvent(mediaPlayer, percent.toFloat())
        }

        private fun notifySeiRefresh(
            listenerRegistry: PLVMediaPlayerEventListenerRegistry,
            mediaPlayer: IPLVMediaPlayerCore,
            player: IMediaPlayer?,
            seiType: Int,
            sei: ByteArray?,
        ) {
            // The sei bytes are passed by reference, so the event shares the array the callback
            // handed over.
            listenerRegistry.onSeiRefresh.value = PLVMediaPlayerOnSeiRefreshEvent(mediaPlayer, seiType, sei)
        }

        private fun notifyVideoSizeChanged(
            listenerRegistry: PLVMediaPlayerEventListenerRegistry,
            mediaPlayer: IPLVMediaPlayerCore,
            player: IMediaPlayer?,
            width: Int,
            height: Int,
            sarNum: Int,
            sarDen: Int,
        ) {
            listenerRegistry.onVideoSizeChangedEvent.value =
                PLVMediaPlayerOnVideoSizeChangedEvent(mediaPlayer, width, height, sarNum, sarDen)
        }
    }

    /**
     * Like the other empty overrides below, this is not forwarded to internalMediaPlayer, so
     * calling it changes nothing.
     */
    override fun setDataSource(dataSource: PLVMediaDataSource) {
        // 不处理
    }

    override fun identifier(): String {
        // There is no identifier of its own; an empty string is returned every time.
        return ""
    }

    override fun clearPlayerOption() {
        // 不处理
    }

    override fun setPlayerOption(options: List<PLVMediaPlayerOption>) {
        // 不处理
    }

    override fun destroy() {
        // 不处理
    }

    override fun setRenderView(renderView: IPLVMediaPlayerRenderView?) {
        // 不处理
    }

    override fun screenShot(): Bitmap? {
        // Screenshots are not supported here and always come back null.
        return null
    }

    override fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        // 不处理
    }

    override fun setSpeed(speed: Float) {
        // 不处理
    }

    override fun setLoopCount(loopCount: Int) {
        // 不处理
    }

    override fun start() {
        // 不处理
    }

    override fun pause() {
        // 不处理
    }

    override fun seek(position: Long) {
        // The start position is read from the Ijk player at call time, so a call made before the
        // real seek records the pre-seek spot; for example, a player at 5000 asked to seek to
        // 12000 yields an event holding 5000 and 12000.
        val preSeekEvent = PLVMediaPlayerOnSeekStartEvent(
            mediaPlayer,
            internalMediaPlayer.currentPosition,
            position,
        )
        // Only the event is published; internalMediaPlayer is not told to seek, so its position
        // does not change here.
        playerEventListenerRegistry.onSeekStartEvent.value = preSeekEvent
    }

    override val currentPosition: Long
        get() = 0L

    override val startTraceContent: String
        get() = ""

    override val trafficStatisticByteCount: Long
        get() = 0L

    override fun setVolume(volume: Int) {
        // 不处理
    }

    /**
     * Reads go to mediaPlayer's registry, while the callbacks above write to the registry passed
     * to the constructor; both reach the same listeners only if these are the same object.
     */
    override val eventListenerRegistry: IPLVMediaPlayerEventListenerRegistry
        get() = mediaPlayer.eventListenerRegistry

    /**
     * The state registry is likewise taken from mediaPlayer, since this class holds no state of
     * its own.
     */
    override val stateListenerRegistry: IPLVMediaPlayerStateListenerRegistry
        get() = mediaPlayer.stateListenerRegistry

    override fun setLogLevel(logLevel: PLVMediaPlayerLogLevel) {
        // 不处理
    }

    override val trackInfo: List<PLVMediaTrackInfo>
        get() = emptyList()
}
