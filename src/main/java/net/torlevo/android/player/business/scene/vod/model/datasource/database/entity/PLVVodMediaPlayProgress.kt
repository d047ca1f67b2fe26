package net.torlevo.android.player.business.scene.vod.model.datasource.database.entity

/**
 * 点播播放进度数据
 * @property videoId 视频ID
 * @property viewerId 观看者ID
 * @property progress 播放进度
 */
data class PLVVodMediaPlayProgress(

    var videoId: String,

    var viewerId: String,

    var progress: Long
){
    /**
     * Set once at construction, e.g. "v1" and "u9" give "v1u9"; later field changes leave it
     * unchanged.
     */
    var id: String = videoId + viewerId
}
