/*
 * Both listener lists are copy-on-write, so set may run while other threads add listeners.
 */
package net.torlevo.android.player.sdk.foundation.lang

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 可变引用：每次 [set] 先执行并清空 [onMutateOnce] 登记的回调，再通知 [onMutate] 的回调
 */
class MutableValue<T> {

    @Volatile
    var current: T? = null
        private set

    private val mutateListeners = CopyOnWriteArrayList<(T?) -> Unit>()

    private val mutateOnceListeners = CopyOnWriteArrayList<() -> Unit>()

    fun set(value: T?) {
        current = value
        // The once-listeners are snapshotted and removed before they run. A listener that
        // registers a new once-listener therefore leaves it for the next set rather than running
        // it now.
        val once = mutateOnceListeners.toList()
        mutateOnceListeners.removeAll(once)
        once.forEach { it() }
        mutateListeners.forEach { it(value) }
    }

    /**
     * 每次赋值（包括 null）后回调新值
     */
    fun onMutate(listener: (T?) -> Unit) {
        mutateListeners.add(listener)
    }

    /**
     * 下一次赋值时回调一次
     */
    fun onMutateOnce(listener: () -> Unit) {
        mutateOnceListeners.add(listener)
    }
}
