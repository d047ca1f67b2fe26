/*
 * Wraps a value in px: px() returns it unchanged, and dp() divides it by density via px2dp, giving
 * 0 without an application context.
 */
package net.torlevo.android.player.sdk.foundation.graphics

/**
 * 像素包装类。
 */
data class Pixels(val value: Int) {

    /**
     * 以设备独立像素（dp）表示的数值。
     */
    fun dp(): Int {
        return px2dp(value.toFloat())
    }

    /**
     * 以图形像素（px）表示的数值。
     */
    fun px(): Int {
        return value
    }

}
