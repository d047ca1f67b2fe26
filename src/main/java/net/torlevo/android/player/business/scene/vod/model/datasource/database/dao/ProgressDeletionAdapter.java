/*
 * Deletes a play-progress row by its primary key id. The DAO calls it from delete, inside that
 * method's transaction.
 */
package net.torlevo.android.player.business.scene.vod.model.datasource.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import net.torlevo.android.player.business.scene.vod.model.datasource.database.entity.PLVVodMediaPlayProgress;

/**
 * 播放进度删除适配器
 */
final class ProgressDeletionAdapter extends EntityDeletionOrUpdateAdapter<PLVVodMediaPlayProgress> {

    ProgressDeletionAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // Only id selects the row, so the entity's other fields have no effect on what is deleted.
        return "DELETE FROM `plv_vod_media_play_progress` WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, PLVVodMediaPlayProgress value) {
        // Index 1 is the single placeholder in the query.
        if (value.getId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value.getId());
        }
    }

}
