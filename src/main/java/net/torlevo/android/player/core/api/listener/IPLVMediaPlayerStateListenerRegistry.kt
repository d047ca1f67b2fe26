package net.torlevo.android.player.core.api.listener

import android.graphics.Rect

import net.torlevo.android.player.sdk.foundation.lang.MutableState
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerPlayingState
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio

/**
 * 播放器状态的注册器
 *
 */
interface IPLVMediaPlayerStateListenerRegistry {
    /**
     * 音量大小，0至100
     */
    val volume: MutableState<Int>

    /**
     * 播放器倍速，如1.0f
     */
    val speed: MutableState<Float>

    /*
     * 视频宽高比
     */
    val aspectRatio: MutableState<PLVMediaPlayerAspectRatio?>

    /**
     * 播放器当前状态
     */
    val playerState: MutableState<PLVMediaPlayerState>

    /**
     * 播放时状态
     */
    val playingState: MutableState<PLVMediaPlayerPlayingState>

    /**
     * 当前播放进度（单位：毫秒）
     */
    val progressState: MutableState<Long>

    /**
     * 当前视频时长（单位：毫秒）
     */
    val durationState: MutableState<Long>

    /**
     * 当前缓冲进度
     */
    val bufferPercent: MutableState<Float>

    /**
     * 是否正在缓冲
     */
    val isBuffering: MutableState<Boolean>

    /**
     * 视频宽高
     */
    val videoSize: MutableState<Rect>

    /**
     * 视频旋转角度
     */
    val videoRotation: MutableState<Int?>

    /**
     * 音频采样率
     */
    val audioSampleRate: MutableState<Int>

    /**
     * 音频声道数
     */
    val audioChannels: MutableState<Int>

    /**
     * 音频位深
     */
    val audioBitDepth: MutableState<Int>

}
