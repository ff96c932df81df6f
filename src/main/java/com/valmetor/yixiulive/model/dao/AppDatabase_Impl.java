package com.valmetor.yixiulive.model.dao;

import android.arch.persistence.room.a_2;
import android.arch.persistence.room.d;
import android.arch.persistence.room.f;
import android.arch.persistence.room.h;

import com.valmetor.yixiulive.model.messagedao.MessageDataDao;
import com.valmetor.yixiulive.model.messagedao.MessageDataDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete Room database. It creates, drops and validates the videos and message_data tables, and
 * builds each DAO on first use.
 */
public class AppDatabase_Impl extends AppDatabase {
  private volatile ShortVideoDao _shortVideoDao;

  private volatile MessageDataDao _messageDataDao;

  @Override
  protected android.arch.persistence.db.c createOpenHelper(a_2 configuration) {
    // Schema version 1. The hash passed at the end must equal the one stored in room_master_table
    // below. Any change to either table definition means updating both, along with the version.
    final h _openCallback = new h(configuration, new h.a(1) {
      @Override
      public void createAllTables(android.arch.persistence.db.b _db) {
        // videoId is the primary key. Only videoId, isSelected and upLoadProgress are NOT NULL.
        // Every other column is nullable TEXT, even numeric-looking ones such as width and
        // like_num.
        _db.c("CREATE TABLE IF NOT EXISTS `videos` (`videoId` INTEGER NOT NULL, `vid` TEXT, `uid` TEXT, `nickname` TEXT, `avatar` TEXT, `city` TEXT, `title` TEXT, `topic` TEXT, `video_url` TEXT, `cover_url` TEXT, `total_viewer` TEXT, `type` TEXT, `haokan_id` TEXT, `category` TEXT, `like_num` TEXT, `comment_num` TEXT, `create_time` TEXT, `share_url` TEXT, `share_title` TEXT, `width` TEXT, `height` TEXT, `isSelected` INTEGER NOT NULL, `upLoadProgress` INTEGER NOT NULL, PRIMARY KEY(`videoId`))");
        // Keyed by vid, so a row with an existing vid collides with the stored one.
        _db.c("CREATE TABLE IF NOT EXISTS `message_data` (`vid` TEXT NOT NULL, `uid` TEXT, `msg` TEXT, `highlight` TEXT, `link_url` TEXT, `time` TEXT, `type` TEXT, `video_type` TEXT, PRIMARY KEY(`vid`))");
        // Bookkeeping table that stores the schema identity hash. The same hash string appears in
        // the h constructor below.
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"712a8c5e7a4e4555388a9af8818b682e\")");
      }

      @Override
      public void dropAllTables(android.arch.persistence.db.b _db) {
        // Drops only the two entity tables. room_master_table stays.
        _db.c("DROP TABLE IF EXISTS `videos`");
        _db.c("DROP TABLE IF EXISTS `message_data`");
      }

      @Override
      protected void onCreate(android.arch.persistence.db.b _db) {
        // mCallbacks is null when no callback was registered. Otherwise each one runs in list
        // order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((f.b) mCallbacks.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void onOpen(android.arch.persistence.db.b _db) {
        // Stores the open database, starts change tracking, then notifies callbacks. Callbacks
        // therefore see tracking already in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((f.b) mCallbacks.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void validateMigration(android.arch.persistence.db.b _db) {
        // Capacity 23 matches the 23 columns of videos.
        final HashMap<String, android.arch.persistence.room.b.a.a_2> _columnsVideos = new HashMap<String, android.arch.persistence.room.b.a.a_2>(23);
        _columnsVideos.put("videoId", new android.arch.persistence.room.b.a.a_2("videoId", "INTEGER", true, 1));
        _columnsVideos.put("vid", new android.arch.persistence.room.b.a.a_2("vid", "TEXT", false, 0));
        _columnsVideos.put("uid", new android.arch.persistence.room.b.a.a_2("uid", "TEXT", false, 0));
        _columnsVideos.put("nickname", new android.arch.persistence.room.b.a.a_2("nickname", "TEXT", false, 0));
        _columnsVideos.put("avatar", new android.arch.persistence.room.b.a.a_2("avatar", "TEXT", false, 0));
        _columnsVideos.put("city", new android.arch.persistence.room.b.a.a_2("city", "TEXT", false, 0));
        _columnsVideos.put("title", new android.arch.persistence.room.b.a.a_2("title", "TEXT", false, 0));
        _columnsVideos.put("topic", new android.arch.persistence.room.b.a.a_2("topic", "TEXT", false, 0));
        _columnsVideos.put("video_url", new android.arch.persistence.room.b.a.a_2("video_url", "TEXT", false, 0));
        _columnsVideos.put("cover_url", new android.arch.persistence.room.b.a.a_2("cover_url", "TEXT", false, 0));
        _columnsVideos.put("total_viewer", new android.arch.persistence.room.b.a.a_2("total_viewer", "TEXT", false, 0));
        _columnsVideos.put("type", new android.arch.persistence.room.b.a.a_2("type", "TEXT", false, 0));
        _columnsVideos.put("haokan_id", new android.arch.persistence.room.b.a.a_2("haokan_id", "TEXT", false, 0));
        _columnsVideos.put("category", new android.arch.persistence.room.b.a.a_2("category", "TEXT", false, 0));
        _columnsVideos.put("like_num", new android.arch.persistence.room.b.a.a_2("like_num", "TEXT", false, 0));
        _columnsVideos.put("comment_num", new android.arch.persistence.room.b.a.a_2("comment_num", "TEXT", false, 0));
        _columnsVideos.put("create_time", new android.arch.persistence.room.b.a.a_2("create_time", "TEXT", false, 0));
        _columnsVideos.put("share_url", new android.arch.persistence.room.b.a.a_2("share_url", "TEXT", false, 0));
        _columnsVideos.put("share_title", new android.arch.persistence.room.b.a.a_2("share_title", "TEXT", false, 0));
        _columnsVideos.put("width", new android.arch.persistence.room.b.a.a_2("width", "TEXT", false, 0));
        _columnsVideos.put("height", new android.arch.persistence.room.b.a.a_2("height", "TEXT", false, 0));
        _columnsVideos.put("isSelected", new android.arch.persistence.room.b.a.a_2("isSelected", "INTEGER", true, 0));
        _columnsVideos.put("upLoadProgress", new android.arch.persistence.room.b.a.a_2("upLoadProgress", "INTEGER", true, 0));
        // No foreign keys or indices are expected. A table on disk that has either also fails the
        // comparison.
        final HashSet<android.arch.persistence.room.b.a.b> _foreignKeysVideos = new HashSet<android.arch.persistence.room.b.a.b>(0);
        final HashSet<android.arch.persistence.room.b.a.d> _indicesVideos = new HashSet<android.arch.persistence.room.b.a.d>(0);
        final android.arch.persistence.room.b.a _infoVideos = new android.arch.persistence.room.b.a("videos", _columnsVideos, _foreignKeysVideos, _indicesVideos);
        final android.arch.persistence.room.b.a _existingVideos = android.arch.persistence.room.b.a.a(_db, "videos");
        if (! _infoVideos.equals(_existingVideos)) {
          throw new IllegalStateException("Migration didn't properly handle videos(com.valmetor.yixiulive.model.ShortVideoModel).\n"
                  + " Expected:\n" + _infoVideos + "\n"
                  + " Found:\n" + _existingVideos);
        }
        // 8 columns. vid is the NOT NULL primary key at position 1.
        final HashMap<String, android.arch.persistence.room.b.a.a_2> _columnsMessageData = new HashMap<String, android.arch.persistence.room.b.a.a_2>(8);
        _columnsMessageData.put("vid", new android.arch.persistence.room.b.a.a_2("vid", "TEXT", true, 1));
        _columnsMessageData.put("uid", new android.arch.persistence.room.b.a.a_2("uid", "TEXT", false, 0));
        _columnsMessageData.put("msg", new android.arch.persistence.room.b.a.a_2("msg", "TEXT", false, 0));
        _columnsMessageData.put("highlight", new android.arch.persistence.room.b.a.a_2("highlight", "TEXT", false, 0));
        _columnsMessageData.put("link_url", new android.arch.persistence.room.b.a.a_2("link_url", "TEXT", false, 0));
        _columnsMessageData.put("time", new android.arch.persistence.room.b.a.a_2("time", "TEXT", false, 0));
        _columnsMessageData.put("type", new android.arch.persistence.room.b.a.a_2("type", "TEXT", false, 0));
        _columnsMessageData.put("video_type", new android.arch.persistence.room.b.a.a_2("video_type", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.b.a.b> _foreignKeysMessageData = new HashSet<android.arch.persistence.room.b.a.b>(0);
        final HashSet<android.arch.persistence.room.b.a.d> _indicesMessageData = new HashSet<android.arch.persistence.room.b.a.d>(0);
        final android.arch.persistence.room.b.a _infoMessageData = new android.arch.persistence.room.b.a("message_data", _columnsMessageData, _foreignKeysMessageData, _indicesMessageData);
        final android.arch.persistence.room.b.a _existingMessageData = android.arch.persistence.room.b.a.a(_db, "message_data");
        if (! _infoMessageData.equals(_existingMessageData)) {
          throw new IllegalStateException("Migration didn't properly handle message_data(com.valmetor.yixiulive.model.messagedao.MessageDataModel).\n"
                  + " Expected:\n" + _infoMessageData + "\n"
                  + " Found:\n" + _existingMessageData);
        }
      }
    }, "712a8c5e7a4e4555388a9af8818b682e");
    // The open callback is attached here. Without it, none of the create, open or validation hooks
    // above would run.
    final android.arch.persistence.db.c.b _sqliteConfig = android.arch.persistence.db.c.b.a(configuration.b).a(configuration.c).a(_openCallback).a();
    final android.arch.persistence.db.c _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected d createInvalidationTracker() {
    // Tracks both tables so observers hear about changes to either one.
    return new d(this, "videos","message_data");
  }

  @Override
  public ShortVideoDao videoDao() {
    // Double-checked lazy creation. The volatile field lets the fast path skip the lock, and the
    // second null check inside the lock stops two threads from each building a DAO.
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
    // Same pattern as videoDao.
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
