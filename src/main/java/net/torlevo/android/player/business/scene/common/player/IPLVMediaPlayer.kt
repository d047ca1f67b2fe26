package net.torlevo.android.player.business.scene.common.player

import net.torlevo.android.player.business.scene.auxiliary.player.IPLVAuxiliaryMediaPlayer
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle
import net.torlevo.android.player.business.scene.common.player.listener.IPLVMediaPlayerBusinessListenerRegistry
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

/**
 * 包含业务级别能力的媒体播放器
 *
 * 扩展 [IPLVMediaPlayerCore] 接口，并提供以下功能：
 * - [net.torlevo.android.player.business.scene.common.player.listener.IPLVMediaPlayerBusinessListenerRegistry] // 业务事件监听器中心
 * - [changeBitRate] // 视频清晰度切换
 * - [changeRoute] // 视频线路切换
 * - [restart] // 重新开始
 * - [bindAuxiliaryPlayer] // 绑定辅助播放器
 * - [setAutoContinue] // 设置自动续播
 * - [setMediaResource] // 设置播放器所需的线路、清晰度、字幕等业务数据
 * - [IPLVAuxiliaryMediaPlayer]
 */
interface IPLVMediaPlayer : IPLVMediaPlayerCore {
    //region 业务能力监听器注册中心
    val businessListenerRegistry: IPLVMediaPlayerBusinessListenerRegistry
    //endregion

    //region 视频清晰度切换
    fun changeBitRate(bitRate: PLVMediaBitRate)
    //endregion

    //region 视频线路切换
    fun changeRoute(route: PLVMediaRoute)
    //endregion

    //region 媒体输出模式切换
    fun changeMediaOutputMode(outputMode: PLVMediaOutputMode)
    //endregion

    //region 设置字幕
    fun setShowSubtitles(subtitles: List<PLVMediaSubtitle>)
    //endregion

    // 重新开始
    fun restart()

    // 绑定辅助播放器
    fun bindAuxiliaryPlayer(auxiliaryPlayer: IPLVAuxiliaryMediaPlayer)

    // 设置自动续播
    fun setAutoContinue(autoContinue: Boolean)

    // 一键设置线路、清晰度、字幕等多项数据
    fun setMediaResource(mediaResource: PLVMediaResource)
}
