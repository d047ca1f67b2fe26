/*
 * Fetches a viewer's saved play position for a video from the script host.
 */
package net.torlevo.android.player.business.scene.common.model.api

import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodPlayProgressResponseVO
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The video pool id is sent as vid, and the leading slash resolves the path from the host root.
 */
interface PLVScriptApi {

    @GET("/vod/v1/play-position/get")
    suspend fun getPlayProgress(
        @Query("vid") videoPoolId: String,
        @Query("viewerId") viewerId: String
    ): PLVVodPlayProgressResponseVO

}
