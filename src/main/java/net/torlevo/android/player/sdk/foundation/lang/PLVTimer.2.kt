package net.torlevo.android.player.sdk.foundation.lang

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow

/**
 * 获取 只读定时器 数据流
 *
 * @param initDelay     初始化延时
 * @param interval      任务间隔
 */
fun flowTimer(initDelay: Duration = Duration.seconds(0), interval: Duration) = flow {
    // The first tick waits initDelay; with the default of zero it emits as soon as collection
    // starts.
    delay(initDelay.toMillis())
    emit(Unit)
    // The loop never ends by itself, so the flow stops only when its collector is cancelled.
    while (true) {
        // Each delay starts after emit returns, so a slow collector lengthens the period.
        delay(interval.toMillis())
        emit(Unit)
    }
}

// ------------------------------------------------------ partial event jobs

/**
 * 生产 定时器
 *
 * @param initDelay     初始化延时
 * @param interval      任务间隔
 */
fun timer(initDelay: Duration = Duration.seconds(0), interval: Duration, observer: (Long) -> Unit): PLVTimer {
    val timer = PLVTimer(initDelay = initDelay, interval = interval)
    timer.observe(observer)
    return timer
}

/**
 * 生产 定时器
 *
 * @param interval      任务间隔
 */
fun timer(interval: Duration, observer: (Long) -> Unit): PLVTimer {
    return timer(Duration.seconds(0), interval, observer)
}
