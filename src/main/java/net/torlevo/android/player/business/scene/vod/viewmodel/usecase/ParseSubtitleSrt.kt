/*
 * Fetches a subtitle's raw SRT text on the IO dispatcher, then hands it to parseSrt, whose
 * nullable result is returned.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodSubtitleFile

internal suspend fun VodUpdateSubtitleUseCase.parseSubtitleSrt(
    subtitle: PLVMediaSubtitle,
): PLVVodSubtitleFile? {
    val rawSrt = withContext(Dispatchers.IO) {
        repo.getSubtitleSrtRawString(url = subtitle.url)
    } ?: ""
    return PLVVodSubtitleFile.parseSrt(rawSrt = rawSrt)
}
