/*
 * Re-measures the latency of one resolved address through PLVHttpDnsManager.testDelay and writes
 * it back into the DnsResolveResult it was built with, so whoever holds that object sees the new
 * delay after the closure runs. Any exception, including a null hostname or ip tripping the !!
 * checks, is caught and stores DNS_RESOLVE_MAX_DELAY instead.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns.inter

import kotlinx.coroutines.CoroutineScope
import net.torlevo.android.player.sdk.foundation.log.getLogger
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.DNS_RESOLVE_MAX_DELAY
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.DnsResolveResult

internal class PLVHttpDnsManagerRefreshDelayClosure(
    private val resolveResult: DnsResolveResult
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        kotlin.runCatching {
            PLVHttpDnsManager.testDelay(resolveResult.hostname!!, resolveResult.ip!!)
        }.apply {
            if (isSuccess) {
                with(getLogger()) {
                    debug(
                        TAG,
                        "refresh delay: host ${resolveResult.hostname} ip ${resolveResult.ip}, delay = ${
                            getOrNull()?.toMillis()
                        }ms"
                    )
                }
                // On this branch getOrDefault returns the measured Duration; the default only
                // applies when the block failed.
                resolveResult.delay = getOrDefault(DNS_RESOLVE_MAX_DELAY)
            } else {
                with(getLogger()) {
                    debug(
                        TAG,
                        "refresh delay: host ${resolveResult.hostname} ip ${resolveResult.ip} failed.",
                        exceptionOrNull()
                    )
                }
                resolveResult.delay = DNS_RESOLVE_MAX_DELAY
            }
        }
    }
}
