/*
 * Suspending closure that calls PLVHttpDnsManager.resolve for its one hostname, ignoring the given
 * scope and discarding any result.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns.inter

import kotlinx.coroutines.CoroutineScope

internal class PLVHttpDnsManagerAddPreResolveHostNamesClosure(
    private val hostname: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PLVHttpDnsManager.resolve(hostname)
    }
}
