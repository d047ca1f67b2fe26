/*
 * Declares the signed, form-encoded POST that uploads one VOD event log. The log is sent together
 * with an SDK version header, the user id, a log type code and a timestamp.
 */
package net.torlevo.android.player.business.scene.common.model.api

import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignature
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignatureHandler
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.SignExclude
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.SignMethod
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Tag

interface PLVElogApi {

    @RequestSignature(appendSignatureMethod = false, signMethod = SignMethod.MD5)
    @POST("v4/vod/save-elog")
    @FormUrlEncoded
    suspend fun sendVodElog(
        @Tag requestSignatureHandler: RequestSignatureHandler,
        @Header("Sdk-Version") sdkVersion: String,
        @Field("userId") userId: String,
        @SignExclude @Field("log") log: String,
        @Field("ltype") ltype: Int,
        @Field("timestamp") timestamp: Long,
    ): ResponseBody

}
