/*
 * Picks the result with the smallest delay; ties go to the earlier entry, and an empty list gives
 * null.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api

/**
 * 选择最快返回结果中的[DnsResolveResult]
 */
object PickStrategyFastest : PickStrategy {
    override fun pick(results: List<DnsResolveResult>): DnsResolveResult? {
        return results.minByOrNull { it.delay }
    }
}
