/*
 * Broadcasts values to a list of observers without keeping any value, so a new observer hears only
 * values sent after it subscribes. MutableObserver handles hold the callbacks and detach through
 * dispose. observeUntilViewDetached ties that to a view leaving its window, and relayTo forwards
 * each value into a MutableEvent.
 */
package net.torlevo.android.player.sdk.foundation.lang

import android.view.View
import java.util.concurrent.CopyOnWriteArrayList

open class Event<V> internal constructor(): MutableSource<V> {
    protected val observers: MutableList<MutableObserver<V>> = CopyOnWriteArrayList()

    override fun dispose(observer: MutableObserver<V>) {
        observers.remove(observer)
        observer._source = null
    }

    override fun disposeAll(): List<MutableObserver<V>> {
        // Copies the list before clearing it, so dispose runs over a snapshot and the returned
        // list names every observer that was attached.
        val disposingObservers = mutableListOf<MutableObserver<V>>()
        disposingObservers.addAll(observers)
        observers.clear()
        disposingObservers.forEach { dispose(it) }
        return disposingObservers
    }

    fun observe(observer: (V) -> Unit): MutableObserver<V> {
        val mutObserver = MutableObserver(
            this,
            _observer = observer
        )
        observers.add(mutObserver)
        return mutObserver
    }

    fun observeUntilViewDetached(view: View, observer: (V) -> Unit): MutableObserver<V> {
        val mutObserver = observe(observer)
        val listener: View.OnAttachStateChangeListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit

            override fun onViewDetachedFromWindow(v: View) {
                mutObserver.dispose()
                v.removeOnAttachStateChangeListener(this)
            }
        }
        view.addOnAttachStateChangeListener(listener)
        return mutObserver
    }

    fun relayTo(mutableEvent: MutableEvent<V>): MutableObserver<V> {
        return observe { mutableEvent.setValue(it) }
    }
}
