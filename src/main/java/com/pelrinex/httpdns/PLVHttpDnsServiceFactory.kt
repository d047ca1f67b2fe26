/*
 * Builds the HTTPDNS service. The three request settings go to a PLVHttpDnsServer and the two
 * result settings go to a PLVHttpDnsRepo. A lookup reads the repo first. Only when the repo has
 * nothing for the host does the lookup resolve through the server in the background and store the
 * answer, so a later lookup for that host can return it.
 */
package com.pelrinex.httpdns

import android.content.Context
import com.pelrinex.httpdns.inner.PLVHttpDnsCoroutine
import com.pelrinex.httpdns.inner.PLVHttpDnsRepo
import com.pelrinex.httpdns.inner.PLVHttpDnsServer
import kotlinx.coroutines.launch

/**
 * HTTPDNS 服务工厂
 */
object PLVHttpDnsServiceFactory {

    /**
     * The account and key sign the requests to the HTTPDNS server; its stand-in here needs neither.
     */
    @JvmStatic
    fun create(context: Context?, accountId: String, secretKey: String?): IPLVHttpDnsService {
        return PLVHttpDnsServiceImpl(PLVHttpDnsServer())
    }
}

/**
 * Keeps the server's answers in a [PLVHttpDnsRepo], which measures their delays.
 */
private class PLVHttpDnsServiceImpl(private val server: PLVHttpDnsServer) : IPLVHttpDnsService {

    private val repo = PLVHttpDnsRepo()

    override fun setPreResolveAfterNetworkChanged(enable: Boolean) {
        server.preResolveAfterNetworkChanged = enable
    }

    override fun setExpiredIPEnabled(enable: Boolean) {
        server.expiredIpEnabled = enable
    }

    override fun setHTTPSRequestEnabled(enable: Boolean) {
        server.httpsRequestEnabled = enable
    }

    override fun setDnsOptimizeEnabled(enable: Boolean) {
        repo.dnsOptimizeEnabled = enable
    }

    override fun setIpv6Enable(enable: Boolean) {
        repo.ipv6Enable = enable
    }

    override fun getIpsByHostAsync(host: String): Array<String> {
        val ips = repo.getIpsByHost(host)
        // When the answer is empty, the caller still gets the empty array at once. The resolve
        // runs on the IO scope and fills the repo for a later call.
        if (ips.isEmpty()) {
            PLVHttpDnsCoroutine.ioScope.launch {
                repo.saveDnsResolveResult(host, server.resolve(host))
            }
        }
        return ips.toTypedArray()
    }
}
