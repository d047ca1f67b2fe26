/*
 * Creates a new PLVVodMediaPlayerCoroutineScope from two dependencies pulled out of the
 * InstanceProvider: the data mediator and the exception logger.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.business.scene.vod.viewmodel.error.PLVVodMediaPlayerExceptionLogger
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object PLVVodMediaPlayerCoroutineScopeFactory : (InstanceProvider) -> Any {
  override fun invoke(provider: InstanceProvider): Any {
    // If the logger comes from PLVVodMediaPlayerExceptionLoggerFactory, resolving it also asks for
    // the mediator, the repo and the global coroutine scope, so building this scope can pull in
    // that whole chain.
    return PLVVodMediaPlayerCoroutineScope(
      mediator = provider.get(PLVVodMediaPlayerDataMediator::class.java),
      exceptionLogger = provider.get(PLVVodMediaPlayerExceptionLogger::class.java)
    )
  }
}
