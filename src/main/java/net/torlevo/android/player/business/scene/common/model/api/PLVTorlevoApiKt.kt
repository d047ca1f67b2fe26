/*
 * Lazily creates the Retrofit client for the video list interface.
 */
@file:JvmName("PLVTorlevoApiKt")

package net.torlevo.android.player.business.scene.common.model.api

import net.torlevo.android.player.sdk.foundation.network.retrofit.createRetrofitApi

const val HOST_NAME_API_TORLEVO_NET = "api.torlevo.net"
/**
 * Built once on first access and shared by every caller afterwards.
 */
val api_api_torlevo_net by lazy {
    createRetrofitApi(PLVTorlevoApi::class.java, "https://$HOST_NAME_API_TORLEVO_NET/")
}
