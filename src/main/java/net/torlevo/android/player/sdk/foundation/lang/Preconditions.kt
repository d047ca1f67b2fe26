/*
 * Converts a nullable value to a non-null one, or throws NullPointerException with the given
 * message when it is null.
 */
package net.torlevo.android.player.sdk.foundation.lang

/**
 * 需求不为空，其实就是让某个变量再空安全距离，可以使用 [checkNotNull] 抛出不为Null的异常
 *
 */
fun <T> requireNotNull(value: T?, msg: String = "Require not match"): T {
    if (value == null) {
        throw NullPointerException(msg)
    }
    return value
}

/**
 * 需求不为空，其实就是让某个变量再空安全距离，可以使用 [checkNotNull] 抛出不为Null的异常
 *
 */
fun <T> requireNotNull(value: T?): T {
    // Delegates with the same default text, so both overloads throw an identical message.
    return requireNotNull(value, "Require not match")
}
