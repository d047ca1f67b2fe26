/*
 * Default event registry that creates one fresh MutableEvent for every channel of
 * IPLVMediaPlayerEventListenerRegistry, so a core can raise events on it and listeners can
 * subscribe to it. Only onAudioDataEvent is configured differently, with async(false), and destroy
 * hands the whole object to MutableSource.disposeAllSource. The class is open so
 * PLVMediaPlayerEventListenerRegistryDelegate can extend it.
 */
package net.torlevo.android.player.core.api.listener

import net.torlevo.android.player.sdk.foundation.lang.MutableEvent
import net.torlevo.android.player.sdk.foundation.lang.MutableSource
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

open class PLVMediaPlayerEventListenerRegistry : IPLVMediaPlayerEventListenerRegistry {

    // 以下为播放器核心生命周期通知
    override val onPrepared = MutableEvent<PLVMediaPlayerOnPreparedEvent>()
    override val onCompleted = MutableEvent<PLVMediaPlayerOnCompletedEvent>()
    override val onError = MutableEvent<PLVMediaPlayerOnErrorEvent>()
    override val onInfo = MutableEvent<PLVMediaPlayerOnInfoEvent>()
    override val onBuffering = MutableEvent<PLVMediaPlayerOnBufferingEvent>()
    override val onSeiRefresh = MutableEvent<PLVMediaPlayerOnSeiRefreshEvent>()
    override val onSeekStartEvent = MutableEvent<PLVMediaPlayerOnSeekStartEvent>()
    override val onSeekCompleteEvent = MutableEvent<PLVMediaPlayerOnSeekCompleteEvent>()
    override val onVideoSizeChangedEvent = MutableEvent<PLVMediaPlayerOnVideoSizeChangedEvent>()

    // 以下为音频播放器核心生命周期通知
    override val onAudioBitDepth = MutableEvent<Int>()
    override val onAudioChannels = MutableEvent<Int>()
    override val onAudioSampleRate = MutableEvent<Int>()
    /**
     * Built with apply so that async(false) runs on the new event before it is stored; every other
     * event keeps MutableEvent's default setting.
     */
    override val onAudioDataEvent: MutableEvent<PLVMediaPlayerOnAudioDataEvent> = MutableEvent<PLVMediaPlayerOnAudioDataEvent>().apply {
        async(false)
    }

    /**
     * Call this once the registry is no longer needed; because the events are vals, the same
     * MutableEvent instances stay in the fields afterwards.
     */
    fun destroy() {
        MutableSource.disposeAllSource(this)
    }

}
