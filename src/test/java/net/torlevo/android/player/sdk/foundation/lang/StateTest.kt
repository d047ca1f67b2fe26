/*
 * Checks the observable values on Robolectric's main looper. A state replays its current value to
 * each new observer and skips assignments equal to it. An event delivers only values set after
 * observing, repeats included, until it is disposed. A relay copies its source into a target until
 * its observer is disposed.
 */
package net.torlevo.android.player.sdk.foundation.lang

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs on the main looper thread, where values are delivered at once.
 */
@RunWith(RobolectricTestRunner::class)
class StateTest {

    @Test
    fun stateReplaysItsValueAndSkipsEqualOnes() {
        val state = mutableStateOf(1)
        val seen = mutableListOf<Int>()
        state.observe { seen.add(it) }
        state.value = 1
        state.value = 2
        assertEquals(listOf(1, 2), seen)
        assertEquals(2, state.value)

        val late = mutableListOf<Int>()
        state.observe { late.add(it) }
        // A late observer gets just the current value, not the history.
        assertEquals(listOf(2), late)
    }

    @Test
    fun eventDeliversOnlyLaterValues() {
        val event = MutableEvent<Int>()
        event.value = 1
        val seen = mutableListOf<Int>()
        val observer = event.observe { seen.add(it) }
        event.value = 2
        // A repeated 2 still reaches an event observer, unlike with a state.
        event.setValue(2)
        observer.dispose()
        event.value = 3
        assertEquals(listOf(2, 2), seen)
    }

    @Test
    fun relayStopsWhenDisposed() {
        val source = mutableStateOf("a")
        val target = mutableStateOf("")
        val observers = mutableListOf<MutableObserver<*>>()
        source.relayTo(target).addTo(observers)
        assertEquals("a", target.value)
        MutableObserver.disposeAll(observers)
        source.value = "b"
        assertEquals("a", target.value)
    }
}
