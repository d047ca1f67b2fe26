package com.easefun.polyvsdk.qos.loading

/**
 * 事件类型
 *
 * @param category 事件的分类
 * @param maxCountTimes 同类事件最多保留的数量
 */
enum class PLVQosLoadingTraceEventType(
    val category: PLVQosLoadingTraceEventCategory,
    val maxCountTimes: Int
) {
    /**
     * 播放器的耗时
     */
    PLAYER_TIME(PLVQosLoadingTraceEventCategory.TIME, 1),

    /**
     * 请求视频 json 的耗时
     */
    REQUEST_VIDEO_JSON(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 1),

    /**
     * 请求题目的耗时
     */
    REQUEST_QUESTION(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 1),

    /**
     * 请求 token 的耗时
     */
    REQUEST_TOKEN(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 1),

    /**
     * 从开始播放到渲染的耗时
     */
    PLAYER_FROM_START_TO_RENDER(PLVQosLoadingTraceEventCategory.TIME_PLAYER, 1),
}
