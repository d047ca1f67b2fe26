package net.torlevo.android.player.business.scene.common.player.qos

/**
 * 业务端等待耗时事件的分类，同分类的事件耗时合并计算。
 */
enum class PLVQosLoadingTraceEventCategory {

    /**
     * 总耗时
     */
    TIME,

    /**
     * 业务耗时
     */
    TIME_BUSINESS,

    /**
     * 播放器耗时
     */
    TIME_PLAYER,
}
