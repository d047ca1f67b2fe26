/*
 * Builds an error-log record for a business exception and sends it through the repo. The work is
 * launched on the injected global scope with Dispatchers.IO, so the caller returns at once instead
 * of waiting for the log read or the upload.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.error

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.torlevo.android.player.business.scene.common.coroutine.PLVMediaPlayerGlobalCoroutineScope
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.sdk.foundation.system.readSystemLog

internal class PLVVodMediaPlayerExceptionLogger(
    private val globalScope: PLVMediaPlayerGlobalCoroutineScope,
    private val mediator: PLVVodMediaPlayerDataMediator,
    private val repo: PLVVodMediaPlayerRepo,
) {

    fun onBusinessException(e: PLVMediaPlayerBusinessException) {
        globalScope.launch(Dispatchers.IO) {
            // Starts from the mediator's basic statistics and copies in the error's code and event
            // type.
            mediator.createBasicElogStatisticsData().copy(
                errorCode = e.error.code,
                event = e.error.eventType,
            ).run {
                logFile.information = e.message ?: ""
                logFile.exception = Log.getStackTraceString(e)
                // A failed system-log read stores that failure's message instead of throwing, so
                // the record is still sent.
                logFile.systemLog = kotlin.runCatching { readSystemLog() }.getOrElse(Throwable::message)
                repo.sendElog(this)
            }
        }
    }
}
