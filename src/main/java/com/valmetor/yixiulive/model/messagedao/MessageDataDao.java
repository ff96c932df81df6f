/*
 * Declares the four operations, insert, delete, update and read-all, that store and load
 * MessageDataModel rows.
 */
package com.valmetor.yixiulive.model.messagedao;

import java.util.List;

public interface MessageDataDao {

    void insertMessageData(MessageDataModel messageDataModel);

    void delete(MessageDataModel messageDataModel);

    void updateMessageData(MessageDataModel messageDataModel);

    List<MessageDataModel> getAll();

}
