package net.torlevo.android.player.sdk.foundation.lang

@Suppress("UNCHECKED_CAST")
open class MutableEvent<V> internal constructor() : Event<V>() {
    /**
     * An event keeps no value: reading gives null, writing sends the value to the observers.
     */
    var value: V?
        get() = null
        set(value) = setValue(value as V)

    private var async = true

    /**
     * With false, values go to the observers on the sending thread instead of the main thread.
     */
    fun async(async: Boolean) {
        this.async = async
    }

    @JvmName("send")
    fun setValue(value: V) {
        // Delivery runs on the main thread, so observers may run after setValue returns.
        if (!async) {
            observers.forEach { it._observer(value) }
            return
        }
        runOnMainThread {
            observers.forEach { it._observer(value) }
        }
    }
}
