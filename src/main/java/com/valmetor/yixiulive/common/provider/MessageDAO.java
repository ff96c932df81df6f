/*
 * Keeps system messages in a local SQLite table and reads them back. insert writes a batch in one
 * transaction, query rebuilds a Message with a MessageData from every row, and delete removes one
 * row by message_id. Every method goes through the single helper built in the constructor, which
 * creates the table the first time the database is opened.
 */
package com.valmetor.yixiulive.common.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valmetor.yixiulive.model.Message;
import com.valmetor.yixiulive.model.MessageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of the system messages, so the list shows at once before the server answers.
 * Called from background tasks.
 */
public class MessageDAO {

    private static final String TABLE = "messages";

    private final SQLiteOpenHelper helper;

    public MessageDAO(Context context) {
        // The application context keeps the helper from holding on to a short-lived Activity; the
        // file is messages.db at schema version 1.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "messages.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // message_id is the primary key, which is what lets insert replace a row with the
                // same id; Message.inner is stored in the inner_flag column.
                db.execSQL("CREATE TABLE " + TABLE + " (message_id TEXT PRIMARY KEY, time TEXT, type TEXT,"
                        + " inner_flag TEXT, text TEXT, uid TEXT, vid TEXT, link_url TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    // a message already stored under the same id is replaced
    public void insert(List<Message> messages) {
        // The whole batch shares one transaction: if any insert throws, endTransaction runs
        // without setTransactionSuccessful and no row from the batch is kept.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Message message : messages) {
                ContentValues values = new ContentValues();
                values.put("message_id", message.message_id);
                values.put("time", message.time);
                values.put("type", message.type);
                values.put("inner_flag", message.inner);
                // A message without data leaves text, uid, vid and link_url null in its row; query
                // still returns it, with a MessageData whose fields are null.
                if (message.data != null) {
                    values.put("text", message.data.text);
                    values.put("uid", message.data.uid);
                    values.put("vid", message.data.vid);
                    values.put("link_url", message.data.link_url);
                }
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delete(Message message) {
        helper.getWritableDatabase().delete(TABLE, "message_id = ?", new String[]{message.message_id});
    }

    // newest first
    public List<Message> query() {
        List<Message> messages = new ArrayList<>();
        // time is a TEXT column, so the descending order is string order; try-with-resources
        // closes the cursor even if a read throws.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "time DESC")) {
            while (cursor.moveToNext()) {
                Message message = new Message();
                message.message_id = cursor.getString(cursor.getColumnIndex("message_id"));
                message.time = cursor.getString(cursor.getColumnIndex("time"));
                message.type = cursor.getString(cursor.getColumnIndex("type"));
                message.inner = cursor.getString(cursor.getColumnIndex("inner_flag"));
                message.data = new MessageData();
                message.data.text = cursor.getString(cursor.getColumnIndex("text"));
                message.data.uid = cursor.getString(cursor.getColumnIndex("uid"));
                message.data.vid = cursor.getString(cursor.getColumnIndex("vid"));
                message.data.link_url = cursor.getString(cursor.getColumnIndex("link_url"));
                messages.add(message);
            }
        }
        return messages;
    }
}
