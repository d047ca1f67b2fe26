/*
 * Fetches a video's JSON description from the player host, looked up by video id.
 */
package net.torlevo.android.player.business.scene.common.model.api

import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonRequestResultVO
import retrofit2.http.GET
import retrofit2.http.Path

interface PLVPlayerApi {

    /**
     * The id fills the path segment, so id abc requests videojson/abc.json.
     */
    @GET("videojson/{videoId}.json")
    suspend fun getVideoJson(@Path("videoId") videoId: String): PLVVodVideoJsonRequestResultVO

}
