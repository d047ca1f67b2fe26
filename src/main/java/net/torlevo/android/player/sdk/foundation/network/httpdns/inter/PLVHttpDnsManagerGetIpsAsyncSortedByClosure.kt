/*
 * Sorting with this comparator puts the lowest delay first, so 30 ms comes before 120 ms; equal
 * delays compare as 0.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns.inter

import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.DnsResolveResult

/**
 * Orders results by measured delay, ascending.
 */
class PLVHttpDnsManagerGetIpsAsyncSortedByClosure : Comparator<DnsResolveResult> {
    override fun compare(a: DnsResolveResult, b: DnsResolveResult): Int {
        return compareValues(a.delay, b.delay)
    }
}
