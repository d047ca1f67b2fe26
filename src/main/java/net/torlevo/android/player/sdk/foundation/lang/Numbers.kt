/*
 * Formats Float and Double values to a fixed count of decimals, and bounds Double, Float, Int and
 * Long values to a closed range.
 */
package net.torlevo.android.player.sdk.foundation.lang

fun Float.toFixed(n: Int): String {
    require(n >= 0) { "toFixed n must be non-negative, but was $n." }
    // Formats with rounding in the default locale, so 3.14159.toFixed(2) gives "3.14" and the
    // decimal separator may be a comma.
    return String.format("%.${n}f", this)
}

fun Double.toFixed(n: Int): String {
    require(n >= 0) { "toFixed n must be non-negative, but was $n." }
    return String.format("%.${n}f", this)
}

fun Double.clamp(min: Double, max: Double): Double {
    return when {
        // Tests min first, so if min exceeds max the result is min, e.g. 5.0.clamp(10.0, 0.0)
        // returns 10.0; NaN fails both tests and comes back unchanged.
        this < min -> min
        this > max -> max
        else -> this
    }
}

fun Float.clamp(min: Float, max: Float): Float {
    return when {
        this < min -> min
        this > max -> max
        else -> this
    }
}


fun Int.clamp(min: Int, max: Int): Int {
    return when {
        this < min -> min
        this > max -> max
        else -> this
    }
}

fun Long.clamp(min: Long, max: Long): Long {
    return when {
        this < min -> min
        this > max -> max
        else -> this
    }
}
