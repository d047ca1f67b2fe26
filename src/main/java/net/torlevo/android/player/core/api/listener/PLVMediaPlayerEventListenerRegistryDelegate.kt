/*
 * Event registry whose own events can be fed from another registry chosen at runtime. Setting
 * delegate drops every relay to the previous registry. If the new value is not null, it then
 * relays each of the 13 source events into the same-named event here, keeping the returned
 * observers so the next change can dispose them. Listeners subscribe once to this object and keep
 * receiving events across registry swaps.
 */
package net.torlevo.android.player.core.api.listener

import net.torlevo.android.player.sdk.foundation.lang.MutableObserver
import net.torlevo.android.player.sdk.foundation.lang.MutableValue

/**
 * 播放器核心监听器事件
 */
class PLVMediaPlayerEventListenerRegistryDelegate : PLVMediaPlayerEventListenerRegistry() {

    /**
     * Holds the relay observers for the current delegate only; it is emptied on every delegate
     * change.
     */
    private val observers = mutableListOf<MutableObserver<*>>()

    /**
     * 监听器注册表的代理
     *
     * 注册表为 null 时，下列的事件监听都不会触发；不为空时，其事件会转发到本注册表
     */
    val delegate = MutableValue<IPLVMediaPlayerEventListenerRegistry?>().also {
        // Dispose before clear, because clearing first would lose the handles to relays still
        // attached to the old registry, and they could no longer be disposed.
        it.onMutate { registry ->
            MutableObserver.disposeAll(observers)
            observers.clear()
            // Inside apply, plain this is the new source registry and the labelled this is this
            // object, the target. A null registry skips the block and leaves no relays.
            registry?.apply {
                this.onPrepared.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onPrepared).addTo(observers)
                this.onCompleted.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onCompleted).addTo(observers)
                this.onError.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onError).addTo(observers)
                this.onInfo.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onInfo).addTo(observers)
                this.onBuffering.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onBuffering).addTo(observers)
                this.onSeiRefresh.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onSeiRefresh).addTo(observers)
                this.onSeekStartEvent.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onSeekStartEvent).addTo(observers)
                this.onSeekCompleteEvent.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onSeekCompleteEvent).addTo(observers)
                this.onVideoSizeChangedEvent.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onVideoSizeChangedEvent).addTo(observers)
                this.onAudioBitDepth.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onAudioBitDepth).addTo(observers)
                this.onAudioChannels.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onAudioChannels).addTo(observers)
                this.onAudioSampleRate.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onAudioSampleRate).addTo(observers)
                this.onAudioDataEvent.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onAudioDataEvent).addTo(observers)
            }
        }
    }

}
