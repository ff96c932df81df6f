package com.valmetor.yixiulive.im.viewfeatures;

public interface MessageView {

     /**
      * Delivery state of a message as the chat view shows it.
      */
     enum Status{
        NORMAL, // normal message.
        SENDING, // message is being sent.
        ERROR, // message sent failed.
    }
}
