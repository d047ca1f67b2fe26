/*
 * Keeps a process-wide application Context and two activity counters, and answers whether the app
 * is in the foreground. The context is resolved lazily: the first read of applicationContext that
 * finds it null falls back to reflection on android.app.ActivityThread and caches any non-null
 * result. The foreground check then uses that context with ActivityManager.
 */
package net.torlevo.android.player.sdk.foundation.app

import android.app.ActivityManager
import android.content.Context
import kotlin.jvm.JvmStatic

/**
 * <pre>
 * 描述：Application上下文
 * </pre>
 */
object PLVApplicationContext {

    /**
     * The setters are internal, so only code in this module can change the counters; no code in
     * this file changes them.
     */
    @JvmStatic
    var startedActivitiesCount: Int = 0
        internal set

    @JvmStatic
    var resumedActivitiesCount: Int = 0
        internal set

    @JvmStatic
    var applicationContext: Context? = null
        /**
         * The getter gets a JVM name of its own so that it does not clash with the explicit
         * getApplicationContext() below.
         */
        @JvmName("currentApplicationContext")
        get() {
            // A failed reflection returns null and leaves the field null, so the next read tries
            // again.
            if (field == null) {
                field = reflectApplicationContext()
            }
            return field
        }

    @JvmStatic
    fun getApplicationContext(): Context? = applicationContext

    /**
     * Returns an empty string when no context is available.
     */
    @JvmStatic
    fun getString(resId: Int, vararg args: Any): String =
        applicationContext?.getString(resId, *args) ?: ""

    /**
     * 是否在后台
     */
    @JvmStatic
    fun isBackground(): Boolean {
        // Also true when no context or process list is available, because isForeground then
        // returns false.
        return !isForeground()
    }

    /**
     * 是否在前台
     */
    @JvmStatic
    fun isForeground(): Boolean {
        val context = applicationContext ?: return false
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return false
        val runningAppProcesses = am.runningAppProcesses
        if (runningAppProcesses == null || runningAppProcesses.size == 0) return false
        if (!runningAppProcesses.isEmpty()) {
            for (appProcessInfo in runningAppProcesses) {
                // Only a process at foreground importance whose name equals the package name
                // counts, so an app process with a different name does not.
                if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    appProcessInfo.processName == context.packageName
                ) {
                    return true
                }
            }
        }
        return false
    }

    private fun reflectApplicationContext(): Context? {
        // runCatching catches any exception from the reflective lookups or invocations and turns
        // it into null.
        return runCatching {
            val activityThreadClazz = Class.forName("android.app.ActivityThread")
            val activityThread = activityThreadClazz
                .getMethod("currentActivityThread")
                .invoke(null)
            val application = activityThreadClazz
                .getMethod("getApplication")
                .invoke(activityThread)
            application as? Context
        }.getOrNull()
    }

}
