/*
 * Builds a new PLVVodMediaLocalDataSource on each call, wiring in the
 * PLVVodMediaPlayerDataMediator that the InstanceProvider supplies.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.vod.model.datasource.PLVVodMediaLocalDataSource
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object PLVVodMediaLocalDataSourceFactory : (InstanceProvider) -> Any {
  override fun invoke(provider: InstanceProvider): Any {
    // The result is typed as Any, so callers must cast it back to PLVVodMediaLocalDataSource
    // before use.
    return PLVVodMediaLocalDataSource(
      mediator = provider.get(PLVVodMediaPlayerDataMediator::class.java)
    )
  }
}
