/*
 * Wraps a value in dp: dp() returns it unchanged, and px() scales it by density, so 10 dp at
 * density 2.0 gives 20.
 */
package net.torlevo.android.player.sdk.foundation.graphics

/**
 * 设备像素包装类。
 */
data class DevicePixels(val value: Int) {

    /**
     * 以设备独立像素（dp）表示的数值。
     */
    fun dp(): Int {
        return value
    }

    /**
     * 以图形像素（px）表示的数值。
     */
    fun px(): Int {
        return dp2px(value.toFloat())
    }

}
