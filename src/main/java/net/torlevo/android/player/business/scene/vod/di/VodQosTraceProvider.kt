/*
 * Builds VodQosTraceUseCase for vodMediaPlayerModule, which registers this object as the builder
 * for that use case.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodQosTraceUseCase
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object VodQosTraceProvider : (InstanceProvider) -> VodQosTraceUseCase {

    override fun invoke(instanceProvider: InstanceProvider): VodQosTraceUseCase {
        // The VOD coroutine scope, data mediator and repo are each resolved by class key on every
        // invoke and bound by name, so reordering these lines does not change which instance
        // reaches which parameter.
        return VodQosTraceUseCase(
            coroutineScope = instanceProvider.get(PLVVodMediaPlayerCoroutineScope::class.java),
            mediator = instanceProvider.get(PLVVodMediaPlayerDataMediator::class.java),
            repo = instanceProvider.get(PLVVodMediaPlayerRepo::class.java),
        )
    }
}
