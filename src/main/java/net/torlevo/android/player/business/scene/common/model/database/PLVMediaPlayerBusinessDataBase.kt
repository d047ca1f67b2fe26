/*
 * Defines a Room database that caches playback-progress records and shares a single instance of it
 * across the process. The instance is built on the first read of INSTANCE, using the application
 * context, and callers reach the progress table through vodPlayProgressDao.
 */
package net.torlevo.android.player.business.scene.common.model.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import net.torlevo.android.player.business.scene.vod.model.datasource.database.dao.PLVVodMediaPlayProgressDAO
import net.torlevo.android.player.business.scene.vod.model.datasource.database.entity.PLVVodMediaPlayProgress
import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext

/**
 * 媒体播放器业务数据库
 * 包含所有与业务相关的缓存数据，例如播放进度等
 */
@Database(entities = [PLVVodMediaPlayProgress::class], version = 1, exportSchema = false)
internal abstract class PLVMediaPlayerBusinessDataBase : RoomDatabase() {

    companion object {
        val INSTANCE: PLVMediaPlayerBusinessDataBase
            get() = lazyInstance.value

        /**
         * SYNCHRONIZED mode means concurrent first reads build the database only once, and later
         * reads reuse that same object.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // The !! throws on first access if no application context has been set yet.
            val applicationContext = PLVApplicationContext.getApplicationContext()!!
            Room.databaseBuilder(
                applicationContext, PLVMediaPlayerBusinessDataBase::class.java, "plv_media_player_business.db"
            ).build()
        }
    }

    abstract val vodPlayProgressDao: PLVVodMediaPlayProgressDAO

}
