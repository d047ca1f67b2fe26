/*
 * Adds natural-order max, min and sorted, each collecting all elements first; max and min return
 * null when empty.
 */
package net.torlevo.android.player.sdk.foundation.collections

fun <T : Comparable<T>> PLVSequences<T>.max() = toMutableList().maxOrNull()
fun <T : Comparable<T>> PLVSequences<T>.min() = toMutableList().minOrNull()
fun <T : Comparable<T>> PLVSequences<T>.sorted() = PLVSequences.wrap(toMutableList().sorted())
