/*
 * Pairs a callback with the source it listens to, so a holder can unsubscribe through dispose or
 * dispose a whole list of handles at once.
 */
package net.torlevo.android.player.sdk.foundation.lang

class MutableObserver<V> internal constructor(
    internal var _source: MutableSource<V>?,
    internal val _observer: (V) -> Unit
) {
    fun addTo(observerList: MutableList<MutableObserver<*>>) {
        observerList.add(this)
    }

    fun dispose() {
        val src = _source
        // Nulled first, so repeated calls do nothing.
        _source = null
        src?.dispose(this)
    }

    companion object {
        @JvmStatic
        fun List<MutableObserver<*>>.disposeAll() {
            for (observer in this) {
                observer.dispose()
            }
        }

        @JvmStatic
        @JvmName("disposeAllOf")
        fun disposeAll(observers: List<MutableObserver<*>>) = observers.disposeAll()
    }
}
