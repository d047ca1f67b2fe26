/*
 * Holds the player's public state as observable MutableState fields, each starting from a fixed
 * default: paused, idle, not buffering, zero progress and duration, no buffer, speed 1, volume
 * 100, an empty video rect, unknown rotation and aspect ratio, and zeroed audio info. Readers
 * observe these fields directly. The class is open so a subclass can feed these states from
 * another source. destroy hands this instance to MutableSource.disposeAllSource and is meant to
 * run once the states are no longer needed.
 */
package net.torlevo.android.player.core.api.listener

import android.graphics.Rect
import net.torlevo.android.player.sdk.foundation.lang.MutableSource
import net.torlevo.android.player.sdk.foundation.lang.MutableState
import net.torlevo.android.player.sdk.foundation.lang.mutableStateOf
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerPlayingState
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio

/**
 * 代表播放器的公共状态的类
 *
 */
open class PLVMediaPlayerStateListenerRegistry : IPLVMediaPlayerStateListenerRegistry {

    /**
     * 可变 State，可直接 Observe 这些字段
     */
    override val playingState: MutableState<PLVMediaPlayerPlayingState> = MutableState(PLVMediaPlayerPlayingState.PAUSING)
    override val playerState: MutableState<PLVMediaPlayerState> = MutableState(PLVMediaPlayerState.STATE_IDLE)
    override val isBuffering: MutableState<Boolean> = MutableState(false)
    override val progressState: MutableState<Long> = MutableState(0L)
    override val durationState: MutableState<Long> = MutableState(0L)
    override val bufferPercent: MutableState<Float> = MutableState(0f)
    override val speed: MutableState<Float> = MutableState(1f)
    /**
     * Volume starts at 100, not 0, so a fresh instance reports full volume before any player value
     * arrives.
     */
    override val volume: MutableState<Int> = MutableState(100)

    override val videoSize: MutableState<Rect> = MutableState(Rect(0, 0, 0, 0))
    /**
     * Null means rotation is not yet known, which is distinct from a real rotation of 0.
     */
    override val videoRotation: MutableState<Int?> = mutableStateOf<Int?>(null)
    override val aspectRatio: MutableState<PLVMediaPlayerAspectRatio?> = MutableState<PLVMediaPlayerAspectRatio?>(null)
    /**
     * The three audio fields stay 0 until real stream info is relayed in, so 0 reads as unknown
     * rather than a valid format.
     */
    override val audioBitDepth: MutableState<Int> = MutableState(0)
    override val audioChannels: MutableState<Int> = MutableState(0)
    override val audioSampleRate: MutableState<Int> = MutableState(0)

    fun destroy() {
        MutableSource.disposeAllSource(this)
    }
}
