/*
 * Holds one advert's playback details plus an internal suspend callback for when it finishes;
 * video adverts are turned into a url-only data source for the player core.
 */
package net.torlevo.android.player.business.scene.auxiliary.model.vo

import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVUrlMediaDataSource
import net.torlevo.android.player.sdk.foundation.lang.Duration

/**
 * 广告媒体数据源
 */
data class PLVAdvertMediaDataSource internal constructor(
    val advertId: String,
    val url: String,
    val isImage: Boolean,
    val clickNavigationUrl: String?,
    val duration: Duration,
    val canSkip: Boolean,
    val beforeSkipDuration: Duration?,
    internal val onFinishAdvert: suspend () -> Unit
) : PLVMediaDataSource() {

    /**
     * 将广告数据转换为播放器需要的UrlMediaDataSource。
     * 当广告数据为图片时不应调用此方法。
     */
    fun toUrlDataSource(): PLVMediaDataSource {
        // Only the url is carried over; duration, skip and click fields stay on this object.
        return PLVUrlMediaDataSource(url = url)
    }

}
