/*
 * Shared IO scope for background work. Under its SupervisorJob, one failing job cancels none of
 * its siblings.
 */
package com.pelrinex.httpdns.inner

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * HTTPDNS 模块使用的协程
 */
internal object PLVHttpDnsCoroutine {
    val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
}
