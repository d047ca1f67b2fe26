package net.torlevo.android.player.sdk.foundation.lang

class MutableEvent<V> internal constructor() : Event<V>() {
    fun setValue(value: V) {
        // Delivery runs on the main thread, so observers may run after setValue returns.
        runOnMainThread {
            observers.forEach { it._observer(value) }
        }
    }
}
