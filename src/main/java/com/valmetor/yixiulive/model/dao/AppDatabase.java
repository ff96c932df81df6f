/*
 * Room database exposing two DAOs, one for short videos and one for message data.
 */
package com.valmetor.yixiulive.model.dao;

import android.arch.persistence.room.RoomDatabase;

import com.valmetor.yixiulive.model.messagedao.MessageDataDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract ShortVideoDao videoDao();
    public abstract MessageDataDao messageDataDao();
}
