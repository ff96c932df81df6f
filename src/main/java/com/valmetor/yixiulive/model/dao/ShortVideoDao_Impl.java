/*
 * Saves, changes and reads ShortVideoModel rows in the `videos` table through a Room database. The
 * constructor builds three statement adapters (insert-or-replace, delete by videoId, update by
 * videoId). Each adapter pairs an SQL string with a bind method that copies the model's fields
 * into numbered placeholders. insertVideo, delete and updateVideo each run one adapter inside its
 * own transaction, while getAll and findAllByUid run SELECT queries and rebuild a new
 * ShortVideoModel from each cursor row, using the same 23 columns the write statements set. Adding
 * a field to the model means changing the SQL strings, both insert and update bind methods and
 * both read loops together, or the placeholder and column positions stop lining up.
 */
package com.valmetor.yixiulive.model.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.valmetor.yixiulive.model.ShortVideoModel;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoDao_Impl implements ShortVideoDao {
  /**
   * The database that every adapter and query runs against; the write methods also open and end
   * their transactions on it.
   */
  private final RoomDatabase __db;

  /**
   * Reused for every insertVideo call; it prepares the INSERT text from createQuery and fills it
   * through bind.
   */
  private final EntityInsertionAdapter __insertionAdapterOfShortVideoModel;

  /**
   * Used by delete; its statement needs only the videoId of the model passed in.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfShortVideoModel;

  /**
   * Used by updateVideo; binds all 23 columns plus a 24th videoId for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfShortVideoModel;

  /**
   * All three adapters are built here and capture __db, so they are ready before any DAO method
   * runs.
   */
  public ShortVideoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShortVideoModel = new EntityInsertionAdapter<ShortVideoModel>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that clashes with an existing one on a primary or unique key
        // replaces the old row instead of making the insert fail.
        return "INSERT OR REPLACE INTO `videos`(`videoId`,`vid`,`uid`,`nickname`,`avatar`,`city`,`title`,`topic`,`video_url`,`cover_url`,`total_viewer`,`type`,`haokan_id`,`category`,`like_num`,`comment_num`,`create_time`,`share_url`,`share_title`,`width`,`height`,`isSelected`,`upLoadProgress`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, ShortVideoModel value) {
        // Placeholder numbers start at 1 and follow the column order in createQuery exactly.
        // videoId is bound as a long with no null check, so it is always written.
        stmt.bindLong(1, value.videoId);
        // Each String field takes one of two branches: a null reference is bound with bindNull and
        // any other value with bindString, so a null field is stored as SQL NULL.
        if (value.vid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.vid);
        }
        if (value.uid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.uid);
        }
        if (value.nickname == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.nickname);
        }
        if (value.avatar == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.avatar);
        }
        if (value.city == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.city);
        }
        if (value.title == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.title);
        }
        if (value.topic == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.topic);
        }
        if (value.video_url == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.video_url);
        }
        if (value.cover_url == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.cover_url);
        }
        // Counts and sizes such as total_viewer, like_num, comment_num, width and height are
        // String fields bound as text, so they are stored exactly as given with no numeric check.
        if (value.total_viewer == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.total_viewer);
        }
        if (value.type == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.type);
        }
        if (value.haokan_id == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.haokan_id);
        }
        if (value.category == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.category);
        }
        if (value.like_num == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.like_num);
        }
        if (value.comment_num == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.comment_num);
        }
        if (value.create_time == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.create_time);
        }
        if (value.share_url == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.share_url);
        }
        if (value.share_title == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.share_title);
        }
        if (value.width == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.width);
        }
        if (value.height == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.height);
        }
        final int _tmp;
        // The boolean is stored as an integer: true becomes 1 and false becomes 0, and the read
        // loops turn it back into a boolean.
        _tmp = value.isSelected ? 1 : 0;
        stmt.bindLong(22, _tmp);
        // upLoadProgress is bound as a long, so it is never NULL in the table.
        stmt.bindLong(23, value.upLoadProgress);
      }
    };
    this.__deletionAdapterOfShortVideoModel = new EntityDeletionOrUpdateAdapter<ShortVideoModel>(__db) {
      @Override
      public String createQuery() {
        // The row is matched on videoId alone; the other fields of the model passed in play no
        // part, and if no row has that id nothing is removed.
        return "DELETE FROM `videos` WHERE `videoId` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, ShortVideoModel value) {
        // Only this single placeholder exists in the DELETE statement, so only the id is bound.
        stmt.bindLong(1, value.videoId);
      }
    };
    this.__updateAdapterOfShortVideoModel = new EntityDeletionOrUpdateAdapter<ShortVideoModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict stop this statement with an error. videoId appears
        // both in SET and in WHERE, so it is set to the value it was matched on.
        return "UPDATE OR ABORT `videos` SET `videoId` = ?,`vid` = ?,`uid` = ?,`nickname` = ?,`avatar` = ?,`city` = ?,`title` = ?,`topic` = ?,`video_url` = ?,`cover_url` = ?,`total_viewer` = ?,`type` = ?,`haokan_id` = ?,`category` = ?,`like_num` = ?,`comment_num` = ?,`create_time` = ?,`share_url` = ?,`share_title` = ?,`width` = ?,`height` = ?,`isSelected` = ?,`upLoadProgress` = ? WHERE `videoId` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, ShortVideoModel value) {
        // Placeholders 1 to 23 use the same field order and null handling as the insert bind, so
        // the two methods must be changed together.
        stmt.bindLong(1, value.videoId);
        if (value.vid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.vid);
        }
        if (value.uid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.uid);
        }
        if (value.nickname == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.nickname);
        }
        if (value.avatar == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.avatar);
        }
        if (value.city == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.city);
        }
        if (value.title == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.title);
        }
        if (value.topic == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.topic);
        }
        if (value.video_url == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.video_url);
        }
        if (value.cover_url == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.cover_url);
        }
        if (value.total_viewer == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.total_viewer);
        }
        if (value.type == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.type);
        }
        if (value.haokan_id == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.haokan_id);
        }
        if (value.category == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.category);
        }
        if (value.like_num == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.like_num);
        }
        if (value.comment_num == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.comment_num);
        }
        if (value.create_time == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.create_time);
        }
        if (value.share_url == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.share_url);
        }
        if (value.share_title == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.share_title);
        }
        if (value.width == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.width);
        }
        if (value.height == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.height);
        }
        final int _tmp;
        _tmp = value.isSelected ? 1 : 0;
        stmt.bindLong(22, _tmp);
        stmt.bindLong(23, value.upLoadProgress);
        // The 24th placeholder fills the WHERE clause with the model's own videoId. For example, a
        // model with videoId 7 rewrites the row whose videoId is 7, and if no such row exists
        // nothing changes.
        stmt.bindLong(24, value.videoId);
      }
    };
  }

  @Override
  public void insertVideo(ShortVideoModel video) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the work back instead of committing it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfShortVideoModel.insert(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ShortVideoModel video) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, but the count is dropped here, so callers
      // cannot tell whether a row was actually deleted.
      __deletionAdapterOfShortVideoModel.handle(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateVideo(ShortVideoModel video) {
    __db.beginTransaction();
    try {
      // As with delete, the affected-row count from handle is not returned, so updating a video
      // that is not stored fails silently.
      __updateAdapterOfShortVideoModel.handle(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ShortVideoModel> getAll() {
    // There is no ORDER BY, so the list order is whatever order SQLite returns the rows in.
    final String _sql = "SELECT * FROM videos";
    // The 0 matches the number of ? placeholders in _sql. findAllByUid passes 1 for its single
    // placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is missing, so a table without any of these 23 columns makes the whole read
      // fail instead of leaving fields unset.
      final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoId");
      final int _cursorIndexOfVid = _cursor.getColumnIndexOrThrow("vid");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
      final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("video_url");
      final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("cover_url");
      final int _cursorIndexOfTotalViewer = _cursor.getColumnIndexOrThrow("total_viewer");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfHaokanId = _cursor.getColumnIndexOrThrow("haokan_id");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfLikeNum = _cursor.getColumnIndexOrThrow("like_num");
      final int _cursorIndexOfCommentNum = _cursor.getColumnIndexOrThrow("comment_num");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfShareUrl = _cursor.getColumnIndexOrThrow("share_url");
      final int _cursorIndexOfShareTitle = _cursor.getColumnIndexOrThrow("share_title");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
      final int _cursorIndexOfUpLoadProgress = _cursor.getColumnIndexOrThrow("upLoadProgress");
      // The list is sized to the row count. An empty table yields an empty list, never null.
      final List<ShortVideoModel> _result = new ArrayList<ShortVideoModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShortVideoModel _item;
        _item = new ShortVideoModel();
        // getString returns null for a NULL column, so a field that was null when written comes
        // back as null.
        _item.videoId = _cursor.getLong(_cursorIndexOfVideoId);
        _item.vid = _cursor.getString(_cursorIndexOfVid);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.nickname = _cursor.getString(_cursorIndexOfNickname);
        _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.city = _cursor.getString(_cursorIndexOfCity);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.topic = _cursor.getString(_cursorIndexOfTopic);
        _item.video_url = _cursor.getString(_cursorIndexOfVideoUrl);
        _item.cover_url = _cursor.getString(_cursorIndexOfCoverUrl);
        _item.total_viewer = _cursor.getString(_cursorIndexOfTotalViewer);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.haokan_id = _cursor.getString(_cursorIndexOfHaokanId);
        _item.category = _cursor.getString(_cursorIndexOfCategory);
        _item.like_num = _cursor.getString(_cursorIndexOfLikeNum);
        _item.comment_num = _cursor.getString(_cursorIndexOfCommentNum);
        _item.create_time = _cursor.getString(_cursorIndexOfCreateTime);
        _item.share_url = _cursor.getString(_cursorIndexOfShareUrl);
        _item.share_title = _cursor.getString(_cursorIndexOfShareTitle);
        _item.width = _cursor.getString(_cursorIndexOfWidth);
        _item.height = _cursor.getString(_cursorIndexOfHeight);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        // Any non-zero stored value reads as true, not only 1.
        _item.isSelected = _tmp != 0;
        // upLoadProgress is read with getInt even though it was bound as a long, so values outside
        // the int range would not come back unchanged.
        _item.upLoadProgress = _cursor.getInt(_cursorIndexOfUpLoadProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement happen in finally, so both run even if
      // mapping a row throws. The released statement goes back to a pool and must not be used
      // afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ShortVideoModel> findAllByUid(String id) {
    // In SQL, `uid = ?` with a NULL argument never matches, because NULL = NULL is not true. So
    // findAllByUid(null) returns an empty list even when rows have a NULL uid.
    final String _sql = "SELECT * FROM videos WHERE uid = ?";
    // 1 is the number of placeholders in the query; it must match, or binding _argIndex fails.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound with bindNull rather than bindString; by the rule above, it matches no
    // rows.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The query runs without a transaction, the same as getAll.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Same name-based column lookup as getAll, so the same missing-column failure applies.
      final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoId");
      final int _cursorIndexOfVid = _cursor.getColumnIndexOrThrow("vid");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
      final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("video_url");
      final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("cover_url");
      final int _cursorIndexOfTotalViewer = _cursor.getColumnIndexOrThrow("total_viewer");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfHaokanId = _cursor.getColumnIndexOrThrow("haokan_id");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfLikeNum = _cursor.getColumnIndexOrThrow("like_num");
      final int _cursorIndexOfCommentNum = _cursor.getColumnIndexOrThrow("comment_num");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfShareUrl = _cursor.getColumnIndexOrThrow("share_url");
      final int _cursorIndexOfShareTitle = _cursor.getColumnIndexOrThrow("share_title");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
      final int _cursorIndexOfUpLoadProgress = _cursor.getColumnIndexOrThrow("upLoadProgress");
      // Rows that match the uid are mapped into the list; if none match, the list is empty.
      final List<ShortVideoModel> _result = new ArrayList<ShortVideoModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShortVideoModel _item;
        _item = new ShortVideoModel();
        // The field-by-field mapping below matches getAll exactly, so any change to one loop must
        // be made in the other as well.
        _item.videoId = _cursor.getLong(_cursorIndexOfVideoId);
        _item.vid = _cursor.getString(_cursorIndexOfVid);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.nickname = _cursor.getString(_cursorIndexOfNickname);
        _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.city = _cursor.getString(_cursorIndexOfCity);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.topic = _cursor.getString(_cursorIndexOfTopic);
        _item.video_url = _cursor.getString(_cursorIndexOfVideoUrl);
        _item.cover_url = _cursor.getString(_cursorIndexOfCoverUrl);
        _item.total_viewer = _cursor.getString(_cursorIndexOfTotalViewer);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.haokan_id = _cursor.getString(_cursorIndexOfHaokanId);
        _item.category = _cursor.getString(_cursorIndexOfCategory);
        _item.like_num = _cursor.getString(_cursorIndexOfLikeNum);
        _item.comment_num = _cursor.getString(_cursorIndexOfCommentNum);
        _item.create_time = _cursor.getString(_cursorIndexOfCreateTime);
        _item.share_url = _cursor.getString(_cursorIndexOfShareUrl);
        _item.share_title = _cursor.getString(_cursorIndexOfShareTitle);
        _item.width = _cursor.getString(_cursorIndexOfWidth);
        _item.height = _cursor.getString(_cursorIndexOfHeight);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        // Non-zero reads as true, the same as in getAll.
        _item.isSelected = _tmp != 0;
        _item.upLoadProgress = _cursor.getInt(_cursorIndexOfUpLoadProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released in finally, even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
