package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api

import net.torlevo.android.player.sdk.foundation.lang.Duration

/**
 * 默认dns解析最大耗时
 */
val DNS_RESOLVE_MAX_DELAY = Duration.seconds(10)
