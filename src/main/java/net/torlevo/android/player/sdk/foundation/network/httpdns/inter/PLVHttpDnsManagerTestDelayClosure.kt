/*
 * Opens a fresh unconnected socket from the default factory and times one connect to the given ip
 * using wall-clock milliseconds. use closes the socket whether or not the connect succeeds.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns.inter

import java.net.InetSocketAddress
import javax.net.SocketFactory

import kotlinx.coroutines.CoroutineScope
import net.torlevo.android.player.sdk.foundation.lang.Duration
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.DNS_RESOLVE_MAX_DELAY

// Measures the TCP connect time to port 80; falls back to the max delay when the connect fails.
internal class PLVHttpDnsManagerTestDelayClosure(
    private val ip: String
) : suspend (CoroutineScope) -> Duration {
    override suspend fun invoke(scope: CoroutineScope): Duration {
        // An exception from createSocket itself is outside runCatching and reaches the caller.
        return SocketFactory.getDefault().createSocket().use { socket ->
            Duration.millis(
                kotlin.runCatching {
                    val startTime = System.currentTimeMillis()
                    // The timeout equals the fallback value, so a timed-out connect returns the
                    // same Duration as any other failure.
                    socket.connect(
                        InetSocketAddress(ip, 80),
                        DNS_RESOLVE_MAX_DELAY.toMillis().toInt()
                    )
                    val endTime = System.currentTimeMillis()
                    endTime - startTime
                }.getOrDefault(DNS_RESOLVE_MAX_DELAY.toMillis())
            )
        }
    }
}
