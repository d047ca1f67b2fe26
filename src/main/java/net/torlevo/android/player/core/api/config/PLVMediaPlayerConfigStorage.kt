/*
 * Holds one player's settings in mutable fields with defaults: render view, log level, aspect
 * ratio, speed 1, volume 100, loop count 1, plus two option stores merged on read by
 * allOptionStorage.
 */
package net.torlevo.android.player.core.api.config

import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionStorage
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel

/**
 * 播放器配置存储
 *
 */
class PLVMediaPlayerConfigStorage {

    var renderView: IPLVMediaPlayerRenderView? = null

    var enableAutoContinue: Boolean = false

    /**
     * 播放器内部的选项存储仓库
     */
    val internalPlayerOptionStorage = PLVMediaPlayerOptionStorage()

    /**
     * 播放器外部移交的选项存储仓库
     */
    val externalPlayerOptionStorage = PLVMediaPlayerOptionStorage()

    /**
     * 日志等级
     */
    var logLevel = PLVMediaPlayerLogLevel.LOG_INFO

    /**
     * 比例尺寸
     */
    var aspectRatio = PLVMediaPlayerAspectRatio.FIT_PARENT

    /**
     * 视频播放速度
     */
    var speed: Float = 1f

    /**
     * 0-100
     */
    var volume: Int = 100

    /**
     * A value of 1 means play once with no looping, per setLoopCount.
     */
    var loopCount: Int = 1


    /**
     * Drops only the render view reference; speed, volume, options and the other settings keep
     * their values.
     */
    fun destroy() {
        renderView = null
    }

    /**
     * 获取所有的选项存储仓库（外部移交的选项存储仓库 + 内部存储选项的存储仓库）
     */
    val allOptionStorage: PLVMediaPlayerOptionStorage
        get() = externalPlayerOptionStorage + internalPlayerOptionStorage

}
