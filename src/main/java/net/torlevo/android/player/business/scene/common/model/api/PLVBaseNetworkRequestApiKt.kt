/*
 * Lazily creates the Retrofit client for the arbitrary-URL GET interface.
 */
@file:JvmName("PLVBaseNetworkRequestApiKt")

package net.torlevo.android.player.business.scene.common.model.api

import net.torlevo.android.player.sdk.foundation.network.retrofit.createRetrofitApi

val api_base_network_request by lazy {
    createRetrofitApi(
        PLVBaseNetworkRequestApi::class.java,
        "https://example.com/"
    )
}
