/*
 * Binds a play-progress entity into an INSERT OR REPLACE, so an entity whose id already exists
 * overwrites that row instead of failing.
 */
package net.torlevo.android.player.business.scene.vod.model.datasource.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import net.torlevo.android.player.business.scene.vod.model.datasource.database.entity.PLVVodMediaPlayProgress;

/**
 * 播放进度缓存插入器
 */
final class ProgressInsertionAdapter extends EntityInsertionAdapter<PLVVodMediaPlayProgress> {

    ProgressInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // This column order fixes the placeholder indexes 1 to 4 that bind uses.
        return "INSERT OR REPLACE INTO `plv_vod_media_play_progress`(`videoId`,`viewerId`,`progress`,`id`) VALUES (?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, PLVVodMediaPlayProgress value) {
        // Nulls bind as NULL. Every column is NOT NULL with no default, so a null field makes
        // SQLite abort the insert with a constraint error.
        if (value.getVideoId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value.getVideoId());
        }
        if (value.getViewerId() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.getViewerId());
        }
        // Progress is a primitive long, so there is no null case.
        statement.bindLong(3, value.getProgress());
        if (value.getId() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, value.getId());
        }
    }

}
