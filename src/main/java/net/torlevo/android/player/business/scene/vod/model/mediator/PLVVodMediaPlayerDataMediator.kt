/*
 * Holds the shared references one VOD player scene needs, so that its components can reach the
 * same data without passing it around. The fields are set from outside: listener registries, the
 * current token, play ID, data source and domain, and lambdas that other components supply to
 * report traffic, track info, trace content, auto-continue and player options. Every
 * business-state property is read through businessListenerRegistry on each access, so it returns
 * null until that registry is assigned and follows any later replacement. vodMediaResource narrows
 * the current resource to the VOD type. The two factory methods build statistics and QoS records
 * from whatever is set at the moment of the call; no call order is enforced, and missing values
 * become null, empty or 0.
 */
package net.torlevo.android.player.business.scene.vod.model.mediator

import net.torlevo.android.player.sdk.foundation.lang.MutableEvent
import net.torlevo.android.player.sdk.foundation.lang.MutableState
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVQosEventVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVViewLogStatisticsVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMainAccountAuthentication
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.listener.IPLVMediaPlayerBusinessListenerRegistry
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodElogStatisticsData
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodVideoTokenVO
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionStorage
import net.torlevo.android.player.core.api.vo.PLVVodMediaDataSource
import net.torlevo.android.player.sdk.foundation.json.encodeToJson

/**
 * # 播放器数据中介
 *
 * 播放器相关数据引用，方便各个组件间的直接访问
 *
 * - 各类监听器注册器引用
 * - 封装类方法补充
 * - 播放器内部数据引用
 */
class PLVVodMediaPlayerDataMediator {

    // region 播放器相关数据引用

    /**
     * 业务侧的监听器注册器，提供播放器状态变化事件的订阅服务
     */
    var businessListenerRegistry: IPLVMediaPlayerBusinessListenerRegistry? = null

    /**
     * 播放器的状态监听器
     */
    var stateListenerRegistry: IPLVMediaPlayerStateListenerRegistry? = null

    /**
     * 播放器的事件监听器
     */
    var eventListenerRegistry: IPLVMediaPlayerEventListenerRegistry? = null

    /**
     * 当前使用的视频令牌
     */
    var currentVideoToken: PLVVodVideoTokenVO? = null


    /**
     * 当前使用的播放ID
     */
    var currentPlayId: String? = null


    /**
     * 数据源
     */
    var currentDataSource: PLVVodMediaDataSource? = null

    /**
     * 当前域名
     */
    var currentDomain: String? = null

    /**
     * 回调携带的是缓存流量统计
     */
    var getTrafficByteCount: (() -> Long)? = null

    /**
     * 回调携带的是所有的媒体轨道信息
     */
    var getMediaTrackInfo: (() -> List<PLVMediaTrackInfo>)? = null

    /**
     * 传入的trace_content内容
     */
    var getStartTraceContent: (() -> String?)? = null

    /**
     * 是否支持自动进阶，每次使用都执行一遍
     */
    var isAutoContinueEnable: () -> Boolean = { false }

    /**
     * 传入的播放器配置参数
     *
     */
    var getPlayerOptions: (() -> PLVMediaPlayerOptionStorage?)? = null

    // endregion


    // region 封装类方法
    fun createBasicElogStatisticsData(): PLVVodElogStatisticsData {
        // Built from whatever is set right now: with no registry or no bit rate yet, bitrate falls
        // back to 0, and the ID and viewer fields stay null.
        val data = PLVVodElogStatisticsData(
            bitrate = currentMediaBitRate?.value?.index ?: 0,
            videoId = vodMediaResource?.videoId,
            errorCode = null,
            event = null,
            playId = currentPlayId,
            userId2 = (vodMediaResource?.authentication as? PLVVodMainAccountAuthentication)?.userId,
            viewerId = vodMediaResource?.viewerParam?.viewerId,
            viewerName = vodMediaResource?.viewerParam?.viewerName
        )

        // logFile is changed in place on the new data object, so the settings below travel inside
        // the returned record rather than in a separate value.
        val logFile = data.logFile
        // information and exception are set to empty strings explicitly, so every basic record
        // starts with those text fields set rather than depending on what the
        // PLVVodElogStatisticsData constructor leaves there.
        logFile.information = ""
        logFile.exception = ""
        // Each stored option value becomes one map of its category type, key and value, and the
        // list of maps is encoded to JSON through encodeToJson. For example, two stored values
        // give a list of two maps, each holding the keys type, name and value. If getPlayerOptions
        // is unset, or it returns null, the safe-call chain stops there and playerParam is set to
        // null. No JSON is produced in that case.
        logFile.playerParam = getPlayerOptions?.invoke()?.values?.map {
            // mapOf keeps insertion order, so each entry has its keys in the order type, name,
            // value before encoding. The value is passed through as stored, without conversion.
            mapOf(
                "type" to it.option.category.type,
                "name" to it.option.key,
                "value" to it.value
            )
        }?.encodeToJson()

        // errorCode and event are still null here. The type of the option values decides what the
        // playerParam JSON holds, because this method only copies each value into its map. Because
        // the record is built anew on each call, changing one returned record does not affect the
        // next one.
        return data
    }

    /**
     * 创建基础质量事件，只需要补充其他参数即可直接使用
     */
    fun createBasicQosEvent(): PLVQosEventVO {
        // Every string field is coerced to empty with orEmpty(), so the event is always built even
        // before a resource, play ID or domain is known; type is always left empty for the
        // caller to fill in.
        return PLVQosEventVO(
            playId = currentPlayId.orEmpty(),
            userId = (vodMediaResource?.authentication as? PLVVodMainAccountAuthentication)?.userId.orEmpty(),
            videoId = vodMediaResource?.videoId.orEmpty(),
            type = "",
            domain = currentDomain.orEmpty(),
        )
    }
    // endregion


    // region 业务侧的监听器注册器

    /**
     * 当前码率信息
     */
    val currentMediaBitRate: MutableState<PLVMediaBitRate?>?
        get() = businessListenerRegistry?.currentMediaBitRate

    /**
     * 当前输出模式
     */
    val currentMediaOutputMode: MutableState<PLVMediaOutputMode>?
        get() = businessListenerRegistry?.currentMediaOutputMode

    /**
     * 当前媒体资源
     */
    val currentMediaResource: MutableState<PLVMediaResource?>?
        get() = businessListenerRegistry?.currentMediaResource

    /**
     * 当前使用的媒体路线
     */
    val currentMediaRoute: MutableState<PLVMediaRoute?>?
        get() = businessListenerRegistry?.currentMediaRoute

    /**
     * 当前的视频资源服务器配置
     */
    val currentVideoJson: MutableState<PLVVodVideoJsonVO?>?
        get() = businessListenerRegistry?.vodVideoJson

    /**
     * 业务错误事件监听器
     */
    val onBusinessErrorEvent: MutableEvent<PLVMediaPlayerBusinessError>?
        get() = businessListenerRegistry?.onBusinessErrorEvent

    /**
     * 支持的媒体码率信息列表
     */
    val supportMediaBitRates: MutableState<List<PLVMediaBitRate>>?
        get() = businessListenerRegistry?.supportMediaBitRates

    /**
     * 支持的媒体输出模式列表
     */
    val supportMediaOutputModes: MutableState<List<PLVMediaOutputMode>>?
        get() = businessListenerRegistry?.supportMediaOutputModes

    /**
     * 支持的媒体路线列表
     */
    val supportMediaRoutes: MutableState<List<PLVMediaRoute>>?
        get() = businessListenerRegistry?.supportMediaRoutes

    /**
     * 目标媒体码率
     */
    val targetMediaBitRate: MutableState<PLVMediaBitRate?>?
        get() = businessListenerRegistry?.targetMediaBitRate

    /**
     * 观看日志统计数据
     */
    val viewLogStatistics: MutableState<PLVViewLogStatisticsVO?>?
        get() = businessListenerRegistry?.viewLogStatistics

    /**
     * 当前媒体资源转换，为点播类型的资源
     */
    val vodMediaResource: PLVVodMediaResource?
        get() = currentMediaResource?.value as? PLVVodMediaResource
    // endregion
}
