/*
 * Builds a VodMediaInfoUseCase with the same two dependencies as the video JSON use case, the VOD
 * repo and the data mediator, both resolved from the InstanceProvider.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodMediaInfoUseCase
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object VodMediaInfoUseCaseFactory : (InstanceProvider) -> Any {
  override fun invoke(provider: InstanceProvider): Any {
    // Every invocation yields a new use case object, while its repo and mediator are whatever the
    // provider returns for those types.
    return VodMediaInfoUseCase(
      repo = provider.get(PLVVodMediaPlayerRepo::class.java),
      mediator = provider.get(PLVVodMediaPlayerDataMediator::class.java)
    )
  }
}
