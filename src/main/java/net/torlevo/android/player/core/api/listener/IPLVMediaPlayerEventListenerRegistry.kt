/*
 * Declares the event channels a player core raises: each is a MutableEvent that listeners
 * subscribe to, with playback lifecycle events carrying typed payload objects and audio format
 * events carrying a bare Int. PLVMediaPlayerEventListenerRegistry supplies the fields, and its
 * delegate subclass relays all 13 of them from whichever registry it is pointed at.
 */
package net.torlevo.android.player.core.api.listener

import net.torlevo.android.player.sdk.foundation.lang.MutableEvent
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

/**
 * 网络/本地视频播放监听器仓库
 */
interface IPLVMediaPlayerEventListenerRegistry {
    // 以下为播放器核心生命周期通知
    val onPrepared: MutableEvent<PLVMediaPlayerOnPreparedEvent>
    val onCompleted: MutableEvent<PLVMediaPlayerOnCompletedEvent>
    val onError: MutableEvent<PLVMediaPlayerOnErrorEvent>
    val onInfo: MutableEvent<PLVMediaPlayerOnInfoEvent>
    val onBuffering: MutableEvent<PLVMediaPlayerOnBufferingEvent>
    val onSeiRefresh: MutableEvent<PLVMediaPlayerOnSeiRefreshEvent>
    /**
     * Seek start and seek complete come as a separate pair, so a listener can bracket the time a
     * seek is in progress.
     */
    val onSeekStartEvent: MutableEvent<PLVMediaPlayerOnSeekStartEvent>
    val onSeekCompleteEvent: MutableEvent<PLVMediaPlayerOnSeekCompleteEvent>
    val onVideoSizeChangedEvent: MutableEvent<PLVMediaPlayerOnVideoSizeChangedEvent>

    // 以下为音频播放器核心生命周期通知
    val onAudioBitDepth: MutableEvent<Int>
    /**
     * These share names with the MutableState audio fields in
     * IPLVMediaPlayerStateListenerRegistry, which hold a current value rather than a one-off
     * notification.
     */
    val onAudioChannels: MutableEvent<Int>
    val onAudioSampleRate: MutableEvent<Int>

    // 以下为音频数据通知
    val onAudioDataEvent: MutableEvent<PLVMediaPlayerOnAudioDataEvent>

}
