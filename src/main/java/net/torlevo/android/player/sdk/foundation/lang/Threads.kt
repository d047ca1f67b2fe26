/*
 * Helpers that run a lambda on the Android main thread or on a chosen coroutine dispatcher,
 * optionally after a delay, by launching a coroutine in GlobalScope; runOnMainThread skips the
 * switch when the caller is already on the main thread.
 */
package net.torlevo.android.player.sdk.foundation.lang

import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *切换线程的工具方法，在主线程中运行runnable中的代码
 */
fun postToMainThread(runnable: () -> Unit) {
    GlobalScope.launch (context = Dispatchers.Main){
        runnable()
    }
}

/**
 *切换线程的工具方法，在主线程中运行runnable中的代码
 */
fun postToMainThread(delay: Duration, runnable: () -> Unit) {
    GlobalScope.launch {
        // The wait happens off the main thread, and only runnable moves to Main.
        delay(delay.toMillis())
        withContext(context = Dispatchers.Main) {
            runnable()
        }
    }
}

/**
 *切换线程的工具方法，在工作线程中运行runnable中的代码
 */
fun postToWorkerThread(
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
    delay: Duration = Duration.millis(0), runnable: () -> Unit
) {
    GlobalScope.launch {
        // A zero or negative delay skips the wait, as with the default Duration.millis(0).
        if (delay.toMillis() > 0)
            delay(delay.toMillis())
        withContext(context = dispatcher) {
            runnable()
        }
    }
}

/**
 *切换线程的工具方法，在工作线程中运行runnable中的代码
 */
fun postToWorkerThread(runnable: () -> Unit) {
    postToWorkerThread(Dispatchers.Default, Duration.millis(0), runnable)
}

fun postToWorkerThread(
    dispatcher: CoroutineDispatcher, runnable: () -> Unit
) {
    postToWorkerThread(dispatcher, Duration.millis(0), runnable)
}

/**
 *当前已在主线程时直接运行runnable，否则切换到主线程运行
 */
fun runOnMainThread(runnable: () -> Unit) {
    // When the threads match, runnable finishes before this call returns.
    if (Thread.currentThread() === Looper.getMainLooper().thread) {
        runnable()
    } else {
        postToMainThread(runnable)
    }
}
