/*
 * Builds VodMediaDataSourceUseCase for vodMediaPlayerModule from five lookups on the
 * InstanceProvider.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodAuxiliaryBindingBridge
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodMediaDataSourceUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodMediaInfoUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodRememberPlayProgressUseCase
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object VodMediaDataSourceProvider : (InstanceProvider) -> VodMediaDataSourceUseCase {

    override fun invoke(instanceProvider: InstanceProvider): VodMediaDataSourceUseCase {
        // The lookups run in written order, and two of them are use cases themselves. Resolving
        // VodRememberPlayProgressUseCase goes through the builder the module registers for it,
        // which in turn looks up the VOD coroutine scope, repo and mediator. VodMediaInfoUseCase
        // and VodAuxiliaryBindingBridge must also stay registered in the module for this builder
        // to get its inputs.
        return VodMediaDataSourceUseCase(
            repo = instanceProvider.get(PLVVodMediaPlayerRepo::class.java),
            mediaInfoUseCase = instanceProvider.get(VodMediaInfoUseCase::class.java),
            rememberPlayProgressUseCase = instanceProvider.get(VodRememberPlayProgressUseCase::class.java),
            vodAuxiliaryBindingBridge = instanceProvider.get(VodAuxiliaryBindingBridge::class.java),
            mediator = instanceProvider.get(PLVVodMediaPlayerDataMediator::class.java)
        )
    }
}
