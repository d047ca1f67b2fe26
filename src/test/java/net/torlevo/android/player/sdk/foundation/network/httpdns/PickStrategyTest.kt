/*
 * Checks the two address-picking strategies on hand-made resolve results: the fastest one returns
 * the lowest delay, the soft-max one picks at random but heavily favours lower delays, and both
 * give null for an empty list.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns

import net.torlevo.android.player.sdk.foundation.lang.Duration
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.DnsResolveResult
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.PickStrategyFastest
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.PickStrategySoftMax
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PickStrategyTest {

    /**
     * One result per address, all for the same hostname.
     */
    private fun result(ip: String, delayMillis: Long) = DnsResolveResult().apply {
        hostname = "host"
        this.ip = ip
        delay = Duration.millis(delayMillis)
    }

    @Test
    fun fastestPicksTheLowestDelay() {
        val results = listOf(result("10.0.0.1", 300), result("10.0.0.2", 40), result("10.0.0.3", 90))
        assertEquals("10.0.0.2", PickStrategyFastest.pick(results)?.ip)
        assertNull(PickStrategyFastest.pick(emptyList()))
    }

    @Test
    fun softMaxFavoursTheLowerDelay() {
        // Weights e^10 against e^0: the slow address has about one chance in 22 000 per pick.
        val results = listOf(result("10.0.0.1", 10_000), result("10.0.0.2", 0))
        val fast = (1..1000).count { PickStrategySoftMax.pick(results)?.ip == "10.0.0.2" }
        // Up to 10 slow picks in 1000 are allowed, far above the expected rate, so chance rarely
        // fails the test.
        assertTrue("fast picked $fast times of 1000", fast >= 990)
        assertNull(PickStrategySoftMax.pick(emptyList()))
    }
}
