/*
 * Lazily creates the Retrofit client for the HLS token interface.
 */
@file:JvmName("PLVHlsVideoccApiKt")

package net.torlevo.android.player.business.scene.common.model.api

import net.torlevo.android.player.sdk.foundation.network.retrofit.createRetrofitApi

const val HOST_NAME_HLS_VIDEOCC_NET = "hls.videocc.net"
/**
 * Built once on first access and shared by every caller afterwards.
 */
val api_hls_videocc_net by lazy {
    createRetrofitApi(PLVHlsVideoccApi::class.java, "https://$HOST_NAME_HLS_VIDEOCC_NET/")
}
