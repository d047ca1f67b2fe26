/*
 * Turns the mediator's current video JSON into a playable URL and publishes the bitrates, routes
 * and output modes that video offers. postMediaInfo fills the mediator's support lists.
 * currentVideoUrl and selectBitRate then pick entries through selectMediaBitRate and
 * selectMediaRoute, which change nothing unless a matching index is already in those lists, so
 * postMediaInfo should run first. currentVideoUrl chooses the AAC link, the source URL, an MP4
 * entry with its host swapped for a route host, or an HLS URL with route and token parameters. It
 * adds a pid parameter and records the serving domain in mediator.currentDomain. The play id is
 * shared state: it is created once and reused until generateNewPlayId replaces it.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import java.net.URL
import net.torlevo.android.player.business.R
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoType
import net.torlevo.android.player.business.scene.common.model.api.vo.cdnTypeList
import net.torlevo.android.player.business.scene.common.model.api.vo.tsCdnList
import net.torlevo.android.player.business.scene.common.model.api.vo.videoType
import net.torlevo.android.player.business.scene.common.model.api.vo.isSupportAudioOnlyMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext
import net.torlevo.android.player.sdk.foundation.lang.setHttpQueryParameter
import net.torlevo.android.player.sdk.foundation.network.retrofit.withOverrideBaseUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Keeps no state of its own: every read and write goes through mediator, and repo is used only to
 * look up locally downloaded bitrates.
 */
internal class VodMediaInfoUseCase(
    private val repo: PLVVodMediaPlayerRepo,
    private val mediator: PLVVodMediaPlayerDataMediator,

    ) {
    // region get player params

    /**
     * 获取当前的视频播放地址。
     */
    fun currentVideoUrl(): String? {
        // Without a video JSON there is nothing to build from, so the call fails with
        // ERROR_GET_VIDEO_JSON instead of returning null.
        val videoJson = mediator.currentVideoJson?.value
            ?: throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                "currentVideoUrl require video json, but current video json is null"
            )

        // 构建播放地址
        val outputMode = mediator.currentMediaOutputMode?.value ?: PLVMediaOutputMode.AUDIO_VIDEO
        // Audio-only is used only when it was requested and the video supports it. Otherwise the
        // else branch writes AUDIO_VIDEO back, so an unsupported audio-only request quietly falls
        // back to audio and video.
        val buildPlayUrl: String? = if (outputMode == PLVMediaOutputMode.AUDIO_ONLY
            && videoJson.isSupportAudioOnlyMode()
        ) {
            mediator.currentMediaOutputMode?.value = PLVMediaOutputMode.AUDIO_ONLY
            // The pid reuses the current play id; if none exists, generateNewPlayId creates one
            // and stores it, so later URLs carry the same id.
            videoJson.aac_link!!.setHttpQueryParameter(
                "pid" to (mediator.currentPlayId ?: generateNewPlayId()),
            )
        } else {
            mediator.currentMediaOutputMode?.value = PLVMediaOutputMode.AUDIO_VIDEO
            when (videoJson.videoType) {
                PLVVodVideoType.SOURCE ->  videoJson.play_source_url

                // The stored bitrate index is clamped to 0 through the number of non-null mp4
                // entries minus one. With three entries, 5 becomes 2 and -1 becomes 0; with no mp4
                // list, the upper bound is 0.
                PLVVodVideoType.MP4 ->  {
                    // mp4 码率
                    val bitRateIndex = (mediator.currentMediaBitRate?.value ?: PLVMediaBitRate.BITRATE_AUTO)
                        .index.coerceAtLeast(0)
                        .coerceAtMost((videoJson.mp4?.filterNotNull()?.size ?: 1) - 1)
                    // A missing or null entry at the clamped index throws rather than yielding a
                    // null URL.
                    var playUrl = videoJson.mp4?.getOrNull(bitRateIndex)
                        ?: throw PLVMediaPlayerBusinessException(
                            PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                            "currentMp4VideoUrl target bitRate $bitRateIndex url is null"
                        )

                    // 按线路选择播放域名
                    val routeIndex = mediator.currentMediaRoute?.value?.index ?: 0
                    // Route index 0 maps to the first host and 1 to the second; any other index,
                    // including one beyond the list, falls back to the first host.
                    val routeHost = when (routeIndex) {
                        0 -> "route1.media.example"
                        1 -> "route2.media.example"
                        else -> "route1.media.example"
                    }

                    // Writes the clamped bitrate and route back so the mediator matches the URL
                    // being built; each write only happens if postMediaInfo already listed that
                    // index.
                    selectMediaBitRate(bitRateIndex)
                    selectMediaRoute(routeIndex)

                    // 替换播放地址中的域名
                    if (playUrl.startsWith("http")) {
                        playUrl = playUrl.replaceFirst(URL(playUrl).host, routeHost)
                    }
                    playUrl
                }

                // HLS types delegate to buildHlsUrl. The pid below is then added to whichever
                // branch produced a URL, and a null source URL stays null.
                PLVVodVideoType.UNENCRYPTED_M3U8,PLVVodVideoType.ENCRYPTED_M3U8 -> buildHlsUrl(videoJson)
            }?.setHttpQueryParameter(
                "pid" to (mediator.currentPlayId ?: generateNewPlayId()),
            )
        }

        // A null or non-http result, such as a local path, leaves no domain, so currentDomain is
        // cleared.
        if (buildPlayUrl != null && buildPlayUrl.startsWith("http")) {
            // toHttpUrl throws IllegalArgumentException if the string is not a valid http or https
            // URL.
            val playUrlHttpUrl = buildPlayUrl.toHttpUrl()
            // Reads the mode just written above, so this is true only for HLS videos that did not
            // take the audio-only path.
            val isM3U8VideoOutputMode = mediator.currentMediaOutputMode?.value == PLVMediaOutputMode.AUDIO_VIDEO &&
            listOf(
                PLVVodVideoType.UNENCRYPTED_M3U8,
                PLVVodVideoType.ENCRYPTED_M3U8
            ).contains(videoJson.videoType)

            // 设置 currentDomain
            // 需要区分 playUrl 是 M3U8 还是 非 M3U8
            if (isM3U8VideoOutputMode) {
                // For HLS the domain comes from the ts CDN list at the current route index, not
                // from the playlist URL's host.
                val tsCdnList = videoJson.tsCdnList
                val domainIndex = mediator.currentMediaRoute?.value?.index
                mediator.currentDomain =
                    tsCdnList.getOrNull(domainIndex ?: Int.MAX_VALUE)
            } else {
                // For source, MP4 and audio-only URLs, the domain is the final host, for example
                // route2.media.example for MP4 on route index 1.
                mediator.currentDomain = playUrlHttpUrl.host
            }
        } else {
            // 如果出现 playUrl 不是 http 开头时，清空 `currentDomain`
            mediator.currentDomain = null
        }
        return buildPlayUrl?.withOverrideBaseUrl()
    }

    /**
     * 生成新的 `playId`，并将其设置到 mediator.currentPlayId 中
     */
    fun generateNewPlayId(): String {
        // Format is milliseconds, an X, then a random number from 1000000 to 1999999, for example
        // 1234567890123X1500000.
        val playId = "${System.currentTimeMillis()}X${(1000000..1999999).random()}"
        // Stored before returning, so the pid lookups in currentVideoUrl reuse this id instead of
        // generating one each time.
        mediator.currentPlayId = playId
        return playId
    }

    /**
     * 配置支持的多码率、线路、媒体输出模式
     */
    fun postMediaInfo() {
        val videoJson = mediator.currentVideoJson?.value
            ?: throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                "postMediaInfo require video json, but current video json is null"
            )
        val videoType = videoJson.videoType

        // 设置清晰度
        val bitRateList = mutableListOf<PLVMediaBitRate>()
        // Source videos always have one definition; others use df_num, defaulting to 1. Levels are
        // added cumulatively: 2 gives fluency and high, values above 3 still give three, and 0 or
        // less gives an empty list.
        val definitionCount =
            if (videoType == PLVVodVideoType.SOURCE) 1 else videoJson.df_num ?: 1
        if (definitionCount >= 1) {
            bitRateList.add(PLVMediaBitRate.VOD_FLUENCY) // fluency 流畅
        }
        if (definitionCount >= 2) {
            bitRateList.add(PLVMediaBitRate.VOD_HIGH)   // higher 高清
        }
        if (definitionCount >= 3) {
            bitRateList.add(PLVMediaBitRate.VOD_SUPER)  // super 超清
        }
        mediator.supportMediaBitRates?.value = bitRateList

        // Source gets one route and MP4 gets two fixed routes, matching the two hosts in
        // currentVideoUrl. HLS gets one route per cdnTypeList entry, up to three, with indices
        // that buildHlsUrl uses to look up the route id.
        mediator.supportMediaRoutes?.value = when (videoJson.videoType) {
            PLVVodVideoType.SOURCE -> listOf(
                PLVMediaRoute(
                    name = PLVApplicationContext.getString(R.string.plv_media_player_route_1),
                    index = 0
                )
            )
            PLVVodVideoType.MP4 -> listOf(
                PLVMediaRoute(
                    name = PLVApplicationContext.getString(R.string.plv_media_player_route_1),
                    index = 0
                ),
                PLVMediaRoute(
                    name = PLVApplicationContext.getString(R.string.plv_media_player_route_2),
                    index = 1
                )
            )
            PLVVodVideoType.UNENCRYPTED_M3U8, PLVVodVideoType.ENCRYPTED_M3U8 -> {
                val availableCount = videoJson.cdnTypeList.size
                val list = mutableListOf<PLVMediaRoute>()
                if(availableCount >= 1) {
                    list.add(
                        PLVMediaRoute(
                            name = PLVApplicationContext.getString(R.string.plv_media_player_route_1),
                            index = 0
                        )
                    )
                }
                if(availableCount >= 2) {
                    list.add(
                        PLVMediaRoute(
                            name = PLVApplicationContext.getString(R.string.plv_media_player_route_2),
                            index = 1
                        )
                    )
                }
                if(availableCount >= 3) {
                    list.add(
                        PLVMediaRoute(
                            name = PLVApplicationContext.getString(R.string.plv_media_player_route_3),
                            index = 2
                        )
                    )
                }
                list
            }
        }

        // 媒体输出模式
        val mediaOutputModes = mutableListOf<PLVMediaOutputMode>()
        // Audio and video is always offered; audio-only is added only when the JSON supports it.
        mediaOutputModes.add(PLVMediaOutputMode.AUDIO_VIDEO)
        if (videoJson.isSupportAudioOnlyMode()) {
            mediaOutputModes.add(PLVMediaOutputMode.AUDIO_ONLY)
        }
        mediator.supportMediaOutputModes?.value = mediaOutputModes
    }

    /**
     * Suspends for the repository lookup. The !! on vodMediaResource and on the video JSON throws
     * if either is null.
     */
    suspend fun selectBitRate() {
        val vodMediaResource = mediator.vodMediaResource!!
        val videoJson = mediator.currentVideoJson?.value!!
        // 如果用户指定了码率，按照用户指定的码率选择
        // 如果用户未指定，那么按照本地是否下载这个视频，如果下载了，按照下载的清晰度播放，如果没有下载，则按照自动码率对应的档位播放。
        val userTargetBitRate = mediator.targetMediaBitRate?.value ?: PLVMediaBitRate.BITRATE_AUTO
        val localBitRatesSortedByNumber: List<PLVMediaBitRate>?
        if (userTargetBitRate.index == PLVMediaBitRate.BITRATE_AUTO.index) {
            localBitRatesSortedByNumber =
                repo.getLocalDownloadedBitRates(vodMediaResource)
            // 场景：当没有指定码率，而且本地下载了对应的码率档位数据，选择对应的清晰度数据
            if(localBitRatesSortedByNumber.isNotEmpty()) {
                // 选择本地的第一个码率
                selectMediaBitRate(localBitRatesSortedByNumber[0].index)
                return
            }
        }
        // An explicit target, or auto with nothing downloaded, is clamped to the count of non-null
        // hls entries. With no hls list the result is 0.
        selectMediaBitRate(
            index = userTargetBitRate.index.coerceAtLeast(0)
                .coerceAtMost((videoJson.hls?.filterNotNull()?.size ?: 1) - 1)
        )
    }

    // 选择可用线路和码率
    private fun selectMediaRoute(index: Int) {

        // If the index is not in the support list, or the list is null, the current route is left
        // unchanged.
        val routeInfo = mediator.supportMediaRoutes?.value?.find {
            it.index == index
        }
        if (routeInfo != null) {
            mediator.currentMediaRoute?.value = routeInfo
        }
    }

    private fun selectMediaBitRate(index: Int) {

        // Same rule as selectMediaRoute: an index not in supportMediaBitRates leaves the current
        // bitrate unchanged.
        val bitRateInfo = mediator.supportMediaBitRates?.value?.find {
            it.index == index
        }
        if (bitRateInfo != null) {
            mediator.currentMediaBitRate?.value = bitRateInfo
        }
    }

    // endregion

    // region private -----------------------------------------------------------------------------

    // 播放地址。
    // 通过码率、线路动态的获取播放地址
    private fun buildHlsUrl(videoJson: PLVVodVideoJsonVO): String {

        // m3u8 码率
        val bitRateIndex = (mediator.currentMediaBitRate?.value ?: PLVMediaBitRate.BITRATE_AUTO)
            .index.coerceAtLeast(0)
            .coerceAtMost((videoJson.hls?.filterNotNull()?.size ?: 1) - 1)
        // Uses the same clamp as the MP4 branch, but over the hls list; a missing or null entry
        // throws.
        val playUrl = videoJson.hls?.getOrNull(bitRateIndex)
            ?: throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                "currentM3u8VideoUrl target bitRate $bitRateIndex url is null"
            )

        // m3u8 cdn Index
        val cdnIndex = mediator.currentMediaRoute?.value?.index ?: 0
        // A route index with no cdnTypeList entry sends an empty route value. Likewise, the token
        // parameter is empty when there is no current token.
        val routeId = videoJson.cdnTypeList.getOrNull(cdnIndex) ?: ""

        // Writes the chosen bitrate and route back, as the MP4 branch does, before the query
        // parameters are added.
        selectMediaBitRate(bitRateIndex)
        selectMediaRoute(cdnIndex)

        // 构建 M3U8 的播放地址
        return playUrl.setHttpQueryParameter("route" to routeId, "token" to (mediator.currentVideoToken?.tokenData?.token ?: ""))
    }

    //endregion
}
