/*
 * Common contract for DNS back ends: call setup with parameters first, then resolve hostnames to
 * address strings.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api

interface IPLVDnsService {

    /**
     * dns服务类型
     */
    val type: PLVDnsServiceType

    /**
     * 配置参数
     */
    suspend fun setup(param: DnsServiceSetupParam)

    /**
     * 解析
     */
    suspend fun resolve(hostname: String): List<String>

}
