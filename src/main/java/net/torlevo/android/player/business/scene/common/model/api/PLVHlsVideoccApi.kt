/*
 * Declares the signed, form-encoded POST to the HLS host that requests a playback token for a
 * video and viewer. The response is parsed into a token result object.
 */
package net.torlevo.android.player.business.scene.common.model.api

import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoTokenRequestResultVO
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignature
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignatureHandler
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Tag

interface PLVHlsVideoccApi {

    @RequestSignature
    @POST("service/v1/token")
    @FormUrlEncoded
    suspend fun getToken(
        @Tag requestSignatureHandler: RequestSignatureHandler,
        @Field("appId") appId: String?,
        @Field("userId") userId: String?,
        @Field("videoId") videoId: String,
        @Field("viewerId") viewerId: String,
        @Field("viewerName") viewerName: String,
        @Field("extraParams") extraParams: String?,
        @Field("ts") timestamp: Long,
    ): PLVVodVideoTokenRequestResultVO

}
