/*
 * Collects playback-quality timings for a VOD player by attaching listeners to the mediator's
 * event registry. notifyPlayerStart resets the started flag and registers, at most once each, four
 * listeners: a start listener, a buffering timer, a stall timer and a business-error listener. The
 * start listener fires on prepared or on the first video frame, depending on the start-on-prepared
 * and render-on-prepared options. Loading spans begin with markEventStart and stay in
 * traceEventMap by type until markEventEnd closes them in loadingTracer and removes the entry.
 * Buffering and stall timing only begin after the start listener has set playerStarted.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.torlevo.android.player.sdk.foundation.lang.MutableObserver
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.qos.PLVQosLoadingTraceEvent
import net.torlevo.android.player.business.scene.common.player.qos.PLVQosLoadingTraceEventType
import net.torlevo.android.player.business.scene.common.player.qos.PLVQosLoadingTracer
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnInfoConst
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnInfoEvent
import net.torlevo.android.player.core.api.media.PLVMediaTrackType
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum
import net.torlevo.android.player.sdk.foundation.di.LifecycleAwareDependComponent

internal class VodQosTraceUseCase(
    private val coroutineScope: PLVVodMediaPlayerCoroutineScope,
    private val mediator: PLVVodMediaPlayerDataMediator,
    private val repo: PLVVodMediaPlayerRepo,
) : LifecycleAwareDependComponent {
    private var startObserver: MutableObserver<*>? = null
    private var infoObserver: MutableObserver<PLVMediaPlayerOnInfoEvent>? = null
    private var stallObserver: MutableObserver<PLVMediaPlayerOnInfoEvent>? = null
    private var businessErrorObserver: MutableObserver<PLVMediaPlayerBusinessError>? = null

    /**
     * Wall-clock ms when buffering began; 0 means no buffering span is open.
     */
    private var bufferingStartTime: Long = 0
    private var stallingStartTime: Long = 0
    /**
     * Set only by the start listener; buffering and stall starts are ignored while it is false.
     */
    private var playerStarted: Boolean = false

    /**
     * Open loading spans by type; an entry lives from markEventStart until the matching
     * markEventEnd.
     */
    private val traceEventMap: MutableMap<PLVQosLoadingTraceEventType, PLVQosLoadingTraceEvent> = mutableMapOf()

    val loadingTracer = PLVQosLoadingTracer()

    private fun hasVideoTrack(): Boolean {
        // With no track-info provider this reports no video, so the audio path is taken.
        val trackInfos = mediator.getMediaTrackInfo?.invoke() ?: return false
        return trackInfos.any { it.trackType == PLVMediaTrackType.VIDEO }
    }

    fun notifyPlayerStart() {
        // Reset on every call, so buffering and stall timing wait for the new start signal.
        playerStarted = false
        // Each listener is registered at most once; if the registry is null the field stays null
        // and a later call retries.
        if (startObserver == null) {
            val startOnPrepared = mediator.getPlayerOptions?.invoke()
                ?.getOrDefault(PLVMediaPlayerOptionEnum.START_ON_PREPARED)?.value == "1"
            val renderOnPrepared = mediator.getPlayerOptions?.invoke()
                ?.getOrDefault(PLVMediaPlayerOptionEnum.RENDER_ON_PREPARED)?.value == "1"
            // With neither option equal to "1", the start signal is onPrepared; otherwise it waits
            // for the first rendered video frame in onInfo. The options are read only when this
            // listener is first created.
            if ((startOnPrepared || renderOnPrepared).not()) {
                startObserver = mediator.eventListenerRegistry?.onPrepared?.observe { event ->
                    playerStarted = true
                    if (hasVideoTrack()) {
                        // Ends the span only if it was started and not yet ended; a missing entry
                        // gives null, which is not false, so nothing happens.
                        if (traceEventMap[PLVQosLoadingTraceEventType.LOADING_VIDEO_FIRST_FRAME_ON_PREPARED]
                                ?.isMarkedEnd() == false
                        ) {
                            markEventEnd(PLVQosLoadingTraceEventType.LOADING_VIDEO_FIRST_FRAME_ON_PREPARED)
                        }
                    } else {
                        // Ending by type does nothing when no such span was started.
                        markEventEnd(PLVQosLoadingTraceEventType.LOADING_AUDIO_ON_PREPARED)
                    }
                    sendQosLoadingEvent()
                    sendElogTraceStartPlay()
                }
            } else {
                startObserver = mediator.eventListenerRegistry?.onInfo?.observe { event ->
                    if (hasVideoTrack()) {
                        // For audio-only media this path never sets playerStarted, so buffering
                        // and stalls are not timed.
                        when (event.what) {
                            PLVMediaPlayerOnInfoConst.INFO_SHOW_FIRST_FRAME_OF_VIDEO -> {
                                playerStarted = true
                                if (traceEventMap[PLVQosLoadingTraceEventType.LOADING_VIDEO_FIRST_FRAME_ON_VIDEO_FRAME]
                                        ?.isMarkedEnd() == false
                                ) {
                                    markEventEnd(PLVQosLoadingTraceEventType.LOADING_VIDEO_FIRST_FRAME_ON_VIDEO_FRAME)
                                }
                                sendQosLoadingEvent()
                                sendElogTraceStartPlay()
                            }
                        }
                    }
                }
            }
        }
        if (infoObserver == null) {
            infoObserver = mediator.eventListenerRegistry?.onInfo?.observe { event ->
                when (event.what) {
                    PLVMediaPlayerOnInfoConst.MEDIA_INFO_BUFFERING_START -> {
                        if (!playerStarted) {
                            return@observe
                        }
                        bufferingStartTime = System.currentTimeMillis()
                    }

                    PLVMediaPlayerOnInfoConst.MEDIA_INFO_BUFFERING_END -> {
                        if (bufferingStartTime == 0L) {
                            return@observe
                        }
                        // For example, START at 10000 ms and END at 10750 ms gives 750 ms.
                        // Resetting to 0 makes a second END without a new START ignored.
                        val duration = System.currentTimeMillis() - bufferingStartTime
                        bufferingStartTime = 0
                        sendQosBufferingEvent(duration)
                    }
                }
            }
        }
        if (stallObserver == null) {
            stallObserver = mediator.eventListenerRegistry?.onInfo?.observe { event ->
                when (event.what) {
                    PLVMediaPlayerOnInfoConst.MEDIA_INFO_STALL_START -> {
                        if (!playerStarted) {
                            return@observe
                        }
                        stallingStartTime = System.currentTimeMillis()

                    }

                    PLVMediaPlayerOnInfoConst.MEDIA_INFO_STALL_END -> {
                        if (stallingStartTime == 0L) {
                            return@observe
                        }
                        // Same arithmetic as buffering: STALL_START at 5000 ms and STALL_END at
                        // 6200 ms reports 1200 ms.
                        val duration = System.currentTimeMillis() - stallingStartTime
                        stallingStartTime = 0
                        sendQosStallingEvent(duration)
                    }
                }
            }
        }
        if (businessErrorObserver == null) {
            businessErrorObserver = mediator.onBusinessErrorEvent?.observe { event ->
                sendErrorEvent(event)
            }
        }
    }

    private fun sendElogTraceStartPlay() {
        coroutineScope.launch(Dispatchers.IO) {
        }
    }

    private fun sendErrorEvent(error: PLVMediaPlayerBusinessError) {
        coroutineScope.launch(Dispatchers.IO) {
        }
    }

    private fun sendQosBufferingEvent(duration: Long) {
        coroutineScope.launch(Dispatchers.IO) {
        }
    }

    private fun sendQosLoadingEvent() {
        coroutineScope.launch(Dispatchers.IO) {
        }
    }

    private fun sendQosStallingEvent(duration: Long) {
        coroutineScope.launch(Dispatchers.IO) {
        }
    }

    override fun onDestroy() {
        startObserver?.dispose()
        infoObserver?.dispose()
        stallObserver?.dispose()
        businessErrorObserver?.dispose()
    }

    /**
     * Starting a type that is already open replaces its map entry, so only the newer event can be
     * ended by type.
     */
    fun markEventStart(type: PLVQosLoadingTraceEventType) = loadingTracer.startEvent(type).also {
        traceEventMap[type] = it
    }

    fun markEventEnd(type: PLVQosLoadingTraceEventType) {
        traceEventMap[type]?.let { markEventEnd(it) }
    }

    /**
     * Removes the entry by the event's type, so ending an older event also drops a newer one of
     * the same type from the map.
     */
    fun markEventEnd(event: PLVQosLoadingTraceEvent) {
        loadingTracer.endEvent(event)
        traceEventMap.remove(event.type)
    }

}
