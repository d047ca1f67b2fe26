/*
 * Constructs a new PLVVodMediaPlayerDataMediator with no arguments and ignores the
 * InstanceProvider, so it has no dependencies to resolve first.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object PLVVodMediaPlayerDataMediatorFactory : (InstanceProvider) -> Any {
  override fun invoke(provider: InstanceProvider): Any {
    return PLVVodMediaPlayerDataMediator()
  }
}
