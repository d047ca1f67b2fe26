/*
 * Builds VodPlayerErrorHandleUseCase for vodMediaPlayerModule from the VOD coroutine scope and the
 * data mediator.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodPlayerErrorHandleUseCase
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object VodPlayerErrorHandleProvider : (InstanceProvider) -> VodPlayerErrorHandleUseCase {

    override fun invoke(instanceProvider: InstanceProvider): VodPlayerErrorHandleUseCase {
        // Unlike the other use-case builders in this package, it looks up no repo; only the scope
        // and mediator are resolved, on each invoke.
        return VodPlayerErrorHandleUseCase(
            coroutineScope = instanceProvider.get(PLVVodMediaPlayerCoroutineScope::class.java),
            mediator = instanceProvider.get(PLVVodMediaPlayerDataMediator::class.java)
        )
    }
}
