package com.valmetor.yixiulive.model.dao;

import com.valmetor.yixiulive.model.ShortVideoModel;

import java.util.List;

/**
 * Operations on ShortVideoModel rows. findAllById takes a uid, not a videoId.
 */
public interface ShortVideoDao {
    void insertVideo(ShortVideoModel model);

    List<ShortVideoModel> getAll();

    List<ShortVideoModel> findAllById(String uid);

    void updateUsers(ShortVideoModel video);

    void delete(ShortVideoModel video);
}
