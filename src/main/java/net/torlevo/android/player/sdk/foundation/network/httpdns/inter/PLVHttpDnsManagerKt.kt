package net.torlevo.android.player.sdk.foundation.network.httpdns.inter

/**
 * Log tag shared by the delay-refresh closures in this package.
 */
internal const val TAG = "PLVMediaPlayerHttpDns"
