/*
 * Builds a PLVVodMediaPlayerRepo that joins the VOD data mediator, a network and a local VOD data
 * source, and the common elog local data source, each obtained from the InstanceProvider.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.common.model.datasource.PLVElogLocalDataSource
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.datasource.PLVVodMediaLocalDataSource
import net.torlevo.android.player.business.scene.vod.model.datasource.PLVVodMediaNetworkDataSource
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object PLVVodMediaPlayerRepoFactory : (InstanceProvider) -> Any {
  override fun invoke(provider: InstanceProvider): Any {
    // The data-source factories in this package also build both VOD sources around the mediator,
    // so the repo and its sources share one mediator whenever the provider returns a single
    // instance per type.
    return PLVVodMediaPlayerRepo(
      dataMediator = provider.get(PLVVodMediaPlayerDataMediator::class.java),
      networkDataSource = provider.get(PLVVodMediaNetworkDataSource::class.java),
      localDataSource = provider.get(PLVVodMediaLocalDataSource::class.java),
      elogLocalDataSource = provider.get(PLVElogLocalDataSource::class.java)
    )
  }
}
