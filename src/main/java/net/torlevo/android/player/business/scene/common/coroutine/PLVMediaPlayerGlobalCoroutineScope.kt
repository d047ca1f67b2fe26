/*
 * Supplies a process-wide coroutine scope on the default dispatcher, where uncaught failures are
 * logged instead of crashing.
 */
package net.torlevo.android.player.business.scene.common.coroutine

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import net.torlevo.android.player.sdk.foundation.log.logger

/**
 * <p> 全局协程作用域 </p>
 */

internal object PLVMediaPlayerGlobalCoroutineScope : CoroutineScope {

    /**
     * SupervisorJob keeps one failed child from cancelling the others, and the handler logs both
     * the message and the stack trace.
     */
    override val coroutineContext: CoroutineContext =
        Dispatchers.Default + SupervisorJob() + object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                logger.error(TAG, "exception in GlobalCoroutineScope: ${exception.message}")
                logger.exception(exception)
            }
        }

    private const val TAG = "PLVMediaPlayerGlobalCoroutineScope"

}
