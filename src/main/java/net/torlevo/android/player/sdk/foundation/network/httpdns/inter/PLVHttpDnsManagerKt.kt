package net.torlevo.android.player.sdk.foundation.network.httpdns.inter

/**
 * Log tag shared by PLVHttpDnsManager and its delay-refresh closure.
 */
internal const val TAG = "PLVMediaPlayerHttpDns"
