/*
 * Forwards its varargs to the standard library listOf by spreading the array.
 */
package net.torlevo.android.player.sdk.foundation.collections

fun <T> listOf(vararg values: T): List<T> {
    return kotlin.collections.listOf(*values)
}
