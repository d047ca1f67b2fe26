/*
 * Lazily creates the Retrofit client for the video JSON interface.
 */
@file:JvmName("PLVPlayerApiKt")

package net.torlevo.android.player.business.scene.common.model.api

import net.torlevo.android.player.sdk.foundation.network.retrofit.createRetrofitApi

const val HOST_NAME_PLAYER_TORLEVO_NET = "player.torlevo.net"
/**
 * Built once on first access and shared by every caller afterwards.
 */
val api_player_torlevo_net by lazy {
    createRetrofitApi(PLVPlayerApi::class.java, "https://$HOST_NAME_PLAYER_TORLEVO_NET/")
}
