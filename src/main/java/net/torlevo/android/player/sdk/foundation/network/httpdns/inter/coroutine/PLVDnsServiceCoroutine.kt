package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.coroutine

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import net.torlevo.android.player.sdk.foundation.log.getLogger

/**
 * dns模块使用的协程
 */
val dnsServiceCoroutine = CoroutineScope(
    Dispatchers.IO +
            SupervisorJob() +
            CoroutineExceptionHandler { _, exception ->
                getLogger().error(
                    tag = "PLVMediaPlayerHttpDns",
                    message = exception.message,
                    throwable = exception
                )
            }
)
