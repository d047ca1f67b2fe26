/*
 * Creates the PLVVodMediaPlayerViewModel from its coroutine scope, repo, use-case bundle and data
 * mediator, all resolved through the InstanceProvider.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.PLVVodMediaPlayerViewModel
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.PLVVodMediaPlayerViewModelUseCases
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object PLVVodMediaPlayerViewModelFactory : (InstanceProvider) -> Any {
  override fun invoke(provider: InstanceProvider): Any {
    // Resolving these four can pull in most of the graph, because the factories in this package
    // for the scope, repo and use cases each request the mediator again.
    return PLVVodMediaPlayerViewModel(
      coroutineScope = provider.get(PLVVodMediaPlayerCoroutineScope::class.java),
      repo = provider.get(PLVVodMediaPlayerRepo::class.java),
      useCases = provider.get(PLVVodMediaPlayerViewModelUseCases::class.java),
      mediator = provider.get(PLVVodMediaPlayerDataMediator::class.java)
    )
  }
}
