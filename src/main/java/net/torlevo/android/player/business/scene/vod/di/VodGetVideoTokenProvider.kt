/*
 * Builds VodGetVideoTokenUseCase for vodMediaPlayerModule, which registers this object as the
 * builder for that use case.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodGetVideoTokenUseCase
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object VodGetVideoTokenProvider : (InstanceProvider) -> VodGetVideoTokenUseCase {

    override fun invoke(instanceProvider: InstanceProvider): VodGetVideoTokenUseCase {
        // Each invoke constructs a new use case from the repo and data mediator that
        // InstanceProvider returns for their class keys. Named arguments fix which lookup feeds
        // which parameter.
        return VodGetVideoTokenUseCase(
            repo = instanceProvider.get(PLVVodMediaPlayerRepo::class.java),
            mediator = instanceProvider.get(PLVVodMediaPlayerDataMediator::class.java)
        )
    }
}
