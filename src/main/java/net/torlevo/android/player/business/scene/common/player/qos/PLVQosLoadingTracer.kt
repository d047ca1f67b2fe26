/*
 * Times loading steps and sums them by category. startEvent only stamps a start time and stores
 * nothing. endEvent stamps the end time and files the event under its type, so an event that is
 * never ended is never counted. calculateDuration merges overlapping intervals across all types in
 * a category.
 */
package net.torlevo.android.player.business.scene.common.player.qos

/**
 * 播放等待性能记录器。
 *
 * 注意该类不具备线程安全特性。
 */
class PLVQosLoadingTracer {

    private val eventsByType = mutableMapOf<PLVQosLoadingTraceEventType, MutableList<PLVQosLoadingTraceEvent>>()

    fun startEvent(event: PLVQosLoadingTraceEventType): PLVQosLoadingTraceEvent {
        return PLVQosLoadingTraceEvent(event, System.currentTimeMillis())
    }

    /**
     * 结束事件，即记录这个事件结束的时间。
     */
    fun endEvent(event: PLVQosLoadingTraceEvent) {
        event.endTime = System.currentTimeMillis()
        val eventList = eventsByType.getOrPut(event.type) { mutableListOf() }
        eventList.add(event)
        // Drops the oldest entries so each type keeps at most maxCountTimes events; for example,
        // LIVE_GET_VIDEO_BY_VID ended three times keeps only its last two.
        while (eventList.size > event.type.maxCountTimes) {
            eventList.removeAt(0)
        }
    }

    /**
     * 返回具备同一分类的总事件耗时。
     *
     * 注意，会将同分类的不同事件进行合并；同时同分类的相同事件会所记录的时间段进行合并。
     * 但是使用此方法后并不会改变存储的原始事件数据；再次调用会基于原始事件数据进行重新计算。
     *
     * 合并重叠的事件区间，可避免重叠部分被重复计入总时间。
     *
     * @param category 用于筛选和计算的事件分类
     */
    fun calculateDuration(category: PLVQosLoadingTraceEventCategory): Long {
        // Example: the intervals 0–100, 50–150 and 200–250 merge into 0–150 and 200–250, giving
        // 200 ms. Merging works on copies, so stored events are not changed. Any exception returns
        // 0.
        return runCatching {
            eventsByType
                .filterKeys { it.category == category }
                .flatMap { it.value }
                .sortedBy { it.startTime }
                .fold(mutableListOf<PLVQosLoadingTraceEvent>()) { acc, event ->
                    if (acc.isNotEmpty() && acc.last().endTime >= event.startTime) {
                        // 有重叠部分则合并
                        acc.last().endTime = acc.last().endTime.coerceAtLeast(event.endTime)
                    } else {
                        // 没有重叠部分直接添加
                        acc.add(event.copy())
                    }
                    acc
                }
                .sumOf { it.duration }
        }.getOrDefault(0L)
    }
}
