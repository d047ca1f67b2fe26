/*
 * Builds a new PLVVodMediaNetworkDataSource on each call, passing it the
 * PLVVodMediaPlayerDataMediator obtained from the InstanceProvider.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.vod.model.datasource.PLVVodMediaNetworkDataSource
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object PLVVodMediaNetworkDataSourceFactory : (InstanceProvider) -> Any {
  override fun invoke(provider: InstanceProvider): Any {
    // The mediator must be resolvable before construction starts, and this factory adds no
    // handling of its own if that lookup fails.
    return PLVVodMediaNetworkDataSource(
      mediator = provider.get(PLVVodMediaPlayerDataMediator::class.java)
    )
  }
}
