/*
 * Deletes old .txt log files from the log directory and from every subdirectory below it, each
 * time it is invoked.
 */
package net.torlevo.android.player.business.scene.common.model.datasource

import java.io.File

internal object ElogCleanupTask {
    operator fun invoke() {
        File(PLVElogLocalDataSource.logDirectory)
            .walkTopDown()
            .filter {
                it.isFile
                    && it.extension == "txt"
                    && it.lastModified() < System.currentTimeMillis() - PLVElogLocalDataSource.retentionPeriod.toMillis()
            }
            .forEach { it.delete() }
    }
}
