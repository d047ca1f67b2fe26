/*
 * Checks that Duration converts milliseconds, seconds, minutes, hours and days to milliseconds and
 * back to seconds, subtracts, and compares by length.
 */
package net.torlevo.android.player.sdk.foundation.lang

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DurationTest {

    @Test
    fun unitsConvertToMillis() {
        assertEquals(1_500L, Duration.millis(1_500).toMillis())
        assertEquals(90_000L, Duration.seconds(90L).toMillis())
        assertEquals(120_000L, Duration.minutes(2).toMillis())
        assertEquals(3_600_000L, Duration.hours(1L).inWholeMilliseconds)
        // Thirty days is 30 × 86,400,000 ms = 2,592,000,000 ms, which needs a Long.
        assertEquals(2_592_000_000L, Duration.days(30).toMillis())
        // toSeconds drops the remainder: 1999 ms gives 1 s.
        assertEquals(1L, Duration.millis(1_999).toSeconds())
    }

    @Test
    fun minusAndCompare() {
        val rest = Duration.seconds(600).minus(Duration.seconds(10))
        assertEquals(Duration.millis(590_000), rest)
        // 10,000 ms is less than 10,001 ms.
        assertTrue(Duration.seconds(10) < Duration.millis(10_001))
        assertTrue(Duration.minutes(1) >= Duration.seconds(60))
        // Subtracting a longer duration is allowed and gives a negative value, here -1,000 ms.
        assertEquals(-1_000L, Duration.seconds(1).minus(Duration.seconds(2)).value)
    }
}
