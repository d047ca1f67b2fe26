/*
 * Stores playback log text as separate .txt files in a folder under the app's external files
 * directory, and keeps that folder bounded by age and count. On first use of the object, a
 * background coroutine deletes expired .txt files. Each save writes one file, then may start
 * another coroutine that removes the oldest files.
 */
package net.torlevo.android.player.business.scene.common.model.datasource

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.torlevo.android.player.business.scene.common.coroutine.PLVMediaPlayerGlobalCoroutineScope
import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext
import net.torlevo.android.player.sdk.foundation.lang.Duration
import okio.buffer
import okio.sink

/**
 * Send playback log management
 */
internal object PLVElogLocalDataSource {

    /** log directory, if null, log directory is unable to write */
    internal val logDirectory: String? = run {
        // A missing context or unavailable external storage leaves logDirectory null, which turns
        // off both the cleanup and saveElog.
        val applicationContext = PLVApplicationContext.getApplicationContext()
        val externalFilesDir = applicationContext?.getExternalFilesDir(null)
        val externalFileRoot = externalFilesDir?.absolutePath
        externalFileRoot?.let {
            StringBuilder(it).append(File.separator).append("log").append(File.separator)
                .append("torlevo").append(File.separator).append("mediaPlayer").toString()
        }
    }

    /**
     * This is the maximum number of entries in the log directory; saveElog trims back down to it
     * after a write pushes the count over.
     */
    internal const val LOG_FILE_TOTAL = 500

    /** Log validity period */
    internal val retentionPeriod = Duration.days(30)

    init {
        if (logDirectory != null) {
            // Clean up expired logs first
            PLVMediaPlayerGlobalCoroutineScope.launch(Dispatchers.IO) {
                // A file counts as expired when it was last modified before now minus 30 days, so
                // a log written 31 days ago is deleted and one written 29 days ago is kept.
                val expiryTime = System.currentTimeMillis() - retentionPeriod.inWholeMilliseconds
                File(logDirectory).walkTopDown().filter { file ->
                    file.isFile && file.extension == "txt"
                }.filter { file ->
                    file.lastModified() < expiryTime
                }.forEach {
                    it.delete()
                }
            }
        }
    }

    /**
     * 存储Elog
     */
    suspend fun saveElog(elogString: String) {
        if (logDirectory == null) return

        // generate log name
        var elogFile: File
        // The name is the current millisecond count; the loop retries until that name is unused,
        // so two saves in the same millisecond never share a file.
        do {
            val elogPath = StringBuilder(logDirectory).append(File.separator)
                .append(System.currentTimeMillis()).append(".txt").toString()
            elogFile = File(elogPath)
        } while (elogFile.exists())

        // This creates the log directory on the first save.
        elogFile.parentFile?.mkdirs()
        elogFile.createNewFile()

        elogFile.sink().buffer().use { fileSink ->
            fileSink.writeString(elogString, Charsets.UTF_8)
            fileSink.flush()
        }

        // Limit log capacity
        if (logDirectory != null) {
            val logDirs = File(logDirectory)
            if (logDirs.isDirectory) {
                val logFiles = logDirs.listFiles() ?: emptyArray()
                // For example, if 503 entries are counted, the coroutine sorts the .txt files by
                // modification time and deletes the 3 oldest.
                if (logFiles.size > LOG_FILE_TOTAL) {
                    PLVMediaPlayerGlobalCoroutineScope.launch(Dispatchers.IO) {
                        logDirs.walkTopDown().filter { file ->
                            file.isFile && file.extension == "txt"
                        }.sortedBy {
                            it.lastModified()
                        }.take(logFiles.size - LOG_FILE_TOTAL).forEach {
                            it.delete()
                        }
                    }
                }
            }
        }
    }

}
