/*
 * Builds and runs the playback queue for one VOD video, in this order: head adverts, an optional
 * opening screen, the main content, an optional ending screen, and tail adverts.
 * setupPlayTargetContent must run after the mediator holds the current VOD resource and video
 * JSON. It rebuilds the whole queue when the video id changes; otherwise it refreshes only the
 * main entry. It then starts from a chosen stage. updateCurrentPlayTarget publishes each entry,
 * and playNextTargetContent advances the queue when the player fires its completion event or when
 * an advert or teaser calls back that it has finished.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import java.net.URL

import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toCollection

import net.torlevo.android.player.sdk.foundation.lang.MutableEvent
import net.torlevo.android.player.sdk.foundation.lang.MutableObserver
import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAdvertMediaDataSource
import net.torlevo.android.player.business.scene.common.builds.MEDIA_PLAYER_NAME
import net.torlevo.android.player.business.scene.common.builds.MEDIA_PLAYER_VERSION
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoType
import net.torlevo.android.player.business.scene.common.model.api.vo.headTeaserTime
import net.torlevo.android.player.business.scene.common.model.api.vo.headTeaserUrl
import net.torlevo.android.player.business.scene.common.model.api.vo.isNotAllowHttpDns
import net.torlevo.android.player.business.scene.common.model.api.vo.isNotSupportMediaCodec
import net.torlevo.android.player.business.scene.common.model.api.vo.isShowHeadTeaser
import net.torlevo.android.player.business.scene.common.model.api.vo.isShowTailTeaser
import net.torlevo.android.player.business.scene.common.model.api.vo.tailTeaserTime
import net.torlevo.android.player.business.scene.common.model.api.vo.tailTeaserUrl
import net.torlevo.android.player.business.scene.common.model.api.vo.tsCdnList
import net.torlevo.android.player.business.scene.common.model.api.vo.videoType
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayStage
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayTargetContent
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.model.vo.SERVER_HOST_LOCAL
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnCompletedEvent
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum
import net.torlevo.android.player.core.api.vo.PLVVodMediaDataSource
import net.torlevo.android.player.sdk.foundation.di.LifecycleAwareDependComponent
import net.torlevo.android.player.sdk.foundation.lang.Duration
import net.torlevo.android.player.sdk.foundation.log.logger
import net.torlevo.android.player.sdk.foundation.network.httpdns.PLVMediaPlayerHttpDns

/**
 * # VodMediaDataSourceUseCase
 *
 * 生成媒体播放列表，顺序为：片头广告、片头、主片、片尾、片尾广告
 *
 * @see [PLVVodMediaPlayerDataMediator]
 */
internal class VodMediaDataSourceUseCase(
    val repo: PLVVodMediaPlayerRepo,
    val mediaInfoUseCase: VodMediaInfoUseCase,
    private val rememberPlayProgressUseCase: VodRememberPlayProgressUseCase,
    private val vodAuxiliaryBindingBridge: VodAuxiliaryBindingBridge,
    val mediator: PLVVodMediaPlayerDataMediator,
) : LifecycleAwareDependComponent {

    /**
     * Replaced on every setupPlayTargetContent call; updateCurrentPlayTarget writes each chosen
     * entry into it along with the bridge and stage registry.
     */
    private var mediaPlayTargetContentEvent: MutableEvent<PLVMediaPlayTargetContent>? = null

    /**
     * The video id the queue was built for; a different id in the mediator, or a cleared value
     * after onDestroy, forces a full rebuild.
     */
    private var currentVideoId: String? = null

    /**
     * 本次播放媒体数据源的配置队列
     */
    private var playTargetContents: MutableList<PLVMediaPlayTargetContent>? = null

    /**
     * 当前播放的媒体，用于切换到下一项
     */
    private var currentPlayTargetContent: PLVMediaPlayTargetContent? = null

    /**
     * One completion subscription per built queue; it is swapped on each rebuild so a single
     * completion event advances the queue only once.
     */
    private var onCompletedObserver: MutableObserver<PLVMediaPlayerOnCompletedEvent>? = null

    /**
     * 设置播放目标，及播放器播放的媒体信息
     *
     * 使用前请确保当前媒体资源已准备好
     *
     * @param outMediaPlayTargetContent 由[playTargetContents]决定
     */
    suspend fun setupPlayTargetContent(
        outMediaPlayTargetContent: MutableEvent<PLVMediaPlayTargetContent>,
        startStage: PLVMediaPlayStage = PLVMediaPlayStage.HEAD_ADVERT,
    ) {
        // Stored before the video id lookup, so the new event is kept even when that lookup
        // throws.
        mediaPlayTargetContentEvent = outMediaPlayTargetContent

        // A resource that is not a PLVVodMediaResource casts to null and ends in the
        // ERROR_GET_VIDEO_JSON exception below.
        val mediaResource = mediator.currentMediaResource?.value as? PLVVodMediaResource
        val videoId =
            mediaResource?.videoId ?: throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                "setupPlayTargetContent currentMediaResource videoId is null",
            )

        // 生成视频播放顺序
        if (videoId != currentVideoId || playTargetContents == null) {
            // 视频切换的情况
            currentVideoId = videoId
            // With no current entry, a later playNextTargetContent gets index -1 from indexOf and
            // so moves to the first entry of the new queue.
            currentPlayTargetContent = null
            // The old queue goes too: if building the new one fails, a retry for this video
            // builds it again instead of refreshing the previous video's queue.
            playTargetContents = null
            // If eventListenerRegistry is null, no observer is registered, and only the advert and
            // teaser finish callbacks can advance the queue.
            onCompletedObserver?.dispose()
            onCompletedObserver =
                mediator.eventListenerRegistry?.onCompleted?.observe {
                    playNextTargetContent()
                }

            // The queue is assigned only after the whole flow is collected, so a throw from any
            // generator leaves playTargetContents null rather than partly filled.
            generatePlayTargetContents()
        } else {
            // 没有切换视频只刷新主片信息
            fillMainContent()
        }

        // Picks the first entry whose stage is at or after startStage in PLVMediaPlayStage
        // ordering; for example, MAIN_CONTENT skips head adverts and the opening screen. If
        // nothing matches, nothing is published.
        playTargetContents?.firstOrNull { it.stage >= startStage }?.let { updateCurrentPlayTarget(it) }
    }

    /**
     * Sets the current entry first, because playNextTargetContent finds its position by that
     * field, and then pushes the entry to the outgoing event, the auxiliary bridge and the stage
     * registry.
     */
    private fun updateCurrentPlayTarget(target: PLVMediaPlayTargetContent) {
        currentPlayTargetContent = target
        mediaPlayTargetContentEvent?.value = target
        vodAuxiliaryBindingBridge.mediaPlayTargetContent.value = target
        mediator.businessListenerRegistry?.currentPlayStage?.value = target.stage
        logger.info(TAG, "updateCurrentPlayTarget, stage = ${target.stage}, dataSource = ${target.dataSource}")

        // 未绑定辅助模块时，非主片内容直接跳到下一项
        if (!vodAuxiliaryBindingBridge.isBinding &&
            currentPlayTargetContent?.stage != PLVMediaPlayStage.MAIN_CONTENT
        ) {
            // Recursive skip: for a queue [HEAD_ADVERT, MAIN_CONTENT, TAIL_ADVERT] without
            // binding, the head advert is published and at once replaced by the main content.
            // After completion, the tail advert is published, skipped, and the stage becomes
            // END_STAGE. The depth is bounded by the queue length.
            playNextTargetContent()
        }
    }

    /**
     * Clearing the video id and queue makes the next setupPlayTargetContent build everything
     * again.
     */
    override fun onDestroy() {
        currentPlayTargetContent = null
        playTargetContents = null
        currentVideoId = null
    }

    /**
     * 生成播放目标内容
     */
    private suspend fun generatePlayTargetContents() {
        // The emit order below defines the queue order; the flow is cold and is collected right
        // here into a mutable list that fillMainContent later edits in place.
        playTargetContents =
            flow<PLVMediaPlayTargetContent> {
                // 头部广告
                generateAdvertDataSource(PLVMediaPlayStage.HEAD_ADVERT).forEach { emit(it) }
                // Emitted only when the head teaser is enabled, has a URL and has a positive
                // duration.
                generatePlayerOpeningDataSource()?.let { emit(it) }
                // 主片
                generateMainDataSource().let { mainDataSource ->
                    emit(
                        PLVMediaPlayTargetContent(
                            stage = PLVMediaPlayStage.MAIN_CONTENT,
                            playerOptions = generatePlayerOptions(mainDataSource),
                            dataSource = mainDataSource,
                        ),
                    )
                }
                // Same rules as the opening screen, using the tail teaser fields.
                generatePlayerEndingDataSource()?.let { emit(it) }

                // 尾部广告
                generateAdvertDataSource(PLVMediaPlayStage.TAIL_ADVERT).forEach { emit(it) }
            }.toCollection(ArrayList())
    }

    /**
     * Finds the current entry's position and publishes the next one. When the current entry is
     * null or not in the queue, indexOf returns -1, so index 0 is chosen. When the queue is null,
     * nothing happens.
     */
    private fun playNextTargetContent() {
        playTargetContents?.indexOf(currentPlayTargetContent)?.let { index ->
            playTargetContents?.getOrNull(index + 1)?.let {
                updateCurrentPlayTarget(it)
            } ?: run {
                // Past the last entry, only the stage changes to END_STAGE; the current entry
                // stays on the last item, so further calls set END_STAGE again.
                mediator.businessListenerRegistry
                    ?.currentPlayStage
                    ?.value = PLVMediaPlayStage.END_STAGE
            }
        }
    }

    /**
     * 填充主片内容
     */
    private suspend fun fillMainContent() {
        // Leaves the queue untouched when there is no queue or it holds no MAIN_CONTENT entry.
        val indexOfMainContent =
            playTargetContents
                ?.indexOfFirst { it.stage == PLVMediaPlayStage.MAIN_CONTENT }
                ?.takeIf { it != -1 }
                ?: return
        // Only the main entry is rebuilt, which gives it a fresh data source and options (token,
        // resume position, HttpDns); adverts and teasers keep their existing objects.
        val mainDataSource = generateMainDataSource()

        val newPlayTargetContent =
            PLVMediaPlayTargetContent(
                stage = PLVMediaPlayStage.MAIN_CONTENT,
                playerOptions = generatePlayerOptions(mainDataSource),
                dataSource = mainDataSource,
            )
        // Replaced at the same index, so the queue order is unchanged.
        playTargetContents?.set(indexOfMainContent, newPlayTargetContent)
    }

    /**
     * 生成播放器开始画面数据源
     *
     * @return 没开启片头时返回 null
     */
    private fun generatePlayerOpeningDataSource(): PLVMediaPlayTargetContent? {
        // A missing video JSON throws here, which aborts the whole queue build in
        // generatePlayTargetContents.
        val videoJson =
            mediator.currentVideoJson?.value ?: throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                "generateMediaDataSource require video json, but current video json is null",
            )

        // 生成播放器片头画面
        return if (videoJson.headTeaserUrl() != null &&
            videoJson.isShowHeadTeaser() &&
            videoJson.headTeaserTime().value > 0L
        ) {
            // Any teaser URL not ending in ".mp4" (case ignored) counts as an image: "x.MP4" plays
            // as video, "x.jpg" shows as an image. Teasers cannot be skipped and carry no player
            // options; their finish callback advances the queue.
            PLVMediaPlayTargetContent(
                stage = PLVMediaPlayStage.PLAYER_OPENING,
                playerOptions = emptyList(),
                dataSource =
                    PLVAdvertMediaDataSource(
                        advertId = videoJson.headTeaserUrl()!!,
                        url = videoJson.headTeaserUrl()!!,
                        isImage = !videoJson.headTeaserUrl()!!.endsWith(".mp4", ignoreCase = true),
                        clickNavigationUrl = null,
                        duration = videoJson.headTeaserTime(),
                        canSkip = false,
                        beforeSkipDuration = null,
                    ) {
                        playNextTargetContent()
                    },
            )
        } else {
            // Null when the URL is missing, the teaser is disabled, or its duration is zero or
            // negative.
            null
        }
    }

    /**
     * 生成播放器结束画面数据源
     *
     * @return 没开启片尾时返回 null
     */
    private fun generatePlayerEndingDataSource(): PLVMediaPlayTargetContent? {
        val videoJson =
            mediator.currentVideoJson?.value ?: throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                "generateMediaDataSource require video json, but current video json is null",
            )

        // 生成播放器结束画面
        return if (videoJson.tailTeaserUrl() != null &&
            videoJson.isShowTailTeaser() &&
            videoJson.tailTeaserTime().value > 0L
        ) {
            // Mirrors the opening screen with the tail teaser fields, including the ".mp4" image
            // test and the non-skippable finish callback.
            PLVMediaPlayTargetContent(
                stage = PLVMediaPlayStage.PLAYER_ENDING,
                playerOptions = emptyList(),
                dataSource =
                    PLVAdvertMediaDataSource(
                        advertId = videoJson.tailTeaserUrl()!!,
                        url = videoJson.tailTeaserUrl()!!,
                        isImage = !videoJson.tailTeaserUrl()!!.endsWith(".mp4", ignoreCase = true),
                        clickNavigationUrl = null,
                        duration = videoJson.tailTeaserTime(),
                        canSkip = false,
                        beforeSkipDuration = null,
                    ) {
                        playNextTargetContent()
                    },
            )
        } else {
            null
        }
    }

    /**
     * 生成主片媒体数据源
     */
    private suspend fun generateMainDataSource(): PLVVodMediaDataSource = MediaDataSourceBuilderLambda(this)()

    /**
     * 生成广告媒体数据源
     *
     * @param stage 广告阶段
     */
    private fun generateAdvertDataSource(stage: PLVMediaPlayStage): List<PLVMediaPlayTargetContent> {
        val videoJson =
            mediator.currentVideoJson?.value ?: throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                "generateMediaDataSource require video json, but current video json is null",
            )

        // Only location "1" matters for HEAD_ADVERT and "3" for TAIL_ADVERT; any other stage
        // yields no adverts, and a null adMatter yields an empty list. Missing fields fall back:
        // no adid uses the matter's hashCode string, no URL uses "", a null timesize or skiptime
        // gives zero seconds, and a null skipenabled means not skippable.
        return videoJson.adMatter
            ?.filterNotNull()
            ?.filter { matter ->
                when (stage) {
                    // 广告播放位置，1:片头广告；3:片尾广告
                    PLVMediaPlayStage.HEAD_ADVERT -> matter.location == "1"

                    PLVMediaPlayStage.TAIL_ADVERT -> matter.location == "3"

                    else -> false
                }
            }?.map { matter ->
                PLVAdvertMediaDataSource(
                    advertId = matter.adid ?: matter.hashCode().toString(),
                    url = matter.matterurl ?: "",
                    isImage = matter.adtype == 1,
                    clickNavigationUrl = matter.addrurl,
                    duration = Duration.seconds(matter.timesize ?: 0),
                    canSkip = matter.skipenabled == true,
                    beforeSkipDuration = Duration.seconds(matter.skiptime ?: 0),
                ) {
                    // Each advert's finish callback moves the queue to the next entry.
                    playNextTargetContent()
                }
            }?.map {
                // Adverts get no player options; only the main entry carries them.
                PLVMediaPlayTargetContent(
                    stage = stage,
                    playerOptions = emptyList(),
                    dataSource = it,
                )
            } ?: emptyList()
    }

    /**
     * Collects the decoding, auth, resume, HttpDns and user-agent options for the main entry,
     * reading the current video JSON and token from the mediator.
     */
    private suspend fun generatePlayerOptions(mainDataSource: PLVVodMediaDataSource): List<PLVMediaPlayerOption> {
        val videoJson =
            mediator.currentVideoJson?.value ?: throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                "generatePlayerOption require video json, but current video json is null",
            )
        val token = mediator.currentVideoToken
        // A null token counts as not local, and the token option value is then null.
        val isLocalVideo = token?.serverHost == SERVER_HOST_LOCAL
        return buildList<PLVMediaPlayerOption> {
            add(PLVMediaPlayerOptionEnum.Internal.KEY_SEED.value(videoJson.seed_const?.toString()))
            if (!isLocalVideo) {
                add(PLVMediaPlayerOptionEnum.Internal.KEY_TOKEN.value(token?.tokenData?.token))
            } else {
                // Local playback uses a fixed "local" token and passes the real token as SIGNATURE
                // further below.
                add(PLVMediaPlayerOptionEnum.Internal.KEY_TOKEN.value("local"))
                add(PLVMediaPlayerOptionEnum.Internal.DEVICE_TYPE.defaultValue())
                // Pool id is the video id up to the first "_", e.g. "abc_1" gives "abc"; an id
                // without "_" is kept whole.
                add(
                    PLVMediaPlayerOptionEnum.Internal.VIDEO_POOL_ID
                        .value(token?.tokenData?.videoId?.substringBefore("_")),
                )
                add(PLVMediaPlayerOptionEnum.Internal.SIGNATURE.value(token?.tokenData?.token))
            }
            add(PLVMediaPlayerOptionEnum.Internal.FF_CONST.value(videoJson.nkv?.toString()))
            add(
                PLVMediaPlayerOptionEnum.Internal.HLS_PRIVATE
                    .value(videoJson.hlsPrivate?.toString()),
            )
            add(PLVMediaPlayerOptionEnum.Internal.VIEWER_ID.value(token?.tokenData?.viewerId))
            // 不支持硬解时关闭 MediaCodec
            if (videoJson.isNotSupportMediaCodec()) {
                // MediaCodec is switched off only when the video JSON flags it as unsupported;
                // otherwise the option is not added.
                add(PLVMediaPlayerOptionEnum.USE_MEDIA_CODEC.value("0"))
            }
            // 自动续播
            if (mediator.isAutoContinueEnable.invoke() && mediator.vodMediaResource != null) {
                val lastPlayedAt = rememberPlayProgressUseCase.getLastPlayProgress(mediator.vodMediaResource!!)
                // A missing saved progress is passed as an empty string rather than leaving
                // SEEK_AT_START out.
                add(PLVMediaPlayerOptionEnum.SEEK_AT_START.value(lastPlayedAt?.toString() ?: ""))
            }
            // HttpDns设置相关信息
            val httpDnsOptions =
                if (videoJson.videoType == PLVVodVideoType.ENCRYPTED_M3U8 &&
                    !videoJson.isNotAllowHttpDns()
                ) {
                    // Any failure inside (bad URL, route lookup, DNS lookup, blank value) falls
                    // back to no HttpDns options instead of failing option generation.
                    runCatching {
                        val sourceUrl = mainDataSource.url
                        // m3u8 的域名
                        val sourceUrlHost = URL(sourceUrl).host
                        // ts的cdn列表
                        val cdnList = videoJson.tsCdnList

                        // With no current route the index is Int.MAX_VALUE, which no list position
                        // has, so this path ends in an exception that runCatching turns into no
                        // HttpDns options.
                        val routeIndex =
                            mediator.currentMediaRoute?.value?.index ?: Int.MAX_VALUE

                        // 线路对应的cdn域名
                        val tsHost = cdnList[routeIndex]
                        // m3u8 地址 => ip
                        val sourceUrlHostIp = PLVMediaPlayerHttpDns.getIp(sourceUrl)
                        // ts 域名 => ip
                        val tsHostIp = PLVMediaPlayerHttpDns.getIp(tsHost)

                        // Positions: 0 is the m3u8 IP, 1 the m3u8 host, 2 the ts IP and 3 the ts
                        // host; require throws on any null or blank value.
                        listOf(sourceUrlHostIp, sourceUrlHost, tsHostIp, tsHost)
                            .also {
                                // 有任何空或空串的元素不会走到这步
                                require(it.all { st -> !st.isNullOrBlank() })
                            }.let {
                                // IP values are wrapped in square brackets; the ts pair fills both
                                // the plain and the SSL keys, and the m3u8 pair fills the key
                                // options.
                                listOf(
                                    PLVMediaPlayerOptionEnum.Internal.IP_ADDR.value("[${it[2]}]"),
                                    // ts 域名
                                    PLVMediaPlayerOptionEnum.Internal.IP_HOST.value(it[3]),
                                    PLVMediaPlayerOptionEnum.Internal.IP_ADDR_SSL.value("[${it[2]}]"),
                                    // ts 域名
                                    PLVMediaPlayerOptionEnum.Internal.IP_HOST_SSL.value(it[3]),
                                    PLVMediaPlayerOptionEnum.Internal.IP_ADDR_KEY.value("[${it[0]}]"),
                                    PLVMediaPlayerOptionEnum.Internal.IP_HOST_KEY.value(it[1]),
                                )
                            }
                    }.getOrNull() ?: emptyList()
                } else {
                    emptyList()
                }
            // HttpDns options go after the seek option and before the user agent, and are skipped
            // unless the video is encrypted m3u8 with HttpDns allowed.
            addAll(httpDnsOptions)
            // userAgent参数
            val userAgent =
                "$MEDIA_PLAYER_NAME$MEDIA_PLAYER_VERSION " + System.getProperty("http.agent")
            // Name and version are joined with no separator, then a space and the system
            // "http.agent" property; a null property appends the text "null".
            add(PLVMediaPlayerOptionEnum.Internal.USER_AGENT.value(userAgent))
        }
    }

    companion object {

        /**
         * Log tag for the updateCurrentPlayTarget messages.
         */
        private const val TAG = "VodMediaDataSourceUseCase"
    }
}
