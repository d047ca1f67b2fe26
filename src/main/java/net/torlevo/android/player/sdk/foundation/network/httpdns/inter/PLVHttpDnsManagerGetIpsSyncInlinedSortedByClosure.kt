package net.torlevo.android.player.sdk.foundation.network.httpdns.inter

import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.DnsResolveResult

/**
 * Orders results by measured delay, lowest first; any element that isn't a DnsResolveResult throws
 * ClassCastException.
 */
class PLVHttpDnsManagerGetIpsSyncInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as DnsResolveResult).delay, (b as DnsResolveResult).delay)
    }
}
