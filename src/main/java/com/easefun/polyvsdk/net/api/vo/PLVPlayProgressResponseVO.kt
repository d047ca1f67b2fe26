package com.easefun.polyvsdk.net.api.vo

/**
 * 视频播放进度的返回结果
 */
data class PLVPlayProgressResponseVO(
    val cts: Long?
)
