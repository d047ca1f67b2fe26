package net.torlevo.android.player.sdk.foundation.lang

sealed interface MutableSource<V> {
    fun dispose(observer: MutableObserver<V>)
    fun disposeAll(): List<MutableObserver<V>>

    companion object {
        // Disposes every MutableSource held in the fields of the target object
        fun disposeAllSource(target: Any) {
            target.javaClass.declaredFields
                .mapNotNull { it.apply { isAccessible = true }.get(target) }
                .filterIsInstance<MutableSource<*>>()
                .forEach { it.disposeAll() }
        }
    }
}
