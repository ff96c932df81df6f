package com.valmetor.yixiulive.im.model;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * Turns an IM message into what the conversation list shows: a message with a custom element
 * becomes a CustomIMMessage, any other a plain Message whose summary is its text.
 */
public class IMMessageParser {

    /** A received or sent message as the conversation list shows it. */
    public static class Message {
        protected final TIMMessage message;

        Message(TIMMessage message) {
            this.message = message;
        }

        /** The text shown under the conversation's name. */
        public String getSummary() {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < message.getElementCount(); i++) {
                TIMElem elem = message.getElement(i);
                if (elem != null && elem.getType() == TIMElemType.Text) {
                    text.append(((TIMTextElem) elem).getText());
                }
            }
            return text.toString();
        }

        /** Seconds since the epoch. */
        public long getTimestamp() {
            return message.timestamp();
        }
    }

    public static Message parse(TIMMessage message) {
        if (message == null) {
            return null;
        }
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem != null && elem.getType() == TIMElemType.Custom) {
                return new CustomIMMessage(message, (TIMCustomElem) elem);
            }
        }
        return new Message(message);
    }
}
