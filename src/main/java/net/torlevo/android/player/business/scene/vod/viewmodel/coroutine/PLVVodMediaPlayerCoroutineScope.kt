/*
 * Runs the VOD player's background work on Dispatchers.Default under a SupervisorJob, so one
 * failed child does not cancel its siblings. An uncaught exception reaches the custom handler,
 * which logs it, skips cancellations and otherwise publishes a business error to the mediator and
 * passes it to the exception logger. onDestroy cancels the whole scope, so coroutines launched
 * after that are cancelled at once.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.coroutine

import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import net.torlevo.android.player.sdk.foundation.lang.MutableEvent
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.error.PLVVodMediaPlayerExceptionLogger
import net.torlevo.android.player.sdk.foundation.di.LifecycleAwareDependComponent
import net.torlevo.android.player.sdk.foundation.log.logger

internal class PLVVodMediaPlayerCoroutineScope(
    mediator: PLVVodMediaPlayerDataMediator,
    exceptionLogger: PLVVodMediaPlayerExceptionLogger,
) : CoroutineScope, LifecycleAwareDependComponent {

    override val coroutineContext: CoroutineContext = Dispatchers.Default + SupervisorJob() + object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logger.error(TAG, "exception in MediaPlayerCoroutineScope: ${exception.message}")
            logger.exception(exception)
            // The check walks the cause chain, so an IllegalStateException whose cause is a
            // CancellationException is also dropped without reporting.
            if (isCancellation(exception)) return
            when (exception) {
                is PLVMediaPlayerBusinessException -> {
                    // A business exception reports its own error unchanged; with a null event the
                    // `?.` skips publishing, but logging still happens.
                    mediator.onBusinessErrorEvent?.value = exception.error
                    exceptionLogger.onBusinessException(exception)
                }

                else -> {
                    // Any other throwable becomes the general player error and is wrapped, so the
                    // logger always receives a business exception with the original as its cause.
                    mediator.onBusinessErrorEvent?.value = PLVMediaPlayerBusinessError.ERROR_GENERAL_PLAYER_ERROR
                    exceptionLogger.onBusinessException(
                        PLVMediaPlayerBusinessException(
                            PLVMediaPlayerBusinessError.ERROR_GENERAL_PLAYER_ERROR,
                            cause = exception
                        )
                    )
                }
            }
        }
    }

    companion object {

        private const val TAG = "PLVVodMediaPlayerCoroutineScope"

        // true if the throwable or any of its causes is a cancellation
        private fun isCancellation(e: Throwable): Boolean =
            e is CancellationException || e.cause?.let { isCancellation(it) } ?: false
    }

    override fun onDestroy() {
        cancel("scope already destroyed")
    }
}
