/*
 * Each level forwards to the matching android.util.Log method together with the throwable, if any.
 * A null message becomes an empty string.
 */
package net.torlevo.android.player.sdk.foundation.log

import android.util.Log

/**
 * Writes the player's log to the Android log.
 */
object AndroidLoggerImpl {

    fun debug(tag: String, message: String?, throwable: Throwable? = null) {
        Log.d(tag, message.orEmpty(), throwable)
    }

    fun error(tag: String, message: String?, throwable: Throwable? = null) {
        Log.e(tag, message.orEmpty(), throwable)
    }

    fun info(tag: String, message: String?, throwable: Throwable? = null) {
        Log.i(tag, message.orEmpty(), throwable)
    }

    fun warn(tag: String, message: String?, throwable: Throwable? = null) {
        Log.w(tag, message.orEmpty(), throwable)
    }
}
