/*
 * Helpers around kotlin.Result: one rethrows a stored failure through a mapper, and the other
 * reruns a suspend block with fixed back-off delays until it succeeds or the delays run out.
 */
package net.torlevo.android.player.sdk.foundation.lang

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen

/**
 * 获取结果，可以处理异常
 */
fun <T> Result<T>.getOrThrow(mapper: (Throwable) -> Throwable): T {
    // The failure is passed through the mapper before it is thrown. Only a successful result
    // reaches the return below.
    exceptionOrNull()?.also { throw mapper(it) }
    @Suppress("UNCHECKED_CAST") // Is null or not null, (T)
    return getOrNull() as T
}

/**
 * 重复执行方法
 *
 * @param backOffDelays
 *
 * 重新执行间隔，长度则重试次数
 */
suspend fun <T> retry(
    backOffDelays: List<Long> = listOf(1000L, 3000L, 7000L),
    runnable: suspend () -> T
): Result<T> {
    return runCatching {
        flow {
            emit(runnable())
        }.retryWhen { _, attempt ->
            if (attempt >= backOffDelays.size) {
                false
            } else {
                // attempt counts from 0, so with the default list a block that keeps failing runs
                // four times, waiting 1, 3 and 7 seconds in between. The last error is then
                // captured by runCatching.
                delay(backOffDelays[attempt.toInt()])
                true
            }
        }.first()
    }
}
