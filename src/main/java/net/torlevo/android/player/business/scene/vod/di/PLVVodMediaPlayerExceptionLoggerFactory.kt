/*
 * Assembles a PLVVodMediaPlayerExceptionLogger from three resolved dependencies: the global
 * coroutine scope from the common scene package, the VOD data mediator and the VOD repo.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.common.coroutine.PLVMediaPlayerGlobalCoroutineScope
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.error.PLVVodMediaPlayerExceptionLogger
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object PLVVodMediaPlayerExceptionLoggerFactory : (InstanceProvider) -> Any {
  override fun invoke(provider: InstanceProvider): Any {
    // Named arguments are evaluated in the order written, global scope first, so a failure
    // resolving any of them stops construction before the logger exists.
    return PLVVodMediaPlayerExceptionLogger(
      globalScope = provider.get(PLVMediaPlayerGlobalCoroutineScope::class.java),
      mediator = provider.get(PLVVodMediaPlayerDataMediator::class.java),
      repo = provider.get(PLVVodMediaPlayerRepo::class.java)
    )
  }
}
