/*
 * Unit and screen helpers built on the application context: Int.dp() and Int.px() wrap values,
 * px2dp and dp2px convert them by display density, and the rest read the real screen size and
 * orientation or request an orientation. Without an application context, conversions return 0,
 * sizes return 0 px and both orientation checks return false.
 */
package net.torlevo.android.player.sdk.foundation.graphics

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Point
import android.view.WindowManager

import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext

/**
 * 将 Int 类型包装成设备像素（DP）。
 */
fun Int.dp(): DevicePixels {
    return DevicePixels(this)
}

/**
 * 将 Int 类型包装成图形像素（PX）。
 */
fun Int.px(): Pixels {
    return Pixels(this)
}

/**
 * 将以像素（px）为单位的数值转换成以设备像素（dp）为单位的数值。
 */
fun px2dp(value: Float): Int {
    val metrics = PLVApplicationContext.getApplicationContext()?.resources?.displayMetrics
        ?: return 0
    // Adding 0.5 before truncating rounds positive values to the nearest whole number: 25 px at
    // density 2.0 gives 12.5 + 0.5, so 13 dp.
    return (value / metrics.density + 0.5f).toInt()
}

/**
 * 将以设备像素（dp）为单位的数值转换成以像素（px）为单位的数值。
 */
fun dp2px(value: Float): Int {
    val metrics = PLVApplicationContext.getApplicationContext()?.resources?.displayMetrics
        ?: return 0
    // Example: 10.3 dp at density 1.5 gives 15.45 + 0.5 = 15.95, truncated to 15 px.
    return (metrics.density * value + 0.5f).toInt()
}

/**
 * 屏幕高度。
 */
fun getScreenHeight(): Pixels {
    val windowManager = PLVApplicationContext.getApplicationContext()
        ?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    val display = windowManager?.defaultDisplay
    val point = Point()
    // getRealSize measures the whole display, system bars included; with no display the Point
    // stays at 0.
    display?.getRealSize(point)
    return point.y.px()
}

/**
 * 屏幕宽度。
 */
fun getScreenWidth(): Pixels {
    val windowManager = PLVApplicationContext.getApplicationContext()
        ?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    val display = windowManager?.defaultDisplay
    val point = Point()
    display?.getRealSize(point)
    return point.x.px()
}

/**
 * 是否横屏。
 */
@JvmOverloads
fun isLandscape(context: Context? = PLVApplicationContext.getApplicationContext()): Boolean {
    // A null context or an undefined orientation makes both checks false, so isPortrait is not
    // simply the negation of isLandscape.
    return context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
}

/**
 * 是否竖屏。
 */
@JvmOverloads
fun isPortrait(context: Context? = PLVApplicationContext.getApplicationContext()): Boolean {
    return context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
}

/**
 * 设置成横屏。
 */
fun setLandscape(activity: Activity) {
    // Locks the activity to landscape regardless of sensor rotation until another orientation is
    // requested.
    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
}

/**
 * 设置成竖屏。
 */
fun setPortrait(activity: Activity) {
    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}
