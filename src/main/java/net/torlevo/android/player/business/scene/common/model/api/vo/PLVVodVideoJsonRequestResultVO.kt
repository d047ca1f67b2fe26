/*
 * Wraps the encrypted video JSON response and turns its body into a PLVVodVideoJsonVO, from whose
 * raw fields the remaining extensions derive player decisions. decrypt must run first, since every
 * other extension reads the decoded object. videoType is the hub that the file size lookup and the
 * token and VRM checks all branch on. The teaser helpers prefer the player sub-object's value and
 * fall back to the top-level field.
 */
package net.torlevo.android.player.business.scene.common.model.api.vo

import android.util.Base64
import com.google.gson.reflect.TypeToken
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.sdk.foundation.data.decodeBase64
import net.torlevo.android.player.sdk.foundation.data.decryptAES
import net.torlevo.android.player.sdk.foundation.data.md5
import net.torlevo.android.player.sdk.foundation.json.decodeFromJson
import net.torlevo.android.player.sdk.foundation.lang.Duration

/**
 * torlevo video json server return parameters
 */
data class PLVVodVideoJsonRequestResultVO(
    val code: Int?,
    val status: String?,
    val body: String?,
) {
    override fun toString() = StringBuilder("PLVVodVideoJsonRequestResultVO(")
        .append("code=").append(code)
        .append(", status=").append(status)
        .append(", body=").append(body)
        .append(')')
        .toString()
}

internal fun PLVVodVideoJsonRequestResultVO.decrypt(
    videoId: String
): PLVVodVideoJsonVO? {
    val encryptString = body ?: return null
    // Splits md5(videoId) into its first and second 16 characters, which become the two key
    // arguments of decryptAES; a null decrypt result ends with null.
    val keys = md5(videoId).let { Pair(it.substring(0, 16), it.substring(16, 32)) }
    val decryptedBody = decryptAES(encryptString, keys.first, keys.second)
        ?.let { String(it, charset("UTF-8")) }
        ?: return null
    // The decrypted text is itself Base64, so it is decoded before JSON parsing.
    return decryptedBody.decodeBase64(Base64.DEFAULT).decodeFromJson<PLVVodVideoJsonVO>()
}

// region JSON 字段便利

/**
 * 是否不支持MediaCodec解码
 */
fun PLVVodVideoJsonVO.isNotSupportMediaCodec(): Boolean {
    return this.hlsPrivate == 2
}

/**
 * 根据视频类型获取对应码率的大小
 */
fun PLVVodVideoJsonVO.fileSizeMatchVideoType(bitRate: PLVMediaBitRate): Long {
    return when (videoType) {
        // Looked up by bitRate.index; an index past the list end, or a missing list, gives 0.
        PLVVodVideoType.MP4       -> filesize?.getOrNull(bitRate.index) ?: 0L
        PLVVodVideoType.SOURCE    -> source_filesize ?: 0L
        PLVVodVideoType.UNENCRYPTED_M3U8,
        PLVVodVideoType.ENCRYPTED_M3U8,
        -> (tsfilesize ?: filesize)?.getOrNull(bitRate.index) ?: 0L
    }
}

/**
 * 获取媒体文件类型
 */
val PLVVodVideoJsonVO.videoType: PLVVodVideoType
    get() {
        // Order matters, because keepsource "1" beats everything. For example, seed 1 with fullmp4
        // "0" gives ENCRYPTED_M3U8, while seed null with fullmp4 null falls through to MP4.
        return if (keepsource == "1") {
            PLVVodVideoType.SOURCE
        } else if (seed == 0 && fullmp4 != "1") {
            PLVVodVideoType.MP4
        } else if (seed == 0 && fullmp4 == "1") {
            PLVVodVideoType.UNENCRYPTED_M3U8
        } else if (seed == 1 || fullmp4 == "1") {
            PLVVodVideoType.ENCRYPTED_M3U8
        } else {
            PLVVodVideoType.MP4
        }
    }

/**
 * 是否不允许ts切片的httpDns解析
 */
fun PLVVodVideoJsonVO.isNotAllowHttpDns(): Boolean {
    return httpDns == 0 || hls302 == "1"
}

/**
 * 获取 cdn 类型列表
 */
val PLVVodVideoJsonVO.cdnTypeList: List<String>
    get() {
        // For example, "a,,b" gives [a, b]. Items are not trimmed, and a null string gives an
        // empty list.
        return cdn_types?.split(",")?.filterNot { it.isBlank() } ?: emptyList()
    }

/**
 * 获取 ts cdn 列表
 */
val PLVVodVideoJsonVO.tsCdnList: List<String>
    get() {
        return tsCdns?.split(",")?.filterNot { it.isBlank() } ?: emptyList()
    }

/**
 * 计算视频生成预览图的间隔
 */
val PLVVodVideoJsonVO.progressImageInterval: Duration
    get() {
        val durationSeconds = this@progressImageInterval.durationSeconds
        // For example, 240 s gives 3 s, 241 s gives 5 s and 601 s gives 15 s.
        return when {
            durationSeconds <= 1 * 60 -> Duration.seconds(2)   // 1分钟以内
            durationSeconds <= 4 * 60 -> Duration.seconds(3)   // 1-4分钟
            durationSeconds <= 10 * 60 -> Duration.seconds(5)  // 4-10分钟
            else ->                      Duration.seconds(15)
        }
    }

/**
 * 视频是否需要token握手
 */
fun PLVVodVideoJsonVO.isNeedVideoToken(): Boolean {
    return videoType == PLVVodVideoType.ENCRYPTED_M3U8
}

/**
 * 视频是否vrm加密
 */
fun PLVVodVideoJsonVO.isVrmEncrypted(): Boolean {
    // A null hlsPrivate counts as 0, so only a positive value marks VRM on an encrypted m3u8.
    return videoType == PLVVodVideoType.ENCRYPTED_M3U8 && (hlsPrivate ?: 0) > 0
}

/**
 * 视频是否支持纯音频播放模式
 */
fun PLVVodVideoJsonVO.isSupportAudioOnlyMode(): Boolean {
    return aac_link != null
}

/**
 * 是否显示片头广告
 */
fun PLVVodVideoJsonVO.isShowHeadTeaser() : Boolean {
    return player?.teaser_show == 1 || teaser_show == 1
}

/**
 * 片头广告视频链接
 */
fun PLVVodVideoJsonVO.headTeaserUrl() : String? {
    return player?.teaser_url ?: teaser_url
}

/**
 * 片头广告展示时长
 */
fun PLVVodVideoJsonVO.headTeaserTime() : Duration {
    // The player value is chosen before parsing, so a non-numeric player value gives 0 even if the
    // top-level one is numeric.
    return Duration.seconds((player?.teaser_time ?: teaser_time)?.toIntOrNull() ?: 0)
}

/**
 * 是否显示片尾广告
 */
fun PLVVodVideoJsonVO.isShowTailTeaser() : Boolean {
    return this.player?.tail_show == 1 || this.tail_show == 1
}

/**
 * 片尾广告视频链接
 */
fun PLVVodVideoJsonVO.tailTeaserUrl() : String? {
    return this.player?.tail_url ?: this.tail_url
}

/**
 * 片尾广告展示时长
 */
fun PLVVodVideoJsonVO.tailTeaserTime() : Duration {
    return Duration.seconds((player?.tail_time ?: tail_time)?.toIntOrNull() ?: 0)
}

// endregion
