package net.torlevo.android.player.core.api.render

import android.view.View
import kotlin.math.roundToInt

/**
 * The video's size, sample aspect ratio and rotation as a render view was told them, and the size
 * that the view takes for them under its aspect ratio.
 */
internal class PLVMediaPlayerRenderMeasure {
    var videoWidth = 0
    var videoHeight = 0
    var sarNum = 0
    var sarDen = 0
    var rotation = 0
    var aspectRatio = PLVMediaPlayerAspectRatio.FIT_PARENT

    /**
     * FIT_PARENT: the largest frame of the video's display ratio within the space offered. A view
     * turned by 90 or 270 degrees is measured before it is turned, so it fits the turned space.
     * Returns the width and height for setMeasuredDimension.
     */
    fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int): Pair<Int, Int> {
        var width = View.getDefaultSize(videoWidth, widthMeasureSpec)
        var height = View.getDefaultSize(videoHeight, heightMeasureSpec)
        // While the video size is unknown, the view keeps the default size taken from the measure
        // specs.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return width to height
        }
        // For 90 or 270 degrees the space is swapped, so 1000x500 offered becomes 500x1000.
        if (rotation % 180 != 0) {
            width = height.also { height = width }
        }
        // A zero or negative sample ratio counts as square pixels.
        val sampleRatio = if (sarNum > 0 && sarDen > 0) sarNum.toDouble() / sarDen else 1.0
        val ratio = videoWidth * sampleRatio / videoHeight
        // Example: a 1920x1080 video with ratio 1.78 and 1000x1000 offered. 1000 > 1778 is false,
        // so the height becomes 563.
        if (width > height * ratio) {
            width = (height * ratio).roundToInt()
        } else {
            height = (width / ratio).roundToInt()
        }
        return width to height
    }
}
