/*
 * Lazily creates the Retrofit client for the play-position interface.
 */
@file:JvmName("PLVScriptApiKt")

package net.torlevo.android.player.business.scene.common.model.api

import net.torlevo.android.player.sdk.foundation.network.retrofit.createRetrofitApi

const val HOST_NAME_SCRIPT_TORLEVO_NET = "script.torlevo.net"
/**
 * Built once on first access and shared by every caller afterwards.
 */
val api_script_torlevo_net by lazy {
    createRetrofitApi(PLVScriptApi::class.java, "https://$HOST_NAME_SCRIPT_TORLEVO_NET/")
}
