/*
 * Enum of player business errors, each pairing a report code, an eventType that groups it as
 * "playError", "downloadError" or a start-play trace, and a description read from string
 * resources. Each description is fetched through PLVApplicationContext.getString when the enum
 * class is first initialised, so the application context must be ready before any constant is
 * touched, and the text stays as first read. PLVMediaPlayerBusinessException wraps one entry and
 * puts its code and description into the message. The registry exposes entries through
 * onBusinessErrorEvent and businessErrorState. TRACE_MEDIA_PLAYER_START_PLAY carries only an event
 * type and marks a step in starting playback rather than a failure.
 */
package net.torlevo.android.player.business.scene.common.player.error

import net.torlevo.android.player.business.R
import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext

/**
 * 播放器业务错误对象
 *
 * @param code 错误码
 * @param eventType 上报事件类型
 * @param description 错误描述
 */
enum class PLVMediaPlayerBusinessError(
    val code: String,
    val eventType: String,
    val description: String
) {
    /**
     * 播放过程中的常规错误
     */
    ERROR_GENERAL_PLAYER_ERROR(
        "1000401",
        "playError",
        PLVApplicationContext.getString(R.string.plv_media_player_error_general_player_error)
    ),

    /**
     * 获取视频json数据错误
     */
    ERROR_GET_VIDEO_JSON(
        "1000502",
        "playError",
        PLVApplicationContext.getString(R.string.plv_media_player_error_get_video_json_error)
    ),

    /**
     * 获取视频token错误
     */
    ERROR_GET_VIDEO_TOKEN(
        "1000504",
        "playError",
        PLVApplicationContext.getString(R.string.plv_media_player_error_get_video_token_error)
    ),
    /**
     * Error tied to the PDX step of loading a video, with its text from the get_video_pdx_error
     * string; it shares the playError event type with the JSON and token fetch errors, so code
     * that branches on eventType treats it as a playback failure, not a download one.
     */
    ERROR_GET_VIDEO_PDX(
        "1000536",
        "playError",
        PLVApplicationContext.getString(R.string.plv_media_player_error_get_video_pdx_error)
    ),

    /**
     * 找不到指定的下载目标码率
     */
    ERROR_DOWNLOAD_NO_TARGET_BITRATE(
        "1010108",
        "downloadError",
        PLVApplicationContext.getString(R.string.plv_media_player_error_download_no_target_bitrate)
    ),

    /**
     * 下载创建目录失败
     */
    ERROR_DOWNLOAD_CREATE_DIRECTORY_FAILED(
        "1010602",
        "downloadError",
        PLVApplicationContext.getString(
            R.string.plv_media_player_error_download_create_directory_failed
        )
    ),

    /**
     *下载空间不足
     */
    ERROR_DOWNLOAD_SPACE_NOT_ENOUGH(
        "1010607",
        "downloadError",
        PLVApplicationContext.getString(R.string.plv_media_player_error_download_space_not_enough)
    ),

    /**
     * 下载链接无效
     */
    ERROR_DOWNLOAD_VIDEO_URL_IS_NULL(
        "1010402",
        "downloadError",
        PLVApplicationContext.getString(R.string.plv_media_player_error_download_video_url_is_null)
    ),

    /**
     * 下载失败
     */
    ERROR_DOWNLOAD_GENERAL_FAILED(
        "1010102",
        "downloadError",
        PLVApplicationContext.getString(R.string.plv_media_player_error_download_general_failed)
    ),

    /**
     * M3U8 下载失败
     */
    ERROR_DOWNLOAD_M3U8_FAILED(
        "1010606",
        "downloadError",
        PLVApplicationContext.getString(R.string.plv_media_player_error_download_m3u8_failed)
    ),

    /**
     * M3U8 Key下载失败
     */
    ERROR_DOWNLOAD_KEY_FAILED(
        "1010615",
        "downloadError",
        PLVApplicationContext.getString(R.string.plv_media_player_error_download_key_failed)
    ),

    /**
     * 启动播放流程有一个上报中间过程
     */
    TRACE_MEDIA_PLAYER_START_PLAY(
        "",
        "traceMediaPlayerStartPlay",
        ""
    )
}
