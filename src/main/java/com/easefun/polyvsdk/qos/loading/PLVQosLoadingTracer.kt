/*
 * Times loading steps. createEvent stamps a start time, and recordEvent stamps the end time and
 * files the event under its type, keeping only the newest maxCountTimes per type. getTotalDuration
 * then merges overlapping spans within one category and sums their lengths.
 */
package com.easefun.polyvsdk.qos.loading

import kotlin.math.max

/**
 * 记录加载过程中每个耗时事件
 */
class PLVQosLoadingTracer {

    /**
     * Insertion-ordered map whose lists run oldest first, so trimming from index 0 drops the
     * oldest.
     */
    private val eventsByType = linkedMapOf<PLVQosLoadingTraceEventType, MutableList<PLVQosLoadingTraceEvent>>()

    fun createEvent(event: PLVQosLoadingTraceEventType): PLVQosLoadingTraceEvent {
        return PLVQosLoadingTraceEvent(event, startTime = System.currentTimeMillis())
    }

    fun recordEvent(event: PLVQosLoadingTraceEvent) {
        event.endTime = System.currentTimeMillis()
        eventsByType.getOrPut(event.type) { mutableListOf() }
            .apply { add(event) }
            .apply {
                // 超过限制的最大数量需要清除列表最前的元素
                while (size > event.type.maxCountTimes) {
                    // With maxCountTimes 1, recording a second event of a type removes the first.
                    removeAt(0)
                }
            }
    }

    /**
     * 获取某个分类下时间片段的总耗时。
     * 若多个事件的耗时时间片段重叠，
     * 则不应该将这些事件的耗时时间简单相加，而应该合并重叠部分后相加。
     *
     * 返回结果：合并重叠部分后的时间片段总长度 [mergeIntersectionThenSum]，出错时返回 0。
     */
    fun getTotalDuration(category: PLVQosLoadingTraceEventCategory): Long {
        return runCatching {
            eventsByType.filterTo(linkedMapOf()) { it.key.category == category }
                .values
                .flatten()
                .sortedBy { it.startTime }
                .mergeIntersectionThenSum()
        }.getOrDefault(0)
    }

    /**
     * 合并时间戳的多个片段后，求总长度，片段需按开始时间排序。
     * 合并是指比如两个片段：
     *   A [startTime, endTime]: 1 ~ 2
     *   B [startTime, endTime]: 2 ~ 3
     * 合并后即得到 C [startTime, endTime]: 1 ~ 3
     *
     * 若无重叠，则片段长度相加。
     * 空列表返回 0。
     *
     * @return 合并后的片段的总长度
     */
    private fun Iterable<PLVQosLoadingTraceEvent>.mergeIntersectionThenSum(): Long {
        val result = mutableListOf<PLVQosLoadingTraceEvent>()
        forEach {
            // Example: spans 1~4 and 3~5 overlap (4 >= 3) and merge into 1~5, while a later 6~7
            // starts a new span, giving a total of 4 + 1 = 5.
            if (result.isNotEmpty() && result.last().endTime >= it.startTime) {
                result.last().endTime = max(result.last().endTime, it.endTime)
            } else {
                // Copies so that extending endTime never alters the recorded events.
                result += it.copy()
            }
        }
        return result.sumOfLong { it.getDuration() }
    }

    private inline fun <T> Iterable<T>.sumOfLong(selector: (T) -> Long): Long {
        var sum = 0L
        for (element in this) {
            sum += selector(element)
        }
        return sum
    }

}
