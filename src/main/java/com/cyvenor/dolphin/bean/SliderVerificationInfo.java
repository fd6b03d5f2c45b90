/*
 * Models a slider check response: a check code, a next-action code, a message and an optional
 * image block. The nested SliderData holds two images as strings, along with sizes and vertical
 * positions. Several of these are read from JSON keys that differ from the field names.
 * badImageData lets callers reject a response before touching the images.
 */
package com.cyvenor.dolphin.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SliderVerificationInfo implements Serializable {
    private int checkCode;

    private int nextAction;
    private String msg;

    private SliderData imageVerificationVo;

    /**
     * Returns true when the image block is missing or either image string is null or empty.
     * getImageVerificationVo can still return null, so check this first.
     */
    public boolean badImageData() {
        return imageVerificationVo == null || TextUtils.isEmpty(imageVerificationVo.getShadeImage()) || TextUtils.isEmpty(imageVerificationVo.getCutoutImage());
    }

    public int getCheckCode() {
        return checkCode;
    }

    public SliderData getImageVerificationVo() {
        return imageVerificationVo;
    }

    public String getMsg() {
        return msg;
    }

    public int getNextAction() {
        return nextAction;
    }

    public void setCheckCode(int checkCode) {
        this.checkCode = checkCode;
    }

    public void setImageVerificationVo(SliderData imageVerificationVo) {
        this.imageVerificationVo = imageVerificationVo;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNextAction(int nextAction) {
        this.nextAction = nextAction;
    }


    public static class SliderData implements Serializable {
        private String captchaType;
        private int code;
        /**
         * No annotation here, so the JSON key is the field's own name.
         */
        private float percentageY;

        /**
         * Gson reads and writes this field under the key "y". The field can be renamed, but the
         * key must stay.
         */
        @SerializedName("y")
        private float verY;

        /**
         * Key "originX" maps to the background width, and "originY" below maps to its height.
         */
        @SerializedName("originX")
        private float originBgWidth;
        @SerializedName("originY")
        private float originBgHeight;
        /**
         * Key "cutoutX" maps to the cutout width, and "cutoutY" below maps to its height.
         */
        @SerializedName("cutoutX")
        private float originVerifyWidth;
        @SerializedName("cutoutY")
        private float originVerifyHeight;

        private String shadeImage;
        private String cutoutImage;

        public String getCaptchaType() {
            return captchaType;
        }

        public int getCode() {
            return code;
        }

        public String getCutoutImage() {
            return cutoutImage;
        }

        public float getOriginBgHeight() {
            return originBgHeight;
        }

        public float getOriginBgWidth() {
            return originBgWidth;
        }

        public float getOriginVerifyHeight() {
            return originVerifyHeight;
        }

        public float getOriginVerifyWidth() {
            return originVerifyWidth;
        }

        public float getPercentageY() {
            return percentageY;
        }

        public String getShadeImage() {
            return shadeImage;
        }

        public float getVerY() {
            return verY;
        }

        public void setCaptchaType(String captchaType) {
            this.captchaType = captchaType;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setCutoutImage(String cutoutImage) {
            this.cutoutImage = cutoutImage;
        }

        public void setOriginBgHeight(float originBgHeight) {
            this.originBgHeight = originBgHeight;
        }

        public void setOriginBgWidth(float originBgWidth) {
            this.originBgWidth = originBgWidth;
        }

        public void setOriginVerifyHeight(float originVerifyHeight) {
            this.originVerifyHeight = originVerifyHeight;
        }

        public void setOriginVerifyWidth(float originVerifyWidth) {
            this.originVerifyWidth = originVerifyWidth;
        }

        public void setPercentageY(float percentageY) {
            this.percentageY = percentageY;
        }

        public void setShadeImage(String shadeImage) {
            this.shadeImage = shadeImage;
        }

        public void setVerY(float verY) {
            this.verY = verY;
        }
    }
}
