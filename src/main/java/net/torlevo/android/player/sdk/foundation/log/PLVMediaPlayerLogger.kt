/*
 * Gives callers one static entry point for logging: the debug, info, warn and error methods each
 * forward to whatever loggerImpl holds when they are called. exception reports a throwable at
 * error level under a fixed tag.
 */
package net.torlevo.android.player.sdk.foundation.log

object PLVMediaPlayerLogger {

    /**
     * Replacing this affects only calls made after the assignment.
     */
    @JvmField
    var loggerImpl: AndroidLoggerImpl = AndroidLoggerImpl

    @JvmStatic
    @JvmOverloads
    fun debug(tag: String, message: String?, throwable: Throwable? = null) {
        loggerImpl.debug(tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, message: String?, throwable: Throwable? = null) {
        loggerImpl.error(tag, message, throwable)
    }

    @JvmStatic
    fun exception(throwable: Throwable?) {
        // A null throwable still logs, with the text "exception occur: null".
        error("PLVMediaPlayerLogger", "exception occur: ${throwable?.message}", throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun info(tag: String, message: String?, throwable: Throwable? = null) {
        loggerImpl.info(tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String, message: String?, throwable: Throwable? = null) {
        loggerImpl.warn(tag, message, throwable)
    }
}
