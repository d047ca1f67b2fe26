package net.torlevo.android.player.sdk.foundation.lang

import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.timer
import net.torlevo.android.common.libs.lang.state.MutableEvent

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
        timer = timer(name, false).apply {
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
