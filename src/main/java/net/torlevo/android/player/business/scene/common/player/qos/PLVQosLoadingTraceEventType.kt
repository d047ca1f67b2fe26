package net.torlevo.android.player.business.scene.common.player.qos

/**
 * 业务端等待耗时事件 的具体的值与具体事件分类。
 */
enum class PLVQosLoadingTraceEventType(
    /**
     * 事件分类。
     */
    internal val category: PLVQosLoadingTraceEventCategory,

    /**
     * 同一事件可以记录最大次数。
     *
     * 例如 [LIVE_GET_VIDEO_BY_VID] 目前记录最后两次。
     */
    internal val maxCountTimes: Int,
) {
    //region 非业务场景

    /** 从播放器创建到首帧（初始化后的一次请求/seek请求）耗时 */
    PLAYER_TIME(PLVQosLoadingTraceEventCategory.TIME, 1),

    //endregion

    //region 直播场景

    /** 请求直播频道数据 */
    LIVE_REQUEST_CHANNEL_JSON(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 1),

    /** 请求直播频道数据兜底 */
    LIVE_REQUEST_CHANNEL_JSON_BACKUP_API(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 1),

    /** 获取直播状态 */
    LIVE_REQUEST_LIVE_STATUS(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 1),

    /** 获取RTC开关 */
    LIVE_GET_RTC_ENABLE(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 1),

    /** 获取限制 */
    LIVE_REQUEST_RESTRICT_JSON(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 1),

    /** 获取回放 VID */
    LIVE_GET_VIDEO_BY_VID(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 2),

    /** 获取直播的回放数据 */
    LIVE_GET_PLAYBACK_DATA(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 1),

    //endregion

    //region 点播场景

    /** 获取点播视频的信息 */
    VOD_REQUEST_VIDEO_JSON(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 1),

    /** 获取点播的Token */
    VOD_REQUEST_TOKEN(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 1),

    //endregion

    //region 播放器底层

    /** 从播放器创建到渲染耗时 */
    PLAYER_FROM_START_TO_RENDER(PLVQosLoadingTraceEventCategory.TIME_PLAYER, 1),

    /** 视频到准备完成时的首帧耗时 */
    LOADING_VIDEO_FIRST_FRAME_ON_PREPARED(PLVQosLoadingTraceEventCategory.TIME_PLAYER, 1),

    /** 视频到首帧画面时的首帧耗时 */
    LOADING_VIDEO_FIRST_FRAME_ON_VIDEO_FRAME(PLVQosLoadingTraceEventCategory.TIME_PLAYER, 1),

    /** 纯音频到准备完成的耗时 */
    LOADING_AUDIO_ON_PREPARED(PLVQosLoadingTraceEventCategory.TIME_PLAYER, 1),

    //endregion
}
