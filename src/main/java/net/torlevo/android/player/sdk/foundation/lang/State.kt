/*
 * Holds one observable value, with NOT_INITIALIZED meaning not yet set, and hands values to
 * observers through runOnMainThread. Reading value while a DerivedState computes on the same
 * thread registers this state as that DerivedState's producer. Subclasses write _value and then
 * call postValueUpdate.
 */
package net.torlevo.android.player.sdk.foundation.lang

import android.view.View
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Marks a state that holds no value yet.
 */
internal val NOT_INITIALIZED = Any()

/**
 * The derived states whose computation runs on this thread, innermost last.
 */
internal val derivedStack: ThreadLocal<MutableList<DerivedState<*>>> =
    ThreadLocal.withInitial { mutableListOf() }

open class State<V> internal constructor(): MutableSource<V> {
    @Suppress("UNCHECKED_CAST")
    protected var _value: V = NOT_INITIALIZED as V
    protected val observers: MutableList<MutableObserver<V>> = CopyOnWriteArrayList()

    override fun dispose(observer: MutableObserver<V>) {
        observers.remove(observer)
        observer._source = null
    }

    override fun disposeAll(): List<MutableObserver<V>> {
        val disposingObservers = mutableListOf<MutableObserver<V>>()
        disposingObservers.addAll(observers)
        observers.clear()
        disposingObservers.forEach { dispose(it) }
        return disposingObservers
    }

    open val value: V?
        get() {
            derivedStack.get()?.lastOrNull()?.onAccessProducer(this)
            return if (_value !== NOT_INITIALIZED) _value else null
        }

    open fun observe(observer: (V) -> Unit): MutableObserver<V> {
        val mutObserver = MutableObserver(
            this,
            _observer = observer
        )
        observers.add(mutObserver)

        // A new observer gets the current value at once, but not while it is still the marker.
        if (this._value !== NOT_INITIALIZED) {
            runOnMainThread { observer(this._value) }
        }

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

    protected fun postValueUpdate() {
        // The block reads _value when it runs, so observers get the value current at that moment,
        // not the one at the time of posting.
        runOnMainThread { observers.forEach { it._observer(_value) } }
    }

    fun relayTo(mutableState: MutableState<V>): MutableObserver<V> {
        // The target first gets this state's current value through observe's initial delivery,
        // then each later update, and MutableState skips values equal to its own.
        return observe{ mutableState.setValue(it) }
    }
}
