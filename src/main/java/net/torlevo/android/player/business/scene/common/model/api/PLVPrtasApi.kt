/*
 * Declares GET calls that report playback QoS events and VOD view logs to the stats host. Neither
 * call returns a body, so callers learn of failure only through thrown exceptions.
 */
package net.torlevo.android.player.business.scene.common.model.api

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * sendQosEvent maps each nullable argument to a short query key, and Retrofit omits null query
 * values, so only supplied fields are sent. sendVodViewLog sends every map entry as a query
 * parameter. Both paths begin with a slash, so they resolve from the host root.
 */
interface PLVPrtasApi {

    /**
     * 发送qos事件
     */
    @GET("/qos")
    suspend fun sendQosEvent(
        @Query("pid") playId: String?,
        @Query("uid") userId: String?,
        @Query("vid") videoId: String?,
        @Query("cid") channelId: String?,
        @Query("time") time: Long?,
        @Query("time_business") timeBusiness: Long?,
        @Query("time_player") timePlayer: Long?,
        @Query("error") error: String?,
        @Query("type") type: String?,
        @Query("domain") domain: String?,
        @Query("session_id") sessionId: String?,
        @Query("pn") playerName: String?,// 播放器标识
        @Query("pv") playerVersion: String?,// 播放器版本标识
        @Query("param1") param1: String?,
        @Query("param2") param2: String?,
        @Query("param3") param3: String?,
        @Query("param4") param4: String?,
        @Query("param5") param5: String?
    )

    /**
     * 发送点播观看日志
     *
     * @param params 查询参数
     */
    @GET("/v2/view")
    suspend fun sendVodViewLog(@QueryMap params: Map<String, String>)

}
