/*
 * Holds one QoS event: ids, timestamps, optional error text and a type string. Player name and
 * version default to MEDIA_PLAYER_NAME and MEDIA_PLAYER_VERSION, and other unset strings default
 * to empty.
 */
package net.torlevo.android.player.business.scene.common.model.api.vo

import net.torlevo.android.player.business.scene.common.builds.MEDIA_PLAYER_NAME
import net.torlevo.android.player.business.scene.common.builds.MEDIA_PLAYER_VERSION

/**
 * Qos{事件结构}
 *
 */
data class PLVQosEventVO(
    val playId: String,
    val userId: String,
    val videoId: String? = null,
    val channelId: String? = null,
    val time: Long? = null,
    val timeBusiness: Long? = null,
    val timePlayer: Long? = null,
    val error: String? = null,
    val type: String,
    val domain: String = "",
    val sessionId: String = "",
    val pn: String = MEDIA_PLAYER_NAME,
    val pv: String = MEDIA_PLAYER_VERSION,
    val param1: String = "",
    val param2: String = "",
    val param3: String = "",
    val param4: String = "",
    val param5: String = "",
) {
    /**
     * These are the known values for type; the constructor accepts any String, so they are not
     * enforced.
     */
    companion object {
        const val TYPE_LOADING = "loading"

        const val TYPE_BUFFER = "buffer"

        const val TYPE_STALLING = "stalling"

        const val TYPE_ERROR = "error"
    }
}
