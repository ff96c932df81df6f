/*
 * Implements the message DAO over a Room database for the message_data table. The constructor
 * builds three statement adapters, and each one pairs an SQL string with a bind method that fills
 * its placeholders from a MessageDataModel. insertMessageData, delete and updateMessageData each
 * run their adapter inside a transaction. getAll reads every row through a cursor into new model
 * objects. In the shown SQL, delete and update find rows by vid, and every column is written and
 * read as text.
 */
package com.valmetor.yixiulive.model.messagedao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class MessageDataDao_Impl implements MessageDataDao {
    /**
     * Database that all adapters and methods run against; it also owns the transaction each write
     * opens.
     */
    private final RoomDatabase __db;
    /**
     * Used by insertMessageData; like the two adapters below, it is built once in the constructor
     * and reused for every call.
     */
    private final EntityInsertionAdapter __insertionAdapterOfMessageDataModel;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMessageDataModel;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfMessageDataModel;

    public MessageDataDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMessageDataModel = new EntityInsertionAdapter<MessageDataModel>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert that would break a unique constraint remove the
                // conflicting row and write the new one, so it overwrites instead of failing.
                return "INSERT OR REPLACE INTO `message_data`(`vid`,`uid`,`msg`,`highlight`,`link_url`,`time`,`type`,`video_type`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MessageDataModel value) {
                if (value.vid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.vid);
                }
                if (value.uid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.uid);
                }
                if (value.msg == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.msg);
                }
                if (value.highlight == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.highlight);
                }
                if (value.link_url == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.link_url);
                }
                if (value.time == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.time);
                }
                if (value.type == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.type);
                }
                if (value.video_type == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.video_type);
                }
            }
        };
        this.__deletionAdapterOfMessageDataModel = new EntityDeletionOrUpdateAdapter<MessageDataModel>(__db) {
            @Override
            public String createQuery() {
                // Only vid is bound, so this removes whatever row has that vid whatever the
                // model's other fields hold; a null vid binds NULL, which `= ?` never matches, so
                // nothing is deleted.
                return "DELETE FROM `message_data` WHERE `vid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MessageDataModel value) {
                if (value.vid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.vid);
                }
            }
        };
        this.__updateAdapterOfMessageDataModel = new EntityDeletionOrUpdateAdapter<MessageDataModel>(__db) {
            @Override
            public String createQuery() {
                // SET rewrites all eight columns and WHERE matches on vid; OR ABORT makes a
                // constraint violation fail the statement, and the surrounding transaction then
                // rolls it back.
                return "UPDATE OR ABORT `message_data` SET `vid` = ?,`uid` = ?,`msg` = ?,`highlight` = ?,`link_url` = ?,`time` = ?,`type` = ?,`video_type` = ? WHERE `vid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MessageDataModel value) {
                if (value.vid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.vid);
                }
                if (value.uid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.uid);
                }
                if (value.msg == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.msg);
                }
                if (value.highlight == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.highlight);
                }
                if (value.link_url == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.link_url);
                }
                if (value.time == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.time);
                }
                if (value.type == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.type);
                }
                if (value.video_type == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.video_type);
                }
                // Position 9 fills the WHERE clause with the same vid as position 1, so only the
                // row whose vid already equals the model's is updated; a model whose vid was
                // changed matches no row.
                if (value.vid == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.vid);
                }
            }
        };
    }

    @Override
    public void insertMessageData(MessageDataModel messageDataModel) {
        // All three writes share this pattern: setTransactionSuccessful is reached only if the
        // adapter call returns, so an exception skips it and endTransaction in finally rolls the
        // change back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfMessageDataModel.insert(messageDataModel);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(MessageDataModel messageDataModel) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfMessageDataModel.handle(messageDataModel);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateMessageData(MessageDataModel messageDataModel) {
        __db.beginTransaction();
        try {
            __updateAdapterOfMessageDataModel.handle(messageDataModel);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<MessageDataModel> getAll() {
        final String _sql = "SELECT * FROM message_data";
        // Zero query arguments; acquire takes a statement from Room's pool, and release in finally
        // returns it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up by name once, before the loop; getColumnIndexOrThrow
            // throws if a column is absent, which still runs the finally block.
            final int _cursorIndexOfVid = _cursor.getColumnIndexOrThrow("vid");
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfMsg = _cursor.getColumnIndexOrThrow("msg");
            final int _cursorIndexOfHighlight = _cursor.getColumnIndexOrThrow("highlight");
            final int _cursorIndexOfLinkUrl = _cursor.getColumnIndexOrThrow("link_url");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfVideoType = _cursor.getColumnIndexOrThrow("video_type");
            // Sized from the row count; an empty table gives an empty list, not null.
            final List<MessageDataModel> _result = new ArrayList<MessageDataModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MessageDataModel _item;
                _item = new MessageDataModel();
                // getString returns null for SQL NULL, so such fields come back null rather than
                // with the model's empty-string defaults.
                _item.vid = _cursor.getString(_cursorIndexOfVid);
                _item.uid = _cursor.getString(_cursorIndexOfUid);
                _item.msg = _cursor.getString(_cursorIndexOfMsg);
                _item.highlight = _cursor.getString(_cursorIndexOfHighlight);
                _item.link_url = _cursor.getString(_cursorIndexOfLinkUrl);
                _item.time = _cursor.getString(_cursorIndexOfTime);
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.video_type = _cursor.getString(_cursorIndexOfVideoType);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on both the normal return and any exception from the loop, so the cursor and
            // pooled statement are always given back.
            _cursor.close();
            _statement.release();
        }
    }
}
