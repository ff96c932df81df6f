/*
 * Three-level bean: an outer message holds a type string and a MsgContentBean, which wraps a
 * DataBean holding cmdID and uid. Every field starts null, so getMsgContent().getData() throws
 * unless both levels were set.
 */
package com.valmetor.yixiulive.model;

public class CustomShotOffMessage {

    private String MsgType;
    private MsgContentBean MsgContent;

    public String getMsgType() {
        return MsgType;
    }

    public void setMsgType(String MsgType) {
        this.MsgType = MsgType;
    }

    public MsgContentBean getMsgContent() {
        return MsgContent;
    }

    public void setMsgContent(MsgContentBean MsgContent) {
        this.MsgContent = MsgContent;
    }

    public static class MsgContentBean {

        private DataBean Data;

        public DataBean getData() {
            return Data;
        }

        public void setData(DataBean Data) {
            this.Data = Data;
        }

        /**
         * Static nested class, so a DataBean can be built without an outer instance.
         */
        public static class DataBean {

            /**
             * cmdID is text here, unlike the int cmdid of CustomC2CMessage.
             */
            private String cmdID;
            private String uid;

            public String getCmdID() {
                return cmdID;
            }

            public void setCmdID(String cmdID) {
                this.cmdID = cmdID;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }
        }
    }
}
