/*
 * Keeps the displayed subtitle text in step with playback. startUpdateSubtitle observes two
 * things. A new video JSON rebuilds the subtitle table, starts one background parse per track, and
 * publishes the subtitle setting and the tracks to show. Each progress tick starts a lookup, once
 * the shown tracks' parses finish, of the text active at that position. setShowSubtitles swaps the
 * shown tracks and looks up text at the current progress at once; subtitleMap is the state both
 * paths share.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import net.torlevo.android.player.sdk.foundation.lang.MutableObserver
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodSubtitlePosition
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitleSetting
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodSubtitleFile
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodSubtitleText
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.sdk.foundation.lang.isLiteralTrue

internal class VodUpdateSubtitleUseCase(
    private val coroutineScope: PLVVodMediaPlayerCoroutineScope,
    private val mediator: PLVVodMediaPlayerDataMediator,
    val repo: PLVVodMediaPlayerRepo
) {

    /**
     * Holds each track's pending parse, so every progress lookup awaits the same result instead of
     * parsing again.
     */
    private val subtitleMap = mutableMapOf<PLVMediaSubtitle, Deferred<PLVVodSubtitleFile?>>()
    private var subtitleJob: Job? = null

    private fun loadSubtitlesAt(progress: Long) {
        // Cancelling the earlier lookup keeps a slow one for an older position from overwriting
        // the text for a newer one.
        subtitleJob?.cancel()
        subtitleJob = coroutineScope.launch {
            val texts = mediator.businessListenerRegistry?.let {
                val currentSubTitles = it.currentShowSubTitles?.value ?: return@let null
                val list = mutableListOf<PLVVodSubtitleText>()
                currentSubTitles.forEach { subtitle ->
                    val file = subtitleMap[subtitle]?.await()
                    val subtitleText = file?.getSubtitleTextAtTime(progress)
                    if (subtitleText != null) {
                        list.add(subtitleText)
                    }
                }
                list
            }
            // When no tracks are shown an empty list is published, so earlier text is cleared.
            mediator.businessListenerRegistry?.vodCurrentSubTitleTexts?.value = texts ?: mutableListOf()
        }
    }

    private fun updateSubtitlesOnVideoJsonChanged(vo: PLVVodVideoJsonVO?) {
        // Cleared before the null check, so a null video JSON drops every cached parse while the
        // published setting and shown tracks stay as they were.
        subtitleMap.clear()
        vo ?: return
        // Entries without both a title and a url are dropped here and can never be shown.
        val list = vo.srt?.mapNotNull {
            val name = it?.title
            val path = it?.url
            if (name != null && path != null) {
                PLVMediaSubtitle(name, path)
            } else null
        } ?: emptyList()
        // Start loading every subtitle file in the background
        list.forEach { subtitle ->
            subtitleMap[subtitle] = coroutineScope.async(Dispatchers.Default) {
                parseSubtitleSrt(subtitle)
            }
        }
        val isDoubleEnabled = vo.player?.subtitlesDoubleEnabled?.isLiteralTrue() == true
        val doubleSubtitles = if (isDoubleEnabled) {
            val topName = vo.match_srt?.find {
                PLVVodSubtitlePosition.matchText(it?.position ?: "") == PLVVodSubtitlePosition.TOP
            }?.title
            val bottomName = vo.match_srt?.find {
                PLVVodSubtitlePosition.matchText(it?.position ?: "") == PLVVodSubtitlePosition.BOTTOM
            }?.title
            val top = list.find { it.name == topName }
            val bottom = list.find { it.name == bottomName }
            // Both positions must resolve to tracks by title; for example a found top and a
            // missing bottom give a list of size 1, which becomes null.
            listOfNotNull(top, bottom).let {
                if (it.size == 2) it else null
            }
        } else {
            null
        }
        val isEnable = vo.player?.subtitlesEnabled?.isLiteralTrue() == true
        val currentList = vo.player?.let {
            // Subtitles not enabled means no track is shown, even if double subtitles were found.
            if (it.subtitlesEnabled?.isLiteralTrue() != true) {
                emptyList()
            } else {
                if (it.subtitlesDoubleEnabled?.isLiteralTrue() == true
                    && it.subtitlesDoubleDefault?.isLiteralTrue() == true
                    && doubleSubtitles != null
                ) {
                    doubleSubtitles
                } else {
                    // The default single track is the one titled like the first srt entry; if that
                    // entry was dropped for lacking a url, nothing is shown.
                    val firstSubtitle = vo.srt?.getOrNull(0)?.title?.let { title ->
                        list.find { it.name == title }
                    }
                    listOfNotNull(firstSubtitle)
                }
            }
        } ?: emptyList()
        val setting = PLVMediaSubtitleSetting(isEnable, list, currentList, doubleSubtitles)
        mediator.businessListenerRegistry?.supportSubtitleSetting?.value = setting
        mediator.businessListenerRegistry?.currentShowSubTitles?.value = currentList
    }

    private var videoJsonObserver: MutableObserver<PLVVodVideoJsonVO?>? = null
    private var progressObserver: MutableObserver<Long>? = null

    fun setShowSubtitles(subtitles: List<PLVMediaSubtitle>) {
        mediator.businessListenerRegistry?.currentShowSubTitles?.value = subtitles
        // Without a progress value the tracks are still published, but no text is looked up until
        // the next progress tick.
        val progress = mediator.stateListenerRegistry?.progressState?.value ?: return
        loadSubtitlesAt(progress)
    }

    fun startUpdateSubtitle() {
        // Disposing first keeps repeated start calls from stacking duplicate observers.
        stopUpdateSubtitle()
        videoJsonObserver =
            mediator.businessListenerRegistry?.vodVideoJson?.observe {
                updateSubtitlesOnVideoJsonChanged(
                    it
                )
            }
        progressObserver = mediator.stateListenerRegistry?.progressState?.observe {
            loadSubtitlesAt(it)
        }
    }

    /**
     * Only the observers are disposed; a running lookup job and pending parses are not cancelled
     * here.
     */
    fun stopUpdateSubtitle() {
        videoJsonObserver?.dispose()
        progressObserver?.dispose()
    }
}
