/*
 * Sends one VOD playback statistics record to the Elog endpoint and emits the raw response body
 * into a flow collector, so an instance can act as a flow builder block.
 */
package net.torlevo.android.player.business.scene.vod.model.datasource

import kotlinx.coroutines.flow.FlowCollector

import net.torlevo.android.player.business.scene.common.builds.MEDIA_PLAYER_VERSION
import net.torlevo.android.player.business.scene.common.model.api.ELOG_LTYPE_ANDROID_VOD
import net.torlevo.android.player.business.scene.common.model.api.api_elog_torlevo_net
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodElogStatisticsData
import net.torlevo.android.player.sdk.foundation.json.encodeToJson
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignatureHandler

import okhttp3.ResponseBody

/**
 * 点播数据上报流发射器
 *
 * 负责将点播播放统计数据通过 Elog API 发送到服务器
 *
 * @property data 需要上报的点播播放统计数据
 * @see PLVVodElogStatisticsData
 */
internal class VodElogSender(
    private val data: PLVVodElogStatisticsData
) {

    suspend operator fun invoke(collector: FlowCollector<ResponseBody>) {
        // The record is encoded to JSON as the payload, and the timestamp is read at call time in
        // epoch milliseconds.
        val response = api_elog_torlevo_net.sendVodElog(
            RequestSignatureHandler.constantKey("YOUR_SIGNATURE_KEY"),
            MEDIA_PLAYER_VERSION,
            data.userId2 ?: "",
            data.encodeToJson(),
            ELOG_LTYPE_ANDROID_VOD,
            System.currentTimeMillis()
        )
        // Emits exactly once per invocation; if the request throws, nothing is emitted and the
        // exception reaches the flow's collector.
        collector.emit(response)
    }
}
