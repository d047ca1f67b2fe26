/*
 * Immutable record of one media player statistics event, combining caller-supplied video, viewer,
 * play and error fields with defaults for module, platform, version and an empty LogFile.
 */
package net.torlevo.android.player.business.scene.vod.model.vo

import net.torlevo.android.player.business.scene.common.builds.MEDIA_PLAYER_VERSION

/**
 * Default arguments are evaluated at each construction, so time is the moment the instance is
 * built.
 */
data class PLVVodElogStatisticsData(
    val bitrate: Int,
    val videoId: String?,
    val errorCode: String?,
    val event: String?,
    val logFile: LogFile = LogFile(),
    val module: String? = "mediaPlayer",
    val platform2: String? = "Android",
    val playId: String?,
    val time: Long = System.currentTimeMillis(),
    val userAgent: String? = System.getProperty("http.agent"),
    val userId2: String?,
    val version2: String? = MEDIA_PLAYER_VERSION,
    val viewerId: String?,
    val viewerName: String?,
)
