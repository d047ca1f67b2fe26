package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api

/**
 * 复数dns解析结果时，挑选其中一个结果的策略
 */
fun interface PickStrategy {

    /**
     * 从所有的解析结果中进行筛选，可能返回null
     */
    fun pick(results: List<DnsResolveResult>): DnsResolveResult?

}
