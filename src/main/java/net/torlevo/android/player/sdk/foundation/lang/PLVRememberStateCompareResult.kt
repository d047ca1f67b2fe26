package net.torlevo.android.player.sdk.foundation.lang

/**
 * 一个用于比较状态的结果类。
 *
 * @param oldState 旧状态。
 * @param newState 新状态。
 * @param equal 旧状态和新状态是否相等。
 */
data class PLVRememberStateCompareResult(
    val oldState: List<Any?>,
    val newState: List<Any?>,
    val equal: Boolean
) {
    /**
     * 如果状态相等，则执行回调。
     *
     * @param consumer 状态相等时执行的回调。
     *
     * @return 本类实例。
     */
    fun ifEquals(consumer: (PLVRememberStateCompareResult) -> Unit): PLVRememberStateCompareResult {
        if (equal) {
            consumer(this)
        }
        // Returns this so ifEquals and ifNotEquals can be chained; exactly one of the two runs.
        return this
    }

    /**
     * 如果状态不相等，则执行回调。
     *
     * @param consumer 状态不相等时执行的回调。
     *
     * @return 本类实例。
     */
    fun ifNotEquals(consumer: (PLVRememberStateCompareResult) -> Unit): PLVRememberStateCompareResult {
        if (!equal) {
            consumer(this)
        }
        return this
    }
}
