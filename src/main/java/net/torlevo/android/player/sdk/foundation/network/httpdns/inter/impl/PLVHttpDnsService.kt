/*
 * Wraps the Ali HttpDns client as a process-wide singleton service. setup builds the client once
 * from an AliDnsServiceSetupParam and configures it. resolve delegates to the client's
 * asynchronous host lookup and returns an empty list until setup has created a client.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.impl

import com.pelrinex.httpdns.IPLVHttpDnsService
import com.pelrinex.httpdns.PLVHttpDnsServiceFactory

import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.AliDnsServiceSetupParam
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.DnsServiceSetupParam
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.IPLVDnsService
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.PLVDnsServiceType

object PLVHttpDnsService : IPLVDnsService {

    override val type = PLVDnsServiceType.HTTP_DNS_ALI

    private var httpDnsService: IPLVHttpDnsService? = null

    override suspend fun setup(param: DnsServiceSetupParam) {
        // Other parameter types are ignored. A second setup call keeps the first client, so later
        // credentials have no effect.
        if (param !is AliDnsServiceSetupParam) return
        if (httpDnsService != null) return

        val applicationContext = PLVApplicationContext.getApplicationContext()
        httpDnsService = PLVHttpDnsServiceFactory.create(
            applicationContext,
            param.accountId,
            param.secretKey
        ).apply {
            setPreResolveAfterNetworkChanged(true)
            setExpiredIPEnabled(true)
            setHTTPSRequestEnabled(true)
            setDnsOptimizeEnabled(false)
            setIpv6Enable(true)
        }
    }

    override suspend fun resolve(hostname: String): List<String> {
        // A missing client and a null address array both yield an empty list.
        return httpDnsService?.getIpsByHostAsync(hostname)?.toList() ?: emptyList()
    }
}
