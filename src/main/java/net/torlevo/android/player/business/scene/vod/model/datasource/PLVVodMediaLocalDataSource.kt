/*
 * Serves playback data from downloaded video files and keeps per-viewer play progress in the
 * business database. getVideoJson picks the first downloaded bit rate and records its directory in
 * downloadedFiles. It then reads and decrypts that directory's json and rewrites its media, image
 * and subtitle urls to local file paths. getVideoToken reads only that recorded directory, so it
 * returns null unless getVideoJson found one for the same resource first. Bit-rate directories are
 * found by walking the resource's search paths and keeping those that hold a .downloadFinish file.
 */
package net.torlevo.android.player.business.scene.vod.model.datasource

import java.io.File
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonRequestResultVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoTokenRequestResultVO
import net.torlevo.android.player.business.scene.common.model.api.vo.decrypt
import net.torlevo.android.player.business.scene.common.model.database.PLVMediaPlayerBusinessDataBase
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.vod.model.datasource.database.entity.PLVVodMediaPlayProgress
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodVideoTokenVO
import net.torlevo.android.player.business.scene.vod.model.vo.SERVER_HOST_LOCAL
import net.torlevo.android.player.sdk.foundation.json.decodeJson
import net.torlevo.android.player.sdk.foundation.lang.urlFileName

/**
 *  Description :本地数据源
 */
class PLVVodMediaLocalDataSource(private val mediator: PLVVodMediaPlayerDataMediator) {
    /**
     * Directory found by the last getVideoJson call; it is cleared on each call, so it holds at
     * most one entry.
     */
    private val downloadedFiles = mutableMapOf<PLVVodMediaResource, File>()

    suspend fun deletePlayProgress(mediaResource: PLVVodMediaResource) {
        // The progress of 0 only fills the entity passed to delete; the video id and viewer id
        // come from the resource.
        PLVMediaPlayerBusinessDataBase.INSTANCE.vodPlayProgressDao.delete(PLVVodMediaPlayProgress(mediaResource.videoId, mediaResource.viewerParam.viewerId, 0))
    }

    suspend fun getLocalDownloadedBitRates(mediaResource: PLVVodMediaResource): List<PLVMediaBitRate> {
        val bitRate = mediator.targetMediaBitRate?.value ?: PLVMediaBitRate.BITRATE_AUTO
        val bitRates = mutableListOf<PLVMediaBitRate>()
        // An explicit target bit rate checks only that one; with none or auto, super, high and
        // fluency are tried in that order, so the best downloaded one comes first.
        if (bitRate != PLVMediaBitRate.BITRATE_AUTO) {
            bitRates.add(bitRate)
        } else {
            bitRates.add(PLVMediaBitRate.VOD_SUPER)
            bitRates.add(PLVMediaBitRate.VOD_HIGH)
            bitRates.add(PLVMediaBitRate.VOD_FLUENCY)
        }
        // Each candidate runs a full directory walk over all search paths.
        return bitRates.filter {
            searchVideoDownloadRootForBitRate(mediaResource, it) != null
        }
    }

    suspend fun getPlayProgress(mediaResource: PLVVodMediaResource): Long {
        // A missing record yields 0L.
        return PLVMediaPlayerBusinessDataBase.INSTANCE.vodPlayProgressDao.getProgress(mediaResource.videoId, mediaResource.viewerParam.viewerId)?.progress ?: 0L
    }

    suspend fun getSubtitleSrtRawString(url: String): String? {
        // The url is read as a local file path; a missing or unreadable file yields null.
        return File(url).takeIf { it.canRead() }?.readText()
    }

    suspend fun getVideoJson(mediaResource: PLVVodMediaResource): PLVVodVideoJsonVO? {
        // Clearing first means a failed lookup leaves no stale directory for getVideoToken.
        downloadedFiles.clear()
        return getLocalDownloadedBitRates(mediaResource).firstOrNull()?.let {
            searchVideoDownloadRootForBitRate(mediaResource, it)
        }?.let {
            // Stored before the json is read, so the directory stays recorded even if the json is
            // missing or fails to decrypt.
            downloadedFiles[mediaResource] = it
            getLocalVideoJsonMapped(mediaResource, it)
        }
    }

    suspend fun getVideoToken(mediaResource: PLVVodMediaResource): PLVVodVideoTokenVO? {
        val file = downloadedFiles[mediaResource] ?: return null
        val name = file.name
        val bitRate = mediator.currentMediaBitRate?.value ?: PLVMediaBitRate.BITRATE_AUTO
        // With a non-auto bit rate, the directory name must end with its index plus one, e.g.
        // index 1 needs a name ending in 2; auto accepts any directory.
        if (bitRate != PLVMediaBitRate.BITRATE_AUTO && !name.endsWith((bitRate.index + 1).toString())) return null
        // The token is the text of <dirname>.checksums inside the directory.
        val token = file.resolve("$name.checksums").takeIf { it.canRead() }?.readText() ?: return null
        // The host is SERVER_HOST_LOCAL; the other fields come from the resource's authentication
        // and viewer parameters or are fixed constants.
        return PLVVodVideoTokenVO(
            SERVER_HOST_LOCAL,
            PLVVodVideoTokenRequestResultVO.Data(
                mediaResource.authentication.userIdOrAppId,
                0L,
                true,
                Long.MAX_VALUE,
                null,
                token,
                null,
                Int.MAX_VALUE,
                null,
                mediaResource.authentication.userIdOrAppId,
                mediaResource.videoId,
                mediaResource.viewerParam.viewerId,
                null,
                mediaResource.viewerParam.viewerName,
            )
        )
    }

    suspend fun updatePlayProgress(mediaResource: PLVVodMediaResource, progress: Long) {
        // Stores the progress under the video id and viewer id.
        PLVMediaPlayerBusinessDataBase.INSTANCE.vodPlayProgressDao.insertOrUpdate(PLVVodMediaPlayProgress(mediaResource.videoId, mediaResource.viewerParam.viewerId, progress))
    }

    private suspend fun searchVideoDownloadRootForBitRate(mediaResource: PLVVodMediaResource, bitRate: PLVMediaBitRate): File? {
        // Name to match: videoId up to its first underscore (the whole id if there is none), then
        // "_" and the index plus one, e.g. abc_x at index 0 gives abc_1.
        val vidf = buildString {
            append(mediaResource.videoId.substringBefore("_"))
            append("_")
            append(bitRate.index + 1)
        }
        val rootDirs = mediaResource.localVideoSearchPaths.map { File(it) }
        // Walks each search path recursively and collects every directory the filter accepts, in
        // search path order.
        val videoDirs = rootDirs.fold(mutableListOf<File>()) { acc, rootDir ->
            acc.apply { addAll(rootDir.walk().filter(DirectoryNameFilter(vidf)).toList()) }
        }
        // Only a directory with a .downloadFinish file counts, and the first such one wins.
        return videoDirs.firstOrNull {
            it.resolve(".downloadFinish").isFile
        }
    }

    private suspend fun getLocalVideoJsonMapped(mediaResource: PLVVodMediaResource, bitRateRootDir: File): PLVVodVideoJsonVO? {
        // The json file is named after the directory; a missing file or a failed decode or decrypt
        // step returns null.
        val json = bitRateRootDir.resolve("${bitRateRootDir.name}.json").takeIf { it.canRead() }?.readText() ?: return null
        val decodeVo = json.decodeJson<PLVVodVideoJsonRequestResultVO>() ?: return null
        val dataVO = decodeVo.decrypt(mediaResource.videoId) ?: return null
        val extraImageDir = bitRateRootDir.resolve("extra/firstImage")
        val extraSrtDir = bitRateRootDir.resolve("extra/srt")
        // hls urls are forced to an m3u8 extension; the first image and subtitles are looked up
        // under extra/firstImage and extra/srt.
        return dataVO.copy(
            play_source_url = dataVO.play_source_url?.resolveLocalUrl(bitRateRootDir, null),
            mp4 = dataVO.mp4?.map { it?.resolveLocalUrl(bitRateRootDir, null) },
            hls = dataVO.hls?.map { it?.resolveLocalUrl(bitRateRootDir, "m3u8") },
            first_image = dataVO.first_image?.resolveLocalUrl(extraImageDir, null),
            video_srt = dataVO.video_srt?.mapValues { it.value?.resolveLocalUrl(extraSrtDir, null) },
            match_srt = dataVO.match_srt?.map { it?.copy(url = it.url?.resolveLocalUrl(extraSrtDir, null)) },
            srt = dataVO.srt?.map { it?.copy(url = it.url?.resolveLocalUrl(extraSrtDir, null)) },
            player = dataVO.player?.copy(),
        )
    }

    // Maps a remote url to the downloaded file under dir (following a ".link" redirect file); falls back to the url itself
    private fun String.resolveLocalUrl(dir: File, defaultExtension: String?): String {
        // With defaultExtension the file's extension is replaced, e.g. a.mp4 with m3u8 becomes
        // a.m3u8 in the same directory.
        val file = dir.resolve(this.urlFileName()).let { f ->
            defaultExtension?.let {
                File(f.parentFile, "${f.nameWithoutExtension}.$defaultExtension")
            } ?: f
        }.let {
            // The .link file sits beside the missing file with ".link" appended, and its text is
            // used as a path.
            if (!it.exists()) {
                File("${it.absolutePath}.link").takeIf { it.canRead() }?.readText()?.let {
                    File(it)
                } ?: it
            } else {
                it
            }
        }.takeIf {
            // A directory or a path that does not exist counts as not found.
            it.isFile
        }
        return file?.absolutePath ?: this
    }
}
