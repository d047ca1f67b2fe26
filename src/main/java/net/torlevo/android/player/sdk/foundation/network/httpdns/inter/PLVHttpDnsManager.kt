/*
 * Keeps a per-host cache of DNS results from a local and an HTTP DNS service, re-measures each
 * IP's delay and returns IPs through a replaceable pick strategy. resolve asks every service for a
 * host's IPs and adds only IPs not already cached. When anything new is added, it re-measures that
 * host. A 30-second timer and network changes re-measure every cached result in the background.
 * The sync getters start a resolve without waiting and answer from the cache as it is now, while
 * the async getters resolve first; setup configures the matching services and then resolves the
 * pre-registered hostnames.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns.inter

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.torlevo.android.player.sdk.foundation.app.PLVNetworkManager
import net.torlevo.android.player.sdk.foundation.lang.Duration
import net.torlevo.android.player.sdk.foundation.lang.timer
import net.torlevo.android.player.sdk.foundation.log.logger
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.DnsResolveResult
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.DnsServiceSetupParam
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.IPLVDnsService
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.PLVDnsServiceType
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.PickStrategy
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.PickStrategySoftMax
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.coroutine.dnsServiceCoroutine
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.impl.PLVHttpDnsService
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.impl.PLVLocalDnsService
import okhttp3.internal.toImmutableList

object PLVHttpDnsManager {

    /**
     * Services are queried in this order and duplicates are skipped by ip, so an ip returned by
     * both keeps the local service as its source.
     */
    private val impls: List<IPLVDnsService> = listOf(
        PLVLocalDnsService,
        PLVHttpDnsService
    )

    private val preResolveHostNames = mutableSetOf<String>()

    /**
     * resolve creates each host's list as a CopyOnWriteArrayList, so the getters and refreshDelay
     * can iterate it while resolve appends to it.
     */
    private val resolveResultMap = ConcurrentHashMap<String, MutableList<DnsResolveResult>>()

    var pickStrategy: PickStrategy = PickStrategySoftMax

    init {
        // Periodically re-measure the delay of every known ip
        timer(interval = Duration.seconds(30)) {
            dnsServiceCoroutine.launch {
                refreshDelay()
            }
        }
        // A network change can make measured delays outdated, so every cached result is measured
        // again.
        PLVNetworkManager.registerNetworkChangeListener {
            dnsServiceCoroutine.launch {
                refreshDelay()
            }
        }
    }

    /**
     * Returns null both when the host has no cached results and when the strategy selects none
     * from them.
     */
    private fun pick(hostname: String): String? {
        val resolveResults = resolveResultMap[hostname] ?: listOf()
        if (resolveResults.isEmpty()) {
            logger.info(
                tag = TAG,
                message = "pick: dns result for host $hostname, return null"
            )
            return null
        }

        pickStrategy.pick(resolveResults)?.let {
            logger.info(
                tag = TAG,
                message = "pick: dns result for host $hostname, return ip ${it.ip}, delay ${it.delay}, from ${it.from}"
            )
            return it.ip
        }

        logger.info(
            tag = TAG,
            message = "pick: dns result for host $hostname, return null"
        )
        return null
    }

    // Re-measures the delay of the results for the given host, or of all results when hostname is null
    internal suspend fun refreshDelay(
        hostname: String? = null
    ) {
        // Flattens all host lists into a single list and keeps only the requested host's entries.
        // Each entry that has both hostname and ip gets its own async job, so the checks run
        // concurrently, and awaitAll suspends until all of them finish.
        val delayChecks = resolveResultMap.values.flatten()
            .filter { hostname == null || it.hostname == hostname }
            .mapNotNull {
                if (it.hostname != null && it.ip != null) {
                    dnsServiceCoroutine.async(block = PLVHttpDnsManagerRefreshDelayClosure(it))
                } else {
                    null
                }
            }
        delayChecks.awaitAll()
    }

    // Merges the ips of all services into the cached results; new ips trigger a delay refresh
    internal suspend fun resolve(hostname: String) {
        var changed = false
        // Reuses the cached list, so ips accumulate across calls and are never removed here.
        // Example: cached [a], local returns [a,b], HTTP returns [b,c]; b is added from local, c
        // from HTTP, and changed becomes true.
        val resolveResults: MutableList<DnsResolveResult> =
            resolveResultMap[hostname] ?: CopyOnWriteArrayList()
        impls.forEach { impl ->
            impl.resolve(hostname).forEach {
                if (resolveResults.find { resolveResult -> resolveResult.ip == it } == null) {
                    val resolveResult = DnsResolveResult().apply {
                        this.hostname = hostname
                        this.ip = it
                        this.from = impl.type
                    }
                    resolveResults.add(resolveResult)
                    logger.debug(
                        tag = TAG,
                        message = "resolve host: $hostname success, ip ${resolveResult.ip}, from ${resolveResult.from}"
                    )
                    changed = true
                }
            }
        }
        // Written back even when nothing changed, so a host that no service resolved ends up
        // mapped to an empty list.
        resolveResultMap[hostname] = resolveResults
        if (changed) {
            // Re-measures every result for this host, not only the new ones, and resolve waits for
            // it.
            refreshDelay(hostname)
        }
    }

    private fun resolvePreResolveHostNames() {
        preResolveHostNames.forEach { hostname ->
            dnsServiceCoroutine.launch(block = PLVHttpDnsManagerResolvePreResolveHostNamesClosure(hostname))
        }
    }

    internal suspend fun testDelay(hostname: String, ip: String): Duration {
        // The delay measurement runs on the IO dispatcher.
        return withContext(Dispatchers.IO, PLVHttpDnsManagerTestDelayClosure(ip))
    }

    fun addPreResolveHostNames(hostnames: List<String>) {
        // Stored so that later setup calls resolve these hosts again, and also resolved right
        // away.
        preResolveHostNames.addAll(hostnames)
        hostnames.forEach {
            dnsServiceCoroutine.launch(block = PLVHttpDnsManagerAddPreResolveHostNamesClosure(it))
        }
    }

    suspend fun getIpAsync(hostname: String): String? {
        // Because resolve waits for its delay refresh, pick sees measured delays for newly found
        // ips.
        resolve(hostname)
        return pick(hostname)
    }

    fun getIpSync(hostname: String): String? {
        // The launch is not awaited, so a first call for an unseen host usually returns null.
        dnsServiceCoroutine.launch(block = PLVHttpDnsManagerGetIpSyncClosure(hostname))
        return pick(hostname)
    }

    suspend fun getIpsAsync(hostname: String): List<String> {
        resolve(hostname)
        val resolveResults = resolveResultMap[hostname] ?: listOf()
        // Sorts a copy so the cached list is untouched, then drops entries without an ip.
        return resolveResults.toImmutableList()
            .sortedWith(PLVHttpDnsManagerGetIpsAsyncSortedByClosure())
            .mapNotNull { it.ip }
    }

    fun getIpsSync(hostname: String): List<String> {
        dnsServiceCoroutine.launch(block = PLVHttpDnsManagerGetIpsSyncClosure(hostname))
        val resolveResults = resolveResultMap[hostname] ?: listOf()
        return resolveResults.toImmutableList()
            .sortedWith(PLVHttpDnsManagerGetIpsSyncSortedByClosure())
            .mapNotNull { it.ip }
    }

    suspend fun setup(type: PLVDnsServiceType, param: DnsServiceSetupParam) {
        // Only services whose type matches are set up; pre-resolving still runs if none matched.
        impls.filter { type == it.type }.forEach {
            it.setup(param)
        }
        resolvePreResolveHostNames()
    }

}
