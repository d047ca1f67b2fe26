package com.easefun.polyvsdk.qos.loading

/**
 * 视频加载过程中的耗时事件
 *
 * @param type 事件的类型
 * @param startTime 事件的开始时间，单位为毫秒
 * @param endTime 事件的结束时间，单位为毫秒
 */
data class PLVQosLoadingTraceEvent(
    val type: PLVQosLoadingTraceEventType,
    var startTime: Long = 0,
    var endTime: Long = 0
) {

    /**
     * An unrecorded event (endTime 0) or a clock moving back gives 0, not a negative value.
     */
    fun getDuration(): Long {
        return (endTime - startTime).coerceAtLeast(0)
    }

}
