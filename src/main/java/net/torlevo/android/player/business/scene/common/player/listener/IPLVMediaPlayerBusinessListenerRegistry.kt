package net.torlevo.android.player.business.scene.common.player.listener

import net.torlevo.android.player.sdk.foundation.lang.MutableEvent
import net.torlevo.android.player.sdk.foundation.lang.MutableState
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayStage
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitleSetting
import net.torlevo.android.player.business.scene.common.model.vo.PLVViewLogStatisticsVO
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.listener.callback.IPLVVodMediaTokenRequestListener
import net.torlevo.android.player.business.scene.common.player.listener.event.PLVMediaPlayerAutoContinueEvent
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodSubtitleText

/**
 * 播放器业务监听器注册接口，为播放器业务状态数据的单一数据源（Single Source of Truth）
 */
interface IPLVMediaPlayerBusinessListenerRegistry {

    /**
     * 播放器所暴露的业务错误
     */
    val onBusinessErrorEvent: MutableEvent<PLVMediaPlayerBusinessError>

    /**
     * 播放器业务错误
     */
    val businessErrorState: MutableState<PLVMediaPlayerBusinessError?>

    /**
     * 自动续播提示事件
     *
     * 注意：该事件只会告知当前配置和剩余时间
     */
    val onAutoContinueEvent: MutableEvent<PLVMediaPlayerAutoContinueEvent>

    /**
     * 当前媒体源信息状态
     */
    val currentMediaResource: MutableState<PLVMediaResource?>

    /**
     * 当前播放阶段信息状态
     */
    val currentPlayStage: MutableState<PLVMediaPlayStage?>

    /**
     * 支持的媒体码率列表状态
     */
    val supportMediaBitRates: MutableState<List<PLVMediaBitRate>>

    /**
     * 当前媒体码率状态
     */
    val currentMediaBitRate: MutableState<PLVMediaBitRate?>

    /**
     * 目标播放码率状态
     */
    val targetMediaBitRate: MutableState<PLVMediaBitRate?>

    /**
     * 支持的媒体线路列表状态
     */
    val supportMediaRoutes: MutableState<List<PLVMediaRoute>>

    /**
     * 当前媒体线路状态
     */
    val currentMediaRoute: MutableState<PLVMediaRoute?>

    /**
     * 支持的媒体播放模式
     */
    val supportMediaOutputModes: MutableState<List<PLVMediaOutputMode>>

    /**
     * 当前媒体播放模式
     */
    val currentMediaOutputMode: MutableState<PLVMediaOutputMode>

    /**
     * 支持的字幕设置
     */
    val supportSubtitleSetting: MutableState<PLVMediaSubtitleSetting?>

    /**
     * 当前显示的字幕列表
     */
    val currentShowSubTitles: MutableState<List<PLVMediaSubtitle>?>

    /**
     * 当前上报信息
     */
    val viewLogStatistics: MutableState<PLVViewLogStatisticsVO?>

    /**
     * 点播视频的视频JSON数据状态
     */
    val vodVideoJson: MutableState<PLVVodVideoJsonVO?>

    /**
     * 点播视频 token 请求回调
     */
    var vodTokenRequestListener: IPLVVodMediaTokenRequestListener

    /**
     * 当前字幕信息（点播专用）
     */
    val vodCurrentSubTitleTexts: MutableState<MutableList<PLVVodSubtitleText>?>

    /**
     * 重置监听器
     */
    fun resetListeners()
}
