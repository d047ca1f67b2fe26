/*
 * Length of time kept in milliseconds and built only through the companion factories. Each factory
 * converts its unit to milliseconds with Long arithmetic.
 */
package net.torlevo.android.player.sdk.foundation.lang

/**
 * 时间长度，以毫秒保存
 *
 * @param value 毫秒数
 */
class Duration private constructor(val value: Long) : Comparable<Duration> {

    val inWholeMilliseconds: Long
        get() = value

    fun toMillis(): Long = value

    /**
     * Integer division truncates, so 1999 ms gives 1 second.
     */
    fun toSeconds(): Long = value / 1000

    operator fun minus(other: Duration): Duration = Duration(value - other.value)

    override fun compareTo(other: Duration): Int = value.compareTo(other.value)

    override fun equals(other: Any?): Boolean = other is Duration && other.value == value

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = "${value}ms"

    companion object {
        @JvmStatic
        fun millis(millis: Number): Duration = Duration(millis.toLong())

        /**
         * Number.toLong() truncates before the multiply, so seconds(1.5) is 1000 ms, not 1500.
         */
        @JvmStatic
        fun seconds(seconds: Number): Duration = Duration(seconds.toLong() * 1000)

        @JvmStatic
        fun minutes(minutes: Number): Duration = Duration(minutes.toLong() * 60 * 1000)

        @JvmStatic
        fun hours(hours: Number): Duration = Duration(hours.toLong() * 60 * 60 * 1000)

        @JvmStatic
        fun days(days: Number): Duration = Duration(days.toLong() * 24 * 60 * 60 * 1000)
    }
}
