/*
 * Resolves through OkHttp's system resolver, needs no setup, and returns each address in its
 * textual form.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.impl

import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.DnsServiceSetupParam
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.IPLVDnsService
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.PLVDnsServiceType

import okhttp3.Dns

object PLVLocalDnsService : IPLVDnsService {
    override val type = PLVDnsServiceType.LOCAL_DNS

    /**
     * Accepts any parameter and ignores it.
     */
    override suspend fun setup(param: DnsServiceSetupParam) = Unit

    override suspend fun resolve(hostname: String): List<String> {
        // A failed lookup throws UnknownHostException instead of returning an empty list.
        return Dns.SYSTEM.lookup(hostname)
            .map {
                it.hostAddress
            }.filterNotNull()
    }
}
