/*
 * Identifies a back end, both as IPLVDnsService.type and as DnsResolveResult.from.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api

enum class PLVDnsServiceType {
    /**
     * 本地dns
     */
    LOCAL_DNS,

    /**
     * 阿里的HttpDns
     */
    HTTP_DNS_ALI,
}
