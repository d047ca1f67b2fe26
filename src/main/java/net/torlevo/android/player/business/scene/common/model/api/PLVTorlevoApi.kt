/*
 * Declares the signed GET that pages through one user's video list on the API host.
 */
package net.torlevo.android.player.business.scene.common.model.api

import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoListResponseVO
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignature
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignatureHandler
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.SignMethod
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Tag

interface PLVTorlevoApi {

    /**
     * The signature is SHA1 with appendSignatureMethod off, computed via the handler passed as the
     * request tag. The user id goes both into the path and into the userid query. pageSize is sent
     * as numPerPage and the timestamp as ptime.
     */
    @RequestSignature(appendSignatureMethod = false, signMethod = SignMethod.SHA1)
    @GET("v2/video/{userId}/list")
    suspend fun getVideoList(
        @Tag requestSignatureHandler: RequestSignatureHandler,
        @Path("userId") userId: String,
        @Query("userid") userIdQuery: String,
        @Query("pageNum") pageNum: Int,
        @Query("numPerPage") pageSize: Int,
        @Query("ptime") timestamp: Long,
    ): PLVVodVideoListResponseVO

}
