/*
 * Models a video-token reply whose Data holds the token with its creation and expiry times, and
 * adds two checks on Data. canUseTo matches the token's videoId against a PLVVodMediaResource.
 * isValid needs a non-null token and an expiredTime strictly beyond now plus 10 seconds, taking
 * expiredTime as epoch milliseconds like System.currentTimeMillis. For example, at now = 1,000,000
 * ms, expiredTime 1,010,001 passes but 1,010,000 fails. The two checks are independent, and
 * passing one says nothing about the other.
 */
package net.torlevo.android.player.business.scene.common.model.api.vo

import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.sdk.foundation.lang.Duration

data class PLVVodVideoTokenRequestResultVO(
    val code: Int?,
    val `data`: Data?,
    val message: String?,
    val status: String?
) {
    /**
     * Follows the same append-per-field pattern as the list reply, so a null data shows as null.
     */
    override fun toString(): String {
        return StringBuilder("PLVVodVideoTokenRequestResultVO(code=")
            .append(code)
            .append(", data=")
            .append(`data`)
            .append(", message=")
            .append(message)
            .append(", status=")
            .append(status)
            .append(')')
            .toString()
    }

    /**
     * Every field is nullable. The extensions below read only token, expiredTime and videoId, so
     * ttl, disposable and the viewer fields play no part in either check.
     */
    data class Data(
        val appId: String?,
        val createdTime: Long?,
        val disposable: Boolean?,
        val expiredTime: Long?,
        val extraParams: String?,
        val token: String?,
        val traceId: String?,
        val ttl: Int?,
        val type: String?,
        val userId: String?,
        val videoId: String?,
        val viewerId: String?,
        val viewerIp: String?,
        val viewerName: String?
    ) {
        override fun toString(): String {
            return "Data(appId=$appId, createdTime=$createdTime, disposable=$disposable, expiredTime=$expiredTime, extraParams=$extraParams, token=$token, traceId=$traceId, ttl=$ttl, type=$type, userId=$userId, videoId=$videoId, viewerId=$viewerId, viewerIp=$viewerIp, viewerName=$viewerName)"
        }
    }
}

/**
 * Uses ==, which compares by value and treats two null ids as equal.
 */
fun PLVVodVideoTokenRequestResultVO.Data.canUseTo(mediaResource: PLVVodMediaResource): Boolean =
    videoId == mediaResource.videoId

// A token is only usable if it stays valid for at least another 10 seconds
fun PLVVodVideoTokenRequestResultVO.Data.isValid(): Boolean =
    token != null &&
            expiredTime != null &&
            expiredTime!! > System.currentTimeMillis() + Duration.seconds(10).toMillis()
