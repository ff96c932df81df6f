/*
 * Declares insert, read-all, lookup by uid, update and delete for ShortVideoModel;
 * AppDatabase.videoDao returns the implementation used at run time.
 */
package com.valmetor.yixiulive.model.dao;

import com.valmetor.yixiulive.model.ShortVideoModel;

import java.util.List;

/**
 * Operations on ShortVideoModel rows.
 */
public interface ShortVideoDao {
    void insertVideo(ShortVideoModel model);

    List<ShortVideoModel> getAll();

    List<ShortVideoModel> findAllByUid(String uid);

    void updateVideo(ShortVideoModel video);

    void delete(ShortVideoModel video);
}
