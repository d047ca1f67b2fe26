/*
 * Sealed base for setup arguments; each service checks for its own subtype.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api

sealed class DnsServiceSetupParam
