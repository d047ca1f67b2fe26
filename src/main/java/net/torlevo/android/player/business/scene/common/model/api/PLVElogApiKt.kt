/*
 * Defines the elog type codes for Android VOD and live, and lazily builds the elog Retrofit
 * client.
 */
@file:JvmName("PLVElogApiKt")

package net.torlevo.android.player.business.scene.common.model.api

import net.torlevo.android.player.sdk.foundation.network.retrofit.createRetrofitApi

/**
 * 安卓点播elog类型
 */
const val ELOG_LTYPE_ANDROID_VOD = 2

/**
 * 安卓直播elog类型
 */
const val ELOG_LTYPE_ANDROID_LIVE = 52

const val HOST_NAME_ELOG_TORLEVO_NET = "elog.torlevo.net"
/**
 * Built on first access; every later access reuses that one client.
 */
val api_elog_torlevo_net by lazy {
    createRetrofitApi(
        PLVElogApi::class.java,
        "https://$HOST_NAME_ELOG_TORLEVO_NET/"
    )
}
