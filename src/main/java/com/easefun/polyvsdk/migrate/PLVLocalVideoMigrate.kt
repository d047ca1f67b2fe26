/*
 * Converts downloaded videos to a newer local format by writing a .checksums file beside each .key
 * file. The file holds the playlist that the native player library builds from the key file and a
 * secret key. The public entry runs the work as one background coroutine kept in migrateJob. A
 * saved boolean flag makes later calls skip a finished run until resetVideoMigrateStatus clears it
 * and cancels any running job. Each video is converted on its own, and the callback gets the names
 * of the videos that were written.
 */
package com.easefun.polyvsdk.migrate

import com.easefun.polyv.mediasdk.jni.PLVPlayerNative
import com.easefun.polyvsdk.PolyvSDKClient
import com.easefun.polyvsdk.component.kv.PLVAutoSaveKV
import com.easefun.polyvsdk.log.TorlevoCommonLog
import com.easefun.polyvsdk.util.TorlevoDownloadDirUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okio.buffer
import okio.sink
import java.io.File

/**
 * 本地视频迁移
 */
internal object PLVLocalVideoMigrate {

    private val TAG = "PLVLocalVideoMigrate"
    /**
     * Set only after a full pass that was not cancelled, and checked at the start of each pass so
     * a finished migration is not repeated.
     */
    private val migratedFlag2_19 = object : PLVAutoSaveKV<Boolean>("plv_local_video_migrate_flag_2_19") {}
    private var migrateJob: Job? = null

    interface MigrateCallback {
        /**
         * 迁移回调
         * @param migratedVideoIds 已迁移的视频ID列表
         */
        fun onFinish(migratedVideoIds: List<String>)
    }

    /**
     * 重置视频迁移标志，并取消进行中的迁移任务
     */
    @JvmStatic
    fun resetVideoMigrateStatus() {
        migratedFlag2_19.set(false)
        migrateJob?.takeIf { it.isActive }?.cancel()
    }

    /**
     * 将本地视频迁移到2.19版本格式
     * @param secretKey 用于迁移播放列表的 secretKey
     */
    @JvmStatic
    fun migrateLocalVideoToVersion2_19(secretKey: String) {
        migrateLocalVideoToVersion2_19(secretKey, null)
    }

    /**
     * 将本地视频迁移到2.19版本格式
     * @param secretKey 用于迁移播放列表的 secretKey
     * @param callback 迁移回调
     */
    @JvmStatic
    fun migrateLocalVideoToVersion2_19(secretKey: String, callback: MigrateCallback? = null) {
        // Only one migration runs at a time; a call made while the job is active is dropped, and
        // its callback is never invoked.
        if (migrateJob?.isActive == true) {
            return
        }
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
            throwable.printStackTrace()
        }
        // Each launch gets a new scope with a SupervisorJob; exceptions that escape the migration
        // are only printed by the handler.
        migrateJob = CoroutineScope(Dispatchers.Default + SupervisorJob() + coroutineExceptionHandler).launch {
            suspendMigrateLocalVideoToVersion2_19(secretKey, null, callback)
        }
    }

    private suspend fun suspendMigrateLocalVideoToVersion2_19(secretKey: String, videoId: String?, callback: MigrateCallback?) = coroutineScope {
        if (migratedFlag2_19.get() == true) {
            return@coroutineScope
        }
        val downloadDir = PolyvSDKClient.getInstance().downloadDir ?: return@coroutineScope
        // The public entry always passes null, so every key file is a candidate; with an id such
        // as abc_1, only files whose names start with abc would pass.
        val oldVideoId = videoId?.substringBefore("_")
        // The directory walk is eager, but the filters after asSequence run one file at a time, so
        // the isActive check stops the remaining conversions once the job is cancelled;
        // deduplicating by absolute path keeps a key file from being converted twice.
        val migratedVideoIds = TorlevoDownloadDirUtil.mergeSubDir(downloadDir)
            .flatMap { dir -> dir.walkTopDown() }
            .asSequence()
            .filter { file -> file.extension == "key" }
            .distinctBy { file -> file.absolutePath }
            .filter { file -> oldVideoId == null || file.name.startsWith(oldVideoId) }
            .filter { isActive && migrateLocalVideo(secretKey, it) }
            .map { it.name.substringBefore(".") }
            .toList()
        // Throws if the job was cancelled, so a partial pass neither calls the callback nor sets
        // the flag.
        ensureActive()
        TorlevoCommonLog.i(TAG, "migrateLocalVideoToVersion2_19 finish, migrate videos: $migratedVideoIds")
        callback?.onFinish(migratedVideoIds)
        migratedFlag2_19.set(true)
    }

    private fun migrateLocalVideo(secretKey: String, keyFile: File): Boolean {
        val fileName = keyFile.name
        val oldVideoId = fileName.substringBefore("_")
        val absolutePath = keyFile.absolutePath
        // For example, /d/abc_1.key maps to /d/abc_1.checksums.
        val checksumsFile = File(absolutePath.replace(".key", ".checksums"))
        // 已有非空的 checksums 文件时跳过
        if (checksumsFile.exists() && checksumsFile.length() > 0) {
            return false
        }
        // The old video id is the file name up to the first underscore; a null playlist from the
        // native call counts as not migrated.
        val playlist = PLVPlayerNative.migrateLocalVideoPlaylist(keyFile.absolutePath, secretKey, oldVideoId) ?: return false
        // An I/O error is reported as false, which leaves the video out of the result; an empty
        // file left behind does not block a later retry, because only non-empty checksums files
        // are skipped.
        return runCatching {
            checksumsFile.createNewFile()
            checksumsFile.sink().buffer().use { it.writeString(playlist, Charsets.UTF_8).flush() }
        }.isSuccess
    }

}
