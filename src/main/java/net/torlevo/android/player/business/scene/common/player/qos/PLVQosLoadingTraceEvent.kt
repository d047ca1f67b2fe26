package net.torlevo.android.player.business.scene.common.player.qos

/**
 * 业务端等待耗时事件。
 */
data class PLVQosLoadingTraceEvent internal constructor(
    /**
     * 埋点事件类型。
     */
    val type: PLVQosLoadingTraceEventType,
    /**
     * 用 [System.currentTimeMillis] 记录开始。
     */
    internal var startTime: Long = 0,
    /**
     * 用 [System.currentTimeMillis] 记录结束。
     */
    internal var endTime: Long = 0,
) {

    /**
     * 事件耗时，单位为毫秒。
     */
    val duration get() = (endTime - startTime).coerceAtLeast(0)

    /**
     * 是否已记录结束。
     */
    fun isMarkedEnd(): Boolean = endTime != 0L
}
