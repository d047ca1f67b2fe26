/*
 * Invoking an instance suspends while the repository's network data source sends its single elog
 * statistics object.
 */
package net.torlevo.android.player.business.scene.vod.model

import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodElogStatisticsData

internal class ElogUploader(
    private val repo: PLVVodMediaPlayerRepo,
    private val data: PLVVodElogStatisticsData,
) {
    suspend operator fun invoke() {
        repo.networkDataSource.sendElog(data)
    }
}
