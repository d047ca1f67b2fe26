package net.torlevo.android.player.sdk.foundation.lang

@Suppress("UNCHECKED_CAST")
open class MutableEvent<V> internal constructor() : Event<V>() {
    /**
     * An event keeps no value: reading gives null, writing sends the value to the observers.
     */
    var value: V?
        get() = null
        set(value) = setValue(value as V)

    @JvmName("send")
    fun setValue(value: V) {
        // Delivery runs on the main thread, so observers may run after setValue returns.
        runOnMainThread {
            observers.forEach { it._observer(value) }
        }
    }
}
