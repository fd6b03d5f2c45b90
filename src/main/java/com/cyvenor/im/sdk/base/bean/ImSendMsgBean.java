/*
 * Wraps the reply in a DataBean that carries the result code, message text and message id. Callers
 * read getData() and must handle null when the reply had no data object.
 */
package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;

/**
 * Reply of the paas sendmsg request: {"data":{"code":0,"msg":"","msgid":123}}.
 */
public class ImSendMsgBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Stays 0 if never set, so an unset code cannot be told apart from a code of 0.
         */
        private int code;
        private String msg;
        private long msgid;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public long getMsgid() {
            return msgid;
        }

        public void setMsgid(long msgid) {
            this.msgid = msgid;
        }
    }
}
