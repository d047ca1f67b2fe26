/*
 * Lazily creates the Retrofit client for the QoS and view-log interface.
 */
@file:JvmName("PLVPrtasApiKt")

package net.torlevo.android.player.business.scene.common.model.api

import net.torlevo.android.player.sdk.foundation.network.retrofit.createRetrofitApi

const val HOST_NAME_PRTAS_VIDEOCC_NET = "prtas.videocc.net"
/**
 * Built once on first access and shared by every caller afterwards.
 */
val api_prtas_videocc_net by lazy {
    createRetrofitApi(PLVPrtasApi::class.java, "https://$HOST_NAME_PRTAS_VIDEOCC_NET/")
}
