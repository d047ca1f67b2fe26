// Stand-in for the HTTPDNS server that the HTTPDNS facade would ask over the network, an outside
// service that can't be had here: it answers through the system resolver. It keeps the client's
// options (HTTPS, expired IPs, pre-resolve after a network change), which change nothing in a
// system lookup.
package com.pelrinex.httpdns.inner

import java.net.InetAddress
import java.net.UnknownHostException

internal class PLVHttpDnsServer {

    var httpsRequestEnabled = false
    var expiredIpEnabled = false
    var preResolveAfterNetworkChanged = false

    fun resolve(host: String): List<String> {
        return try {
            InetAddress.getAllByName(host).mapNotNull { it.hostAddress }
        } catch (e: UnknownHostException) {
            emptyList()
        }
    }
}
