/*
 * Holds one playback view-log record and turns it into a flat map of query parameters. toQueryMap
 * writes each field under a short key and Base64-encodes href, viewer id, avatar and the custom
 * params. It adds an MD5 signature over selected fields, then drops every entry whose value is
 * null. Engagement keys are added only when engagementEnable is true.
 */
package net.torlevo.android.player.business.scene.common.model.api.vo

import net.torlevo.android.player.sdk.foundation.data.encodeBase64
import net.torlevo.android.player.sdk.foundation.data.md5

data class PLVVodViewLogVO(
    val playId: String,
    val userId: String,
    val videoId: String,
    val flow: Long,
    val playDuration: Long,
    val stayDuration: Long,
    val currentTimestamp: Long,
    val duration: Long,
    val cataid: Long,
    val href: String,
    val playerName: String,
    val playerVersion: String,
    val viewerId: String? = null,
    val viewerAvatar: String? = null,
    val keepPlay: Int? = 0,
    val param1: String? = null,
    val param2: String? = null,
    val param3: String? = null,
    val param4: String? = null,
    val param5: String? = null,
    val appId: String? = null,
    val ute: String? = null,
    val engagementEnable: Boolean = false,
    val speed: Float = 1.0f,
    val lastTimestamp: Long = -1,
) {

    /**
     * Copies only non-null entries, so an optional field left null sends no key at all rather than
     * an empty value.
     */
    private fun <K, V> Map<K, V?>.filterNotNull(): Map<K, V> {
        val result = mutableMapOf<K, V>()
        forEach { (key, value) ->
            if (value != null) {
                result[key] = value
            }
        }
        return result
    }

    private val sign: String
        get() {
            // The fields are joined after a fixed prefix with no separators, so changing any of
            // them or their order changes the hash.
            val text = "rtas.net$playId$videoId$flow$playDuration$currentTimestamp"
            return md5(text)
        }

    fun toQueryMap(): Map<String, String> {
        val map = mutableMapOf<String, String?>()
        map["pid"] = playId
        map["uid"] = userId
        map["vid"] = videoId
        map["flow"] = flow.toString()
        map["pd"] = playDuration.toString()
        map["sd"] = stayDuration.toString()
        map["cts"] = currentTimestamp.toString()
        map["duration"] = duration.toString()
        map["cataid"] = cataid.toString()
        map["href"] = href.encodeBase64()
        map["pn"] = playerName
        map["pv"] = playerVersion
        map["sign"] = sign
        map["sid"] = viewerId?.encodeBase64()
        // keepPlay defaults to 0, so "kp" is sent as "0" unless it is set to null.
        map["kp"] = keepPlay?.toString()

        map["param1"] = param1?.encodeBase64()
        map["param2"] = param2?.encodeBase64()
        map["param3"] = param3?.encodeBase64()
        map["param4"] = param4?.encodeBase64()
        map["param5"] = param5?.encodeBase64()
        map["appId"] = appId
        map["ute"] = ute
        map["viewerAvatar"] = viewerAvatar?.encodeBase64()
        // 观看成效
        if (engagementEnable) {
            map["eg"] = "1"
            // Float text keeps a decimal point: the default gives "1.0" and 1.5f gives "1.5".
            map["sp"] = speed.toString()
            // lastTimestamp defaults to -1, so "pcts" is left out unless a non-negative value is
            // given; for example, 0 is sent as "0".
            if (lastTimestamp >= 0) {
                map["pcts"] = lastTimestamp.toString()
            }
        }

        return map.filterNotNull()
    }

}
