/*
 * Declares a Retrofit GET that takes a full URL and returns the raw, unparsed response body.
 */
package net.torlevo.android.player.business.scene.common.model.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

interface PLVBaseNetworkRequestApi {

    @GET
    suspend fun get(@Url url: String): ResponseBody

}
