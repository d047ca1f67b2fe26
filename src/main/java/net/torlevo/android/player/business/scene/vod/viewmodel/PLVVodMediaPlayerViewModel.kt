/*
 * Loads a video-on-demand resource into a playable target and switches it between bit rates,
 * output modes and routes. Each public action except destroy and setShowSubtitles launches a
 * coroutine on the IO dispatcher in the given scope. Each then runs one shared pipeline: fetch
 * video JSON, publish media info, pick a bit rate, fetch a token, then fill mediaPlayTargetContent
 * for a stage. Starting resets progress, error and QoS tracking before the pipeline and starts the
 * view-log, progress and subtitle timers after it. Each switch writes the new choice into the
 * mediator, saves the current position and reruns the pipeline at MAIN_CONTENT.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.torlevo.android.player.sdk.foundation.lang.MutableEvent
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayStage
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayTargetContent
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.business.scene.common.player.qos.PLVQosLoadingTraceEventType
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.PLVVodMediaPlayerViewModelUseCases

/**
 * The public mediator holds the current resource and the selected bit rate, output mode and route,
 * which the change methods compare against and overwrite.
 */
internal class PLVVodMediaPlayerViewModel(
    private val coroutineScope: PLVVodMediaPlayerCoroutineScope,
    repo: PLVVodMediaPlayerRepo,
    private val useCases: PLVVodMediaPlayerViewModelUseCases,
    val mediator: PLVVodMediaPlayerDataMediator,
) {

    /**
     * 媒体的播放器内容，例如实际播放的链接，资源Id等，业务层应该根据事件的内容填充媒体播放内容
     */
    val mediaPlayTargetContent = MutableEvent<PLVMediaPlayTargetContent>()

    /**
     * 根据指定的 mediaResource 获取实际需要播放的内容
     */
    private suspend fun playMediaResource(
        resource: PLVVodMediaResource?,
        stage: PLVMediaPlayStage,
    ) {
        // The change methods pass mediator.vodMediaResource, so a null there stops the pipeline
        // with a business exception before any request is made.
        if (resource == null) {
            throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GENERAL_PLAYER_ERROR,
                "mediaResource not set"
            )
        }
        // 请求视频信息
        val videoJsonTraceEvent = useCases.qosTraceUseCase.markEventStart(
            PLVQosLoadingTraceEventType.VOD_REQUEST_VIDEO_JSON
        )
        // The QoS span times only the JSON request; publishing media info and choosing a bit rate
        // come after it and before the token request.
        useCases.videoJsonUseCase.getVideoJson(resource)
        useCases.qosTraceUseCase.markEventEnd(videoJsonTraceEvent)
        useCases.mediaInfoUseCase.postMediaInfo()
        // 选择码率
        useCases.mediaInfoUseCase.selectBitRate()

        // 请求token
        val tokenTraceEvent = useCases.qosTraceUseCase.markEventStart(
            PLVQosLoadingTraceEventType.VOD_REQUEST_TOKEN
        )
        // The token is requested only after a bit rate has been selected, and its own QoS span
        // covers just this call.
        useCases.videoTokenUseCase.getVideoToken()
        useCases.qosTraceUseCase.markEventEnd(tokenTraceEvent)

        // 选择媒体内容
        useCases.mediaDataSourceUseCase
            .setupPlayTargetContent(
                mediaPlayTargetContent,
                stage
            )
        // The event returned here is not kept, so this render span is not ended in this class.
        useCases.qosTraceUseCase.markEventStart(PLVQosLoadingTraceEventType.PLAYER_FROM_START_TO_RENDER)
        // The token is marked used only after the target content has been set up.
        useCases.videoTokenUseCase.markTokenUsed()
    }

    /**
     * By default the saved progress is kept and playback begins at the head advert stage.
     */
    fun startWithMediaResource(
        mediaResource: PLVVodMediaResource,
        clearLastProgress: Boolean = false,
        startStage: PLVMediaPlayStage = PLVMediaPlayStage.HEAD_ADVERT, // 开始播放的环节
    ) {
        // Returns at once; if playMediaResource throws, the view-log, progress and subtitle timers
        // below are never started.
        coroutineScope.launch(Dispatchers.IO) {
            // 停止一切进度更新
            useCases.rememberPlayProgressUseCase.stop()
            // 清空旧的播放进度记录
            if (clearLastProgress) {
                useCases.rememberPlayProgressUseCase.deleteLastPlayProgress(mediaResource)
            }
            // 重置播放错误处理逻辑
            useCases.playerErrorHandleUseCase.notifyPlayerStart()
            // QOS发送启动事件
            useCases.qosTraceUseCase.notifyPlayerStart()
            //  尝试记录完整播放耗时
            useCases.qosTraceUseCase.markEventStart(PLVQosLoadingTraceEventType.PLAYER_TIME)
            // Only a start creates a new play id; the change methods keep the current one.
            useCases.mediaInfoUseCase.generateNewPlayId()

            playMediaResource(
                resource = mediaResource,
                stage = startStage
            )
            useCases.viewLogUseCase.startViewLogTimer()
            // 启动播放进度报告
            useCases.rememberPlayProgressUseCase.start()
            useCases.updateSubtitleUseCase.startUpdateSubtitle()
        }
    }

    /**
     * For example, if the target bit rate already holds bitRate, nothing happens; any other value
     * is stored, the position saved and the pipeline rerun.
     */
    fun changeBitRate(bitRate: PLVMediaBitRate) {
        coroutineScope.launch(Dispatchers.IO) {
            // 已是目标码率时不处理
            if (mediator.targetMediaBitRate?.value == bitRate) {
                return@launch
            }
            // 更新码率
            mediator.targetMediaBitRate?.value = bitRate
            // 记录当前播放位置
            useCases.rememberPlayProgressUseCase.updateCurrentProgress()

            //  重置token
            useCases.videoTokenUseCase.resetToken()
            // The token was reset above, so the pipeline requests a new one.
            playMediaResource(
                resource = mediator.vodMediaResource,
                stage = PLVMediaPlayStage.MAIN_CONTENT
            )
        }
    }

    fun changeMediaOutputMode(outputMode: PLVMediaOutputMode) {
        coroutineScope.launch(Dispatchers.IO) {
            // 更新输出模式
            if (mediator.supportMediaOutputModes?.value?.contains(outputMode) != true) {
                return@launch
            }
            if (mediator.currentMediaOutputMode?.value == outputMode) {
                return@launch
            }
            // 更新输出模式
            mediator.currentMediaOutputMode?.value = outputMode
            // 记录当前播放位置
            useCases.rememberPlayProgressUseCase.updateCurrentProgress()

            playMediaResource(
                resource = mediator.vodMediaResource,
                stage = PLVMediaPlayStage.MAIN_CONTENT
            )
        }
    }

    /**
     * Applies the same checks as changeMediaOutputMode: the route must be supported and different
     * from the current one.
     */
    fun changeRoute(route: PLVMediaRoute) {
        coroutineScope.launch(Dispatchers.IO) {
            // 更新切换线路
            if (mediator.supportMediaRoutes?.value?.contains(route) != true) {
                return@launch
            }
            if (mediator.currentMediaRoute?.value == route) {
                return@launch
            }
            // 更新线路
            mediator.currentMediaRoute?.value = route
            // 记录当前播放位置
            useCases.rememberPlayProgressUseCase.updateCurrentProgress()

            playMediaResource(
                resource = mediator.vodMediaResource,
                stage = PLVMediaPlayStage.MAIN_CONTENT
            )
        }
    }

    /**
     * Runs on the caller's thread and does not cancel the coroutine scope, so work that is still
     * running can finish after the timers stop.
     */
    fun destroy() {
        useCases.viewLogUseCase.stopViewLogTimer()
        useCases.rememberPlayProgressUseCase.stop()
        useCases.updateSubtitleUseCase.stopUpdateSubtitle()
        mediaPlayTargetContent.disposeAll()
    }

    /**
     * Passes the list to the subtitle use case without checking it here.
     */
    fun setShowSubtitles(subtitles: List<PLVMediaSubtitle>) {
        useCases.updateSubtitleUseCase.setShowSubtitles(subtitles)
    }
}
