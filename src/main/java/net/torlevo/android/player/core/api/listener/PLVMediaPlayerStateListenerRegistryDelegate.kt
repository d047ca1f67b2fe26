/*
 * Mirrors whichever registry is currently set in delegate into this object's own inherited states,
 * so code observing this object keeps its subscriptions while the underlying registry is swapped.
 * Each time delegate mutates, the relays to the previous registry are disposed and forgotten. Then
 * each of the fourteen states of the new registry is relayed into the matching field here, and
 * every relay is stored in observers so the next swap can undo it. Setting delegate to null only
 * drops the relays; the fields keep the last values they received and are not reset to defaults.
 */
package net.torlevo.android.player.core.api.listener

import net.torlevo.android.player.sdk.foundation.lang.MutableObserver
import net.torlevo.android.player.sdk.foundation.lang.MutableValue

/**
 * 可变委托对象
 */
class PLVMediaPlayerStateListenerRegistryDelegate : PLVMediaPlayerStateListenerRegistry() {

    /**
     * Holds only the relays bound to the current registry and is emptied on every swap.
     */
    private val observers: MutableList<MutableObserver<*>> = mutableListOf()

    /**
     * Starts without a registry; nothing is relayed until a value is set here.
     */
    val delegate: MutableValue<IPLVMediaPlayerStateListenerRegistry> = MutableValue()

    init {
        // 在构造函数中设置监听
        delegate.onMutate { registry ->
            MutableObserver.disposeAll(observers)
            // Clearing after disposing keeps the list limited to the new registry's relays instead
            // of growing with each swap.
            observers.clear()

            // A null registry ends here with no relays, leaving this object detached but still
            // holding its last mirrored values.
            if (registry != null) {
                // 使用 relayTo 将 Source A 的数据转发到 Source B
                registry.playingState
                    .relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.playingState)
                    .addTo(observers)

                registry.playerState
                    .relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.playerState)
                    .addTo(observers)

                registry.isBuffering
                    .relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.isBuffering)
                    .addTo(observers)

                registry.progressState
                    .relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.progressState)
                    .addTo(observers)

                registry.durationState
                    .relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.durationState)
                    .addTo(observers)

                registry.bufferPercent
                    .relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.bufferPercent)
                    .addTo(observers)

                registry.speed
                    .relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.speed)
                    .addTo(observers)

                registry.volume
                    .relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.volume)
                    .addTo(observers)

                // 绑定视频信息
                registry.videoSize
                    .relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.videoSize)
                    .addTo(observers)

                registry.videoRotation
                    .relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.videoRotation)
                    .addTo(observers)

                registry.aspectRatio
                    .relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.aspectRatio)
                    .addTo(observers)

                // 绑定音频信息
                registry.audioBitDepth
                    .relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.audioBitDepth)
                    .addTo(observers)

                registry.audioChannels
                    .relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.audioChannels)
                    .addTo(observers)

                registry.audioSampleRate
                    .relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.audioSampleRate)
                    .addTo(observers)
            }
        }
    }

}
