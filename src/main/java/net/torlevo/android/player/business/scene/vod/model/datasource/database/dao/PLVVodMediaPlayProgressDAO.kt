/*
 * Storage contract for playback progress keyed by video ID and viewer ID: lookup, upsert and
 * delete.
 */
package net.torlevo.android.player.business.scene.vod.model.datasource.database.dao

import net.torlevo.android.player.business.scene.vod.model.datasource.database.entity.PLVVodMediaPlayProgress

interface PLVVodMediaPlayProgressDAO {

    /**
     * A null result means no progress is stored for this pair.
     */
    fun getProgress(
        videoId: String,
        viewerId: String
    ): PLVVodMediaPlayProgress?

    fun insertOrUpdate(playProgress: PLVVodMediaPlayProgress)

    fun delete(playProgress: PLVVodMediaPlayProgress)

}
