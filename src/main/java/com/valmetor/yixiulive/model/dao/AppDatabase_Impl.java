/*
 * Concrete Room database behind AppDatabase: it builds the SQLite open helper, registers both
 * tables with the invalidation tracker and lazily creates the DAOs. The open helper's callbacks
 * create, drop and validate the videos and message_data tables. Room calls createOpenHelper first,
 * and the open callback then stores the live database and starts invalidation tracking before user
 * callbacks run. The CREATE statements, the column maps in validateMigration and the identity hash
 * must all describe the same tables, or opening an existing database fails.
 */
package com.valmetor.yixiulive.model.dao;

import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;

import com.valmetor.yixiulive.model.messagedao.MessageDataDao;
import com.valmetor.yixiulive.model.messagedao.MessageDataDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so the unlocked first check in videoDao sees a DAO fully published by another thread;
   * together with the synchronized re-check it forms double-checked locking.
   */
  private volatile ShortVideoDao _shortVideoDao;

  private volatile MessageDataDao _messageDataDao;

  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to Delegate becomes the database version the helper opens toward; a stored
    // version that differs sends opening through Room's migration handling.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags must match the TableInfo columns built in
        // validateMigration. Only videoId, isSelected and upLoadProgress are NOT NULL, and videoId
        // is the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `videos` (`videoId` INTEGER NOT NULL, `vid` TEXT, `uid` TEXT, `nickname` TEXT, `avatar` TEXT, `city` TEXT, `title` TEXT, `topic` TEXT, `video_url` TEXT, `cover_url` TEXT, `total_viewer` TEXT, `type` TEXT, `haokan_id` TEXT, `category` TEXT, `like_num` TEXT, `comment_num` TEXT, `create_time` TEXT, `share_url` TEXT, `share_title` TEXT, `width` TEXT, `height` TEXT, `isSelected` INTEGER NOT NULL, `upLoadProgress` INTEGER NOT NULL, PRIMARY KEY(`videoId`))");
        // message_data is keyed by vid, its one NOT NULL column, so a second row with the same vid
        // conflicts with the first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message_data` (`vid` TEXT NOT NULL, `uid` TEXT, `msg` TEXT, `highlight` TEXT, `link_url` TEXT, `time` TEXT, `type` TEXT, `video_type` TEXT, PRIMARY KEY(`vid`))");
        // Bookkeeping table that stores the schema identity hash. The same hash string appears in
        // the RoomOpenHelper constructor below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites any row with the same id, so repeated runs leave a single
        // hash row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"712a8c5e7a4e4555388a9af8818b682e\")");
      }

      // Removes both entity tables but leaves room_master_table. Room calls this on a destructive
      // fallback, and createAllTables then rebuilds the tables.
      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `videos`");
        _db.execSQL("DROP TABLE IF EXISTS `message_data`");
      }

      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      // After a migration, this rebuilds the expected schema of each table and compares it with
      // what TableInfo.read finds in the file. Any difference throws IllegalStateException
      // carrying both descriptions. A difference can be in a column's name, type, NOT NULL flag or
      // primary-key position, or in the foreign keys or indices.
      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Capacity 23 matches the column count of videos. Each Column gives the name, the
        // affinity, the NOT NULL flag and the primary-key position, where 1 is the first key
        // column and 0 means the column is not part of the key.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsVideos = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(23);
        _columnsVideos.put("videoId", new android.arch.persistence.room.util.TableInfo.Column("videoId", "INTEGER", true, 1));
        _columnsVideos.put("vid", new android.arch.persistence.room.util.TableInfo.Column("vid", "TEXT", false, 0));
        _columnsVideos.put("uid", new android.arch.persistence.room.util.TableInfo.Column("uid", "TEXT", false, 0));
        _columnsVideos.put("nickname", new android.arch.persistence.room.util.TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsVideos.put("avatar", new android.arch.persistence.room.util.TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsVideos.put("city", new android.arch.persistence.room.util.TableInfo.Column("city", "TEXT", false, 0));
        _columnsVideos.put("title", new android.arch.persistence.room.util.TableInfo.Column("title", "TEXT", false, 0));
        _columnsVideos.put("topic", new android.arch.persistence.room.util.TableInfo.Column("topic", "TEXT", false, 0));
        _columnsVideos.put("video_url", new android.arch.persistence.room.util.TableInfo.Column("video_url", "TEXT", false, 0));
        _columnsVideos.put("cover_url", new android.arch.persistence.room.util.TableInfo.Column("cover_url", "TEXT", false, 0));
        _columnsVideos.put("total_viewer", new android.arch.persistence.room.util.TableInfo.Column("total_viewer", "TEXT", false, 0));
        _columnsVideos.put("type", new android.arch.persistence.room.util.TableInfo.Column("type", "TEXT", false, 0));
        _columnsVideos.put("haokan_id", new android.arch.persistence.room.util.TableInfo.Column("haokan_id", "TEXT", false, 0));
        _columnsVideos.put("category", new android.arch.persistence.room.util.TableInfo.Column("category", "TEXT", false, 0));
        _columnsVideos.put("like_num", new android.arch.persistence.room.util.TableInfo.Column("like_num", "TEXT", false, 0));
        _columnsVideos.put("comment_num", new android.arch.persistence.room.util.TableInfo.Column("comment_num", "TEXT", false, 0));
        _columnsVideos.put("create_time", new android.arch.persistence.room.util.TableInfo.Column("create_time", "TEXT", false, 0));
        _columnsVideos.put("share_url", new android.arch.persistence.room.util.TableInfo.Column("share_url", "TEXT", false, 0));
        _columnsVideos.put("share_title", new android.arch.persistence.room.util.TableInfo.Column("share_title", "TEXT", false, 0));
        _columnsVideos.put("width", new android.arch.persistence.room.util.TableInfo.Column("width", "TEXT", false, 0));
        _columnsVideos.put("height", new android.arch.persistence.room.util.TableInfo.Column("height", "TEXT", false, 0));
        _columnsVideos.put("isSelected", new android.arch.persistence.room.util.TableInfo.Column("isSelected", "INTEGER", true, 0));
        _columnsVideos.put("upLoadProgress", new android.arch.persistence.room.util.TableInfo.Column("upLoadProgress", "INTEGER", true, 0));
        // Both sets are empty, matching the CREATE statements, which declare no foreign keys or
        // indices.
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysVideos = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesVideos = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoVideos = new android.arch.persistence.room.util.TableInfo("videos", _columnsVideos, _foreignKeysVideos, _indicesVideos);
        final android.arch.persistence.room.util.TableInfo _existingVideos = android.arch.persistence.room.util.TableInfo.read(_db, "videos");
        if (! _infoVideos.equals(_existingVideos)) {
          throw new IllegalStateException("Migration didn't properly handle videos(com.valmetor.yixiulive.model.ShortVideoModel).\n"
                  + " Expected:\n" + _infoVideos + "\n"
                  + " Found:\n" + _existingVideos);
        }
        // Same check for message_data: eight columns, with vid at primary-key position 1.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsMessageData = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(8);
        _columnsMessageData.put("vid", new android.arch.persistence.room.util.TableInfo.Column("vid", "TEXT", true, 1));
        _columnsMessageData.put("uid", new android.arch.persistence.room.util.TableInfo.Column("uid", "TEXT", false, 0));
        _columnsMessageData.put("msg", new android.arch.persistence.room.util.TableInfo.Column("msg", "TEXT", false, 0));
        _columnsMessageData.put("highlight", new android.arch.persistence.room.util.TableInfo.Column("highlight", "TEXT", false, 0));
        _columnsMessageData.put("link_url", new android.arch.persistence.room.util.TableInfo.Column("link_url", "TEXT", false, 0));
        _columnsMessageData.put("time", new android.arch.persistence.room.util.TableInfo.Column("time", "TEXT", false, 0));
        _columnsMessageData.put("type", new android.arch.persistence.room.util.TableInfo.Column("type", "TEXT", false, 0));
        _columnsMessageData.put("video_type", new android.arch.persistence.room.util.TableInfo.Column("video_type", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysMessageData = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesMessageData = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoMessageData = new android.arch.persistence.room.util.TableInfo("message_data", _columnsMessageData, _foreignKeysMessageData, _indicesMessageData);
        final android.arch.persistence.room.util.TableInfo _existingMessageData = android.arch.persistence.room.util.TableInfo.read(_db, "message_data");
        if (! _infoMessageData.equals(_existingMessageData)) {
          throw new IllegalStateException("Migration didn't properly handle message_data(com.valmetor.yixiulive.model.messagedao.MessageDataModel).\n"
                  + " Expected:\n" + _infoMessageData + "\n"
                  + " Found:\n" + _existingMessageData);
        }
      }
    }, "712a8c5e7a4e4555388a9af8818b682e");
    // The helper is built from the context, database name and factory held in configuration, so
    // the file and the SQLite implementation follow how Room was configured. The callbacks run
    // only when the helper actually opens the database.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Names every table whose writes notify observers; a table left out here would not invalidate
    // queries that read it.
    return new InvalidationTracker(this, "videos","message_data");
  }

  @Override
  public void clearAllTables() {
    // Required by Room 1.1.1's RoomDatabase: empties both entity tables in one transaction.
    super.assertNotMainThread();
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If either delete throws, setTransactionSuccessful is skipped and endTransaction in finally
      // rolls back both, so the tables are never left half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `videos`");
      _db.execSQL("DELETE FROM `message_data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public ShortVideoDao videoDao() {
    if (_shortVideoDao != null) {
      return _shortVideoDao;
    } else {
      synchronized(this) {
        if(_shortVideoDao == null) {
          _shortVideoDao = new ShortVideoDao_Impl(this);
        }
        return _shortVideoDao;
      }
    }
  }

  @Override
  public MessageDataDao messageDataDao() {
    if (_messageDataDao != null) {
      return _messageDataDao;
    } else {
      synchronized(this) {
        if(_messageDataDao == null) {
          _messageDataDao = new MessageDataDao_Impl(this);
        }
        return _messageDataDao;
      }
    }
  }
}
