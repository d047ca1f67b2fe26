package net.torlevo.android.player.core.api.vo

/**
 * 播放器核心的日志等级
 *
 * @property value 交给原生播放器的等级值
 */
enum class PLVMediaPlayerLogLevel(val value: Int) {
    /**
     * value is passed to the native player unchanged.
     */
    LOG_INFO(4),
}
