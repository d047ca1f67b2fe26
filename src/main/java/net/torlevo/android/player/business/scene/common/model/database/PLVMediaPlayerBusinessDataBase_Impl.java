/*
 * Backs the play-progress database with a single table, plv_vod_media_play_progress, whose rows
 * each hold a video id, viewer id, a numeric progress and a text primary key id. createOpenHelper
 * wraps a RoomOpenHelper delegate that creates, drops and checks that table. onOpen stores the
 * connection and starts the invalidation tracker before any user callbacks run. The DAO is created
 * lazily, once, and shared by every caller. clearAllTables empties the table inside a transaction
 * and then compacts the file.
 */
package net.torlevo.android.player.business.scene.common.model.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

import net.torlevo.android.player.business.scene.vod.model.datasource.database.dao.PLVVodMediaPlayProgressDAO;
import net.torlevo.android.player.business.scene.vod.model.datasource.database.dao.PLVVodMediaPlayProgressDAO_Impl;

public class PLVMediaPlayerBusinessDataBase_Impl extends PLVMediaPlayerBusinessDataBase {

    /**
     * volatile lets the unlocked read in getVodPlayProgressDao see a fully built DAO that another
     * thread published inside the synchronized block.
     */
    private volatile PLVVodMediaPlayProgressDAO_Impl _pLVVodMediaPlayProgressDAO;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1 goes to the delegate, and the two strings passed after it are what
        // RoomOpenHelper compares with the identity stored in room_master_table when the file is
        // opened.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // All four columns are NOT NULL and id alone is the key, so two rows may share a
                // videoId and viewerId if their ids differ. Any change here must also be made in
                // validateMigration.
                db.execSQL("CREATE TABLE IF NOT EXISTS `plv_vod_media_play_progress` (`videoId` TEXT NOT NULL, `viewerId` TEXT NOT NULL, `progress` INTEGER NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // OR REPLACE keeps exactly one row with id 42. The value written must equal the
                // first identity string given to RoomOpenHelper, or the identity check made when
                // the file is opened rejects the database.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7168a3008f45d4dd9422e636728aae65\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only the progress table is dropped. room_master_table stays and is overwritten
                // when createAllTables runs again.
                db.execSQL("DROP TABLE IF EXISTS `plv_vod_media_play_progress`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // mCallbacks is null when no callbacks were registered, so the loop is skipped
                // rather than failing.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection is stored and the tracker initialised first, so callbacks that
                // run queries find a ready database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                // The last Column argument is the column's position in the primary key. 0 means
                // the column is not part of the key, and id gets 1 because it is the only key
                // column.
                final HashMap<String, TableInfo.Column> _columnsPlvVodMediaPlayProgress = new HashMap<String, TableInfo.Column>(4);
                _columnsPlvVodMediaPlayProgress.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 0));
                _columnsPlvVodMediaPlayProgress.put("viewerId", new TableInfo.Column("viewerId", "TEXT", true, 0));
                _columnsPlvVodMediaPlayProgress.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0));
                _columnsPlvVodMediaPlayProgress.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPlvVodMediaPlayProgress = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPlvVodMediaPlayProgress = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPlvVodMediaPlayProgress = new TableInfo("plv_vod_media_play_progress", _columnsPlvVodMediaPlayProgress, _foreignKeysPlvVodMediaPlayProgress, _indicesPlvVodMediaPlayProgress);
                final TableInfo _existingPlvVodMediaPlayProgress = TableInfo.read(db, "plv_vod_media_play_progress");
                // For example, a migration that left progress nullable reads back a different
                // TableInfo and fails here, with both schemas in the message.
                if (!_infoPlvVodMediaPlayProgress.equals(_existingPlvVodMediaPlayProgress)) {
                    throw new IllegalStateException("Migration didn't properly handle plv_vod_media_play_progress(net.torlevo.android.player.business.scene.vod.model.datasource.database.entity.PLVVodMediaPlayProgress).\n"
                            + " Expected:\n" + _infoPlvVodMediaPlayProgress + "\n"
                            + " Found:\n" + _existingPlvVodMediaPlayProgress);
                }
            }
        }, "7168a3008f45d4dd9422e636728aae65", "da5a170111192a8d06b2593270097c3e");
        // The configured database name picks the file, and the configured factory builds the
        // actual helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Observers are notified only for changes to this one table.
        return new InvalidationTracker(this, "plv_vod_media_play_progress");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread unless the configuration allows main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `plv_vod_media_play_progress`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction ends, so the deletes are copied out of the
            // write-ahead log into the main file. VACUUM is skipped while a transaction is open
            // because SQLite cannot vacuum inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public PLVVodMediaPlayProgressDAO getVodPlayProgressDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // check inside the lock stops two threads from each creating one.
        if (_pLVVodMediaPlayProgressDAO != null) {
            return _pLVVodMediaPlayProgressDAO;
        } else {
            synchronized(this) {
                if(_pLVVodMediaPlayProgressDAO == null) {
                    _pLVVodMediaPlayProgressDAO = new PLVVodMediaPlayProgressDAO_Impl(this);
                }
                return _pLVVodMediaPlayProgressDAO;
            }
        }
    }
}
