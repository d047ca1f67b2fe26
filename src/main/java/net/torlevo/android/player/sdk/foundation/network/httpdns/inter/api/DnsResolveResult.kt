/*
 * Holds one DNS answer so pick strategies can compare candidates.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api

import net.torlevo.android.player.sdk.foundation.lang.Duration

class DnsResolveResult {
    var from: PLVDnsServiceType? = null
    var hostname: String? = null
    var ip: String? = null
    /**
     * An unset delay defaults to the ten-second maximum, so it ranks slowest.
     */
    var delay: Duration = DNS_RESOLVE_MAX_DELAY
}
