package net.torlevo.android.player.core.api

import android.graphics.Bitmap

import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo

/**
 * 网络/本地视频播放核心控件
 *
 */
interface IPLVMediaPlayerControl {

    /**
     * 当前播放位置
     */
    val currentPosition: Long

    /**
     * 开始播放
     */
    fun start()

    /**
     * 暂停播放
     */
    fun pause()

    /**
     * 跳转进度
     * @param position Long 在时间轴的位置毫秒值
     */
    fun seek(position: Long)

    /**
     * 截屏
     */
    fun screenShot(): Bitmap?

    /**
     * 设置播放速度
     * @param speed Float 倍数
     */
    fun setSpeed(speed: Float)

    /**
     * 设置音量（0-100）
     * @param volume Int 0-100
     */
    fun setVolume(volume: Int)

    /**
     * 设置音视频的循环播放次数(播放次数为1时不循环)
     * @param loopCount Int 循环播放次数
     */
    fun setLoopCount(loopCount: Int)

    /**
     * 获取视频轨道信息
     */
    val trackInfo: List<PLVMediaTrackInfo>

    /**
     * 获取开始连接的调试信息
     */
    val startTraceContent: String

    /**
     * 获取当前视频开销流量大小
     */
    val trafficStatisticByteCount: Long

}
