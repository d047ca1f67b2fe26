/*
 * Wraps the remote calls the on-demand video player needs: fetching and decrypting video metadata,
 * downloading encrypted bytes and subtitle text, asking the host app for a play token, reporting
 * QoS, view-log and elog statistics, and reading saved play progress. The mediator is the shared
 * state: it supplies the host's token listener and the current video metadata that the progress
 * lookup depends on. Fetch methods rethrow every failure as a PLVMediaPlayerBusinessException with
 * an error code. Progress lookup instead turns every failure into null.
 */
package net.torlevo.android.player.business.scene.vod.model.datasource

import android.util.Base64

import com.google.gson.JsonObject

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry

import net.torlevo.android.player.business.scene.common.model.api.api_base_network_request
import net.torlevo.android.player.business.scene.common.model.api.api_player_torlevo_net
import net.torlevo.android.player.business.scene.common.model.api.api_prtas_videocc_net
import net.torlevo.android.player.business.scene.common.model.api.api_script_torlevo_net
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVQosEventVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodViewLogVO
import net.torlevo.android.player.business.scene.common.model.api.vo.decrypt
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodElogStatisticsData
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodVideoTokenVO
import net.torlevo.android.player.sdk.foundation.app.ensureNetworkConnected
import net.torlevo.android.player.sdk.foundation.json.decodeFromJson
import net.torlevo.android.player.sdk.foundation.lang.Duration
import net.torlevo.android.player.sdk.foundation.log.logger
import net.torlevo.android.player.sdk.foundation.network.httpdns.PLVMediaPlayerHttpDns

/**
 * Holds no state of its own; everything shared is read through the mediator at call time.
 */
internal class PLVVodMediaNetworkDataSource(private val mediator: PLVVodMediaPlayerDataMediator) {

    /**
     * 获取vid对应的[PLVVodVideoJsonVO]数据
     */
    suspend fun getVideoJson(videoId: String): PLVVodVideoJsonVO? {
        return try {
            // Runs before the request, so a missing connection surfaces as the same
            // ERROR_GET_VIDEO_JSON failure as a bad response.
            ensureNetworkConnected()
            api_player_torlevo_net.getVideoJson(videoId)?.decrypt(videoId)?.also {
                // A key in the decrypted metadata is pushed to the process-wide HttpDns setup
                // before the result is returned, so later requests can use it.
                it.httpDnsKey?.let { httpDnsKey -> PLVMediaPlayerHttpDns.setHttpDnsKey(httpDnsKey) }
            }
        } catch (throwable: Throwable) {
            throw PLVMediaPlayerBusinessException(PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON, cause = throwable)
        }

    }

    /**
     * 获取加密的字节数据
     */
    suspend fun getPdxBytes(url: String): ByteArray? {
        return try {
            val bodyVO = api_base_network_request.get(url).string().decodeFromJson<JsonObject>()
            // The response is a JSON object whose "body" field holds Base64 text; a missing or
            // null field gives null rather than an exception.
            val base64PdxData = bodyVO?.get("body")?.asString ?: return null
            Base64.decode(base64PdxData, Base64.DEFAULT)
        } catch (throwable: Throwable) {
            throw PLVMediaPlayerBusinessException(PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_PDX, cause = throwable)
        }
    }

    /**
     * 获取字幕srt的元数据
     */
    suspend fun getSubtitleSrtRawString(url: String): String {
        return try {
            api_base_network_request.get(url).string()
        } catch (throwable: Throwable) {
            // Uses the same error code as the metadata fetch, told apart only by its message.
            throw PLVMediaPlayerBusinessException(PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON, "get subtitle srt raw string error", throwable)
        }
    }

    /**
     * 获取视频使用的Token
     */
    @Throws(InterruptedException::class, PLVMediaPlayerBusinessException::class)
    suspend fun getVideoToken(mediaResource: PLVVodMediaResource): PLVVodVideoTokenVO {
        // Without a registered token listener there is no way to get a token, so the call fails at
        // once instead of suspending.
        val tokenRequestListener = mediator.businessListenerRegistry?.vodTokenRequestListener ?: throw PLVMediaPlayerBusinessException(
            PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_TOKEN, "request video token, but listener is null"
        )
        // Suspends until the host calls the callback. Calling it twice makes resume throw
        // IllegalStateException, and never calling it leaves the caller suspended.
        return suspendCoroutine { continuation ->
            tokenRequestListener.onRequestToken(mediaResource) { videoToken -> continuation.resume(videoToken) }
        }
    }

    suspend fun sendQosEvent(qosEventVO: PLVQosEventVO) {
        qosEventVO.apply {
            // Inside apply the arguments are read from the VO; pn and pv map to playerName and
            // playerVersion.
            api_prtas_videocc_net.sendQosEvent(
                playId = playId,
                userId = userId,
                videoId = videoId,
                channelId = channelId,
                time = time,
                timeBusiness = timeBusiness,
                timePlayer = timePlayer,
                error = error,
                type = type,
                domain = domain,
                sessionId = sessionId,
                playerName = pn,
                playerVersion = pv,
                param1 = param1,
                param2 = param2,
                param3 = param3,
                param4 = param4,
                param5 = param5
            )
        }
    }

    suspend fun sendViewLog(viewLogVO: PLVVodViewLogVO) {
        viewLogVO.apply {
            api_prtas_videocc_net.sendVodViewLog(toQueryMap())
        }
    }

    suspend fun sendElog(elogData: PLVVodElogStatisticsData) {
        // retry(2) re-runs the sender on any exception, so there are at most three attempts before
        // the last exception reaches the caller.
        flow { VodElogSender(elogData)(this) }.retry(2) { true }.collect()
    }

    suspend fun getPlayProgress(mediaResource: PLVVodMediaResource): Long? {
        return try {
            val videoJSON = requireNotNull(mediator.currentVideoJson?.value)
            // Progress is only looked up when the current metadata has keep_play set to 1;
            // otherwise require throws and the method returns null.
            require(videoJSON.keep_play == 1) { "VideoJson not support keep play." }
            // The pool id is the text before the first underscore, so "abc_1" gives "abc"; an id
            // without an underscore is used whole.
            val videoPoolId = mediaResource.videoId.substringBefore("_")
            val viewerId = mediaResource.viewerParam.viewerId
            // A reply that takes longer than 3000 ms throws a timeout exception, which the catch
            // below turns into null.
            val response = withTimeout(Duration.seconds(3).toMillis()) {
                api_script_torlevo_net.getPlayProgress(videoPoolId, viewerId)?.cts
            }
            requireNotNull(response) { "Response is null, videoPoolId $videoPoolId, viewerId $viewerId" }
            // cts is in seconds, so a reply of 12 becomes 12000 ms.
            Duration.seconds(response).toMillis()
        } catch (e: Throwable) {
            // Any failure, whether missing metadata, keep_play unset, timeout or a null reply, is
            // only logged, and the caller gets null.
            logger.info(TAG, "getPlayProgress return null", throwable = e)
            null
        }
    }

    companion object {
        private const val TAG = "PLVVodMediaNetworkDataSource"
    }

}
