/*
 * Keeps candidate IP addresses for each host and returns the one with the lowest measured connect
 * delay. Addresses come from saveDnsResolveResult, which marks them as httpdns, and from the
 * system resolver during each refresh. refreshDelay runs after every save and every 30 s from a
 * timer started at construction. Each refresh cancels the previous one, then times a TCP connect
 * to port 80 for every stored address. Lookups filter entries by the two flags before choosing or
 * listing.
 */
package com.pelrinex.httpdns.inner

import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class PLVHttpDnsRepo {

    companion object {
        /**
         * This is the largest Long, so an unmeasured or failed address loses to any measured one
         * in getIpByHost.
         */
        const val DELAY_UNKNOWN: Long = Long.MAX_VALUE
        /**
         * Connect timeout in milliseconds passed to Socket.connect.
         */
        const val DELAY_TIMEOUT: Int = 10000

        // 每30s对所有域名重新解析并刷新延迟
        const val REFRESH_DELAY_TIMER_PERIOD: Long = 30000L
    }

    // 是否优化dns(开启后系统dns解析的结果也会被使用)
    var dnsOptimizeEnabled: Boolean = false

    // 是否使用IPv6的解析结果，默认不使用
    var ipv6Enable: Boolean = false

    /**
     * A concurrent map of CopyOnWriteArrayLists, so hosts can be saved and the refresh coroutines
     * can add to a list while other threads read or walk them.
     */
    private val dnsResolveMap = ConcurrentHashMap<String, MutableList<DnsResolveResult>>()
    private var refreshDeferred: Deferred<*>? = null

    private fun startRefreshTimer() {
        // The timer thread is not a daemon; the first run is 30 s after construction, then every
        // 30 s.
        Timer("plv_httpdns_refresh_timer", false)
                .scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        refreshDelay()
                    }
                }, REFRESH_DELAY_TIMER_PERIOD, REFRESH_DELAY_TIMER_PERIOD)
    }

    init {
        startRefreshTimer()
    }

    fun saveDnsResolveResult(host: String, ips: List<String>) {
        ips.forEach { ip ->
            dnsResolveMap.getOrPut(host) { CopyOnWriteArrayList() }.apply {
                // 不重复添加
                if (!any { it.ip == ip }) {
                    add(DnsResolveResult(host, ip, isHttpDns = true)) // 手动保存的为httpdns的结果
                }
            }
        }
        refreshDelay()
    }

    fun getIpByHost(host: String): String? = resolveResultForHost(host).minByOrNull { it.delay }?.ip
    fun getIpsByHost(host: String): List<String> = resolveResultForHost(host).map { it.ip }
    /**
     * With both flags false, only httpdns entries that are not IPv6 pass. An unknown host gives an
     * empty list, so getIpByHost returns null.
     */
    private fun resolveResultForHost(host: String) = dnsResolveMap[host]
            ?.filter { (if (dnsOptimizeEnabled) true else it.isHttpDns) && (if (ipv6Enable) true else !it.isIpv6) }
            ?: emptyList()

    private fun refreshDelay() {
        // Only the latest refresh is kept. Cancellation is requested for the earlier job and the
        // measuring coroutines launched inside it.
        refreshDeferred?.cancel()
        refreshDeferred = PLVHttpDnsCoroutine.ioScope.async {
            dnsResolveMap.forEach { (host, resolveResults) ->
                try {
                    // Resolver failures are swallowed, so one bad host does not stop the loop over
                    // the others.
                    InetAddress.getAllByName(host)?.forEach { inetAddress ->
                        val address = inetAddress.hostAddress
                        val isIpv6 = inetAddress is Inet6Address
                        if (resolveResults.none { it.ip == address }) {
                            resolveResults.add(DnsResolveResult(host, address, isIpv6, false)) // 系统dns解析的结果, isHttpDns必然为false
                        }
                    }
                } catch (t: Throwable) {
                }

                // Each address is timed in its own coroutine, so one slow connect does not hold up
                // the rest.
                resolveResults.forEach { result ->
                    launch {
                        measureResultDelay(result)
                    }
                }
            }
        }
    }

    /**
     * The time a TCP connection to port 80 of the ip takes; DELAY_UNKNOWN when it fails.
     */
    private fun measureResultDelay(result: DnsResolveResult) {
        // A connect taking 42,000,000 ns stores 42, since the difference is divided by 1,000,000
        // to give milliseconds.
        result.delay = try {
            Socket().use { socket ->
                val start = System.nanoTime()
                socket.connect(InetSocketAddress(result.ip, 80), DELAY_TIMEOUT)
                (System.nanoTime() - start) / 1_000_000
            }
        } catch (t: Throwable) {
            DELAY_UNKNOWN
        }
    }

    /**
     * delay is the only mutable field; measureResultDelay writes it from a coroutine while
     * getIpByHost reads it.
     */
    data class DnsResolveResult(
            val host: String,
            val ip: String,
            val isIpv6: Boolean = ip.contains(":"),
            val isHttpDns: Boolean = false,
            var delay: Long = DELAY_UNKNOWN
    )
}
