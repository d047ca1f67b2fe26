/*
 * Forwards player errors from the mediator's event registry into the coroutine scope, where each
 * error builds a PlayerErrorLambda that is then invoked. notifyPlayerStart registers this listener
 * at most once.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import kotlinx.coroutines.launch
import net.torlevo.android.player.sdk.foundation.lang.MutableObserver
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnErrorEvent

internal class VodPlayerErrorHandleUseCase(
    private val coroutineScope: PLVVodMediaPlayerCoroutineScope,
    private val mediator: PLVVodMediaPlayerDataMediator,
) {
    private var errorObserver: MutableObserver<PLVMediaPlayerOnErrorEvent>? = null

    fun notifyPlayerStart() {
        if (errorObserver != null) {
            return
        }
        // If the registry or its onError is absent, errorObserver stays null, so a later call
        // tries to register again.
        errorObserver = mediator.eventListenerRegistry?.onError?.observe { error ->
            coroutineScope.launch {
                PlayerErrorLambda(error)()
            }
        }
    }

}
