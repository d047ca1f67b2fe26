/*
 * Computes a value from a lambda and caches it. Each State read during the computation is recorded
 * as a producer, and the value is recomputed when a producer emits a different instance.
 * updateValue pushes this state onto derivedStack, so State.value reports reads back through
 * onAccessProducer, which subscribes to the producer. With autoActive, producer subscriptions
 * exist only while this state has observers; otherwise each read of value recomputes.
 */
package net.torlevo.android.player.sdk.foundation.lang

import net.torlevo.android.player.sdk.foundation.lang.MutableObserver.Companion.disposeAll
import java.util.concurrent.CopyOnWriteArrayList

class DerivedState<V> internal constructor(
    private val autoActive: Boolean = true,
    private val computation: () -> V
) : State<V>() {
    private val producers: MutableSet<State<*>> = mutableSetOf()

    private val producerObservers: MutableList<MutableObserver<*>> = CopyOnWriteArrayList()

    /**
     * Runs after the fields above are set, since updateValue fills them; with autoActive and no
     * observers, the subscriptions made here are dropped at once.
     */
    init {
        updateValue()
    }

    private fun isActive(): Boolean {
        return producerObservers.isNotEmpty()
    }

    private fun updateActiveState(refreshValue: Boolean = true) {
        // The wanted state is always active when autoActive is false, else active only while
        // observers exist.
        val active = !(autoActive && observers.isEmpty())
        if (isActive() == active) {
            return
        }

        if (!active) {
            producerObservers.disposeAll()
            producerObservers.clear()
            producers.clear()
        } else if (refreshValue) {
            updateValue()
        }
    }

    internal fun updateValue() {
        // Push this state so that every state read during the computation registers as a producer
        derivedStack.get()?.add(this)
        this._value = computation()
        derivedStack.get()?.removeLastOrNull()

        postValueUpdate()
        // refreshValue false stops this call from running updateValue again.
        updateActiveState(refreshValue = false)
    }

    fun destroy() {
        disposeAll()
        producerObservers.disposeAll()
        producerObservers.clear()
        producers.clear()
    }

    override fun dispose(observer: MutableObserver<V>) {
        super.dispose(observer)
        updateActiveState()
    }

    override val value: V?
        get() {
            if (!isActive()) {
                updateValue()
            }
            return super.value
        }

    override fun observe(observer: (V) -> Unit): MutableObserver<V> {
        val mutObserver = super.observe(observer)
        updateActiveState()
        return mutObserver
    }

    internal fun onAccessProducer(producer: State<*>) {
        if (producer === this || producers.contains(producer)) {
            return
        }

        // Added before reading producer.value, because that read reports back here while this
        // state is still on the stack and must return early.
        producers.add(producer)

        var producerCurrentValue = producer.value

        // Recompute only when the producer emits a different instance
        producer
            .observe { newValue ->
                if (newValue !== producerCurrentValue) {
                    producerCurrentValue = newValue

                    updateValue()
                }
            }
            .addTo(producerObservers)
    }
}
