/*
 * Builds a VodGetVideoJsonUseCase from the VOD repo and data mediator taken from the
 * InstanceProvider, so the use case can reach the mediator both directly and through the repo,
 * which also holds it.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodGetVideoJsonUseCase
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object VodGetVideoJsonUseCaseFactory : (InstanceProvider) -> Any {
  override fun invoke(provider: InstanceProvider): Any {
    return VodGetVideoJsonUseCase(
      repo = provider.get(PLVVodMediaPlayerRepo::class.java),
      mediator = provider.get(PLVVodMediaPlayerDataMediator::class.java)
    )
  }
}
