package net.torlevo.android.player.sdk.foundation.lang

import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow

/**
 * 计时器类，继承自MutableEvent。
 *
 * @param name 计时器的名称，默认为"Timer"。
 * @param initDelay 初次启动的延迟时间，默认为0秒。
 * @param interval 每次计时的间隔时间。
 */
class PLVTimer(
    name: String = "Timer",
    initDelay: Duration = Duration.seconds(0),
    interval: Duration
) : MutableEvent<Long>() {

    private val timer: Timer

    private var count = 0L

    init {
        val delayMillis = initDelay.toMillis()
        val intervalMillis = interval.toMillis()
        // The timer thread is non-daemon; it keeps running until cancel() is called.
        timer = Timer(name, false).apply {
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    // Runs on the timer thread, so observers are notified off the main thread; the
                    // first tick emits 1.
                    count++
                    value = count
                }
            }, delayMillis, intervalMillis)
        }
    }

    /**
     * 取消计时器。
     */
    fun cancel() {
        // Stops further ticks before the observers are disposed; a tick already running may still
        // emit once.
        timer.cancel()
        disposeAll()
    }

}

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
