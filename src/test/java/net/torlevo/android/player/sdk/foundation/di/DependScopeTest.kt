/*
 * Checks that a DependScope lookup whose provider threw is tried again rather than taken as a
 * circular dependency, and that a missing name fails with IllegalArgumentException every time.
 */
package net.torlevo.android.player.sdk.foundation.di

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class DependScopeTest {

    @Test
    fun aFailedLookupIsTriedAgainNotTakenForACircle() {
        var ready = false
        val scope = DependScope(dependModule {
            provide("player") { if (ready) "player" else throw UnsupportedOperationException("not ready") }
        })
        // The first lookup fails inside the provider, and the scope keeps no half-finished entry.
        assertThrows(UnsupportedOperationException::class.java) { scope.get<String>("player") }
        ready = true
        // The same lookup now runs the provider again and succeeds.
        assertEquals("player", scope.get<String>("player"))

        assertThrows(IllegalArgumentException::class.java) { scope.get<String>("none") }
        // Repeated on purpose: the second missing lookup gives the same error, not a circle error.
        assertThrows(IllegalArgumentException::class.java) { scope.get<String>("none") }
    }
}
