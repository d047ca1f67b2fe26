/*
 * Reads, upserts and deletes play-progress rows through one RoomDatabase. Both writes run in a
 * transaction using adapters built once in the constructor. getProgress binds its two filter
 * values to a pooled query and maps the first matching row with readProgress.
 */
package net.torlevo.android.player.business.scene.vod.model.datasource.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import net.torlevo.android.player.business.scene.vod.model.datasource.database.entity.PLVVodMediaPlayProgress;

public class PLVVodMediaPlayProgressDAO_Impl implements PLVVodMediaPlayProgressDAO {
    private final RoomDatabase __db;

    /**
     * Both adapters are tied to the same database and keep their compiled statements, so they are
     * created once and reused.
     */
    private final EntityInsertionAdapter<PLVVodMediaPlayProgress> __insertionAdapterOfPLVVodMediaPlayProgress;

    private final EntityDeletionOrUpdateAdapter<PLVVodMediaPlayProgress> __deletionAdapterOfPLVVodMediaPlayProgress;

    public PLVVodMediaPlayProgressDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPLVVodMediaPlayProgress = new ProgressInsertionAdapter(__db);
        this.__deletionAdapterOfPLVVodMediaPlayProgress = new ProgressDeletionAdapter(__db);
    }

    @Override
    public void insertOrUpdate(final PLVVodMediaPlayProgress progress) {
        // If insert throws, setTransactionSuccessful is never reached, and endTransaction then
        // rolls the write back.
        this.__db.beginTransaction();
        try {
            // The adapter uses INSERT OR REPLACE, so an entity whose id is already stored replaces
            // that row.
            __insertionAdapterOfPLVVodMediaPlayProgress.insert(progress);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public PLVVodMediaPlayProgress getProgress(String videoId, String viewerId) {
        // LIMIT 1 returns only one row even when several rows with different ids match the same
        // pair.
        final String _sql = "SELECT * FROM plv_vod_media_play_progress WHERE videoId = ? AND viewerId = ? LIMIT 1";
        // The statement comes from a shared pool sized for 2 arguments and must be released, which
        // the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null argument binds NULL. Because "videoId = NULL" is never true and the columns are
        // NOT NULL, a null id matches no row and the method returns null.
        if (videoId == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, videoId);
        }
        _argIndex = 2;
        if (viewerId == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, viewerId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // An empty result leaves moveToFirst false, so null is returned.
          if(_cursor.moveToFirst()) {
              return readProgress(_cursor);
          }
          return null;
        } finally {
          // The cursor is closed before the statement goes back to the pool for reuse.
          _cursor.close();
          _statement.release();
        }
    }

    @Override
    public void delete(PLVVodMediaPlayProgress progress) {
        __db.beginTransaction();
        try {
            // Rows are matched by id only. An entity with a null id binds NULL and deletes
            // nothing.
            __deletionAdapterOfPLVVodMediaPlayProgress.handle(progress);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * getColumnIndex returns -1 for an absent column, which maps to null strings or 0L. With
     * SELECT * all four columns are present.
     */
    private PLVVodMediaPlayProgress readProgress(Cursor cursor) {
        int _cursorIndexOfVideoId = cursor.getColumnIndex("videoId");
        int _cursorIndexOfViewerId = cursor.getColumnIndex("viewerId");
        int _cursorIndexOfProgress = cursor.getColumnIndex("progress");
        int _cursorIndexOfId = cursor.getColumnIndex("id");
        final String _tmpVideoId;
        if (_cursorIndexOfVideoId == -1) {
          _tmpVideoId = null;
        } else {
          _tmpVideoId = cursor.getString(_cursorIndexOfVideoId);
        }
        final String _tmpViewerId;
        if (_cursorIndexOfViewerId == -1) {
          _tmpViewerId = null;
        } else {
          _tmpViewerId = cursor.getString(_cursorIndexOfViewerId);
        }
        final long _tmpProgress;
        if (_cursorIndexOfProgress == -1) {
          _tmpProgress = 0L;
        } else {
          _tmpProgress = cursor.getLong(_cursorIndexOfProgress);
        }
        final PLVVodMediaPlayProgress progress = new PLVVodMediaPlayProgress(_tmpVideoId,_tmpViewerId,_tmpProgress);
        final String _tmpId;
        // When the id column is absent, setId is not called and the entity keeps the id its
        // constructor gave it.
        if (_cursorIndexOfId != -1) {
          _tmpId = cursor.getString(_cursorIndexOfId);
          progress.setId(_tmpId);
        }
        return progress;
    }
}
