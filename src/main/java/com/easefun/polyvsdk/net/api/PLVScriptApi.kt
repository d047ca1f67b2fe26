package com.easefun.polyvsdk.net.api

import com.easefun.polyvsdk.net.api.vo.PLVPlayProgressResponseVO
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 脚本服务域名下的接口
 */
interface PLVScriptApi {

    /**
     * 获取视频播放进度
     *
     * @param vid 视频 ID
     * @param viewerId 观看者ID
     * @return 播放进度结果，cts 为上次的播放进度
     */
    @GET("/vod/v1/play-position/get")
    suspend fun fetchPlayProgress(@Query("vid") vid: String, @Query("viewerId") viewerId: String): PLVPlayProgressResponseVO

}
