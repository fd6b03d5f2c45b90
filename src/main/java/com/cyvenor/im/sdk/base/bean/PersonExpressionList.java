/*
 * Carries a paged list of expression entries, each with an md5 string and a picture URL, together
 * with meme name, type and thumbnail, on top of whatever IMBaseResponse supplies. The outer class
 * adds only the data block; the nested beans are plain mutable holders that store whatever their
 * setters receive.
 */
package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;
import java.util.List;

public class PersonExpressionList extends IMBaseResponse implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * pageNo, pageSize and total are stored as given and never checked against each other or
     * against the size of the expressions list.
     */
    public static class DataBean implements Serializable {

        private List<ExpressionsBean> expressions;
        private String memeName;
        private int memeType;
        private int pageNo;
        private int pageSize;
        private String thumbnail;
        private int total;

        /**
         * Returns the stored list itself rather than a copy, so adding to it changes this bean; it
         * is null until setExpressions runs.
         */
        public List<ExpressionsBean> getExpressions() {
            return expressions;
        }

        public String getMemeName() {
            return memeName;
        }

        public int getMemeType() {
            return memeType;
        }

        public int getPageNo() {
            return pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public int getTotal() {
            return total;
        }

        public void setExpressions(List<ExpressionsBean> expressions) {
            this.expressions = expressions;
        }

        public void setMemeName(String memeName) {
            this.memeName = memeName;
        }

        public void setMemeType(int memeType) {
            this.memeType = memeType;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public static class ExpressionsBean implements Serializable {

            private String md5;
            private String picUrl;

            public String getMd5() {
                return md5;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }
        }
    }
}
