package com.easefun.polyvsdk.video.progress

/**
 * @description: 获取目标视频的预览数据
 */
private const val TAG: String = "PLVVideoPreviewGetter"
/**
 * Previews are spaced 50 apart, each 160x90.
 */
private const val PREVIEW_INTERVAL: Int = 50
private const val PREVIEW_WIDTH: Int = 160
private const val PREVIEW_HEIGHT: Int = 90
