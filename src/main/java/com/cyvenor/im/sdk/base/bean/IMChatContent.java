/*
 * Produces the JSON content strings for image, voice, video, card and location messages. Each
 * nested class has a static builder that copies selected fields from its payload object into a new
 * instance and serializes it with a fresh Gson. The same nested class is the model, so its private
 * field names become the JSON keys, and renaming one changes the keys written into content. Fields
 * a builder does not set stay null, and Gson's default settings leave null fields out. Unset
 * primitives are written as 0.
 */
package com.cyvenor.im.sdk.base.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The JSON content of attachment and card messages, one class per message type; the static
 * builders turn a payload object into the content string that is stored and sent.
 */
public class IMChatContent implements Serializable {

    /** Image content (types 2 and 4). */
    public static class IMImg implements Serializable {
        private String imgUrl;
        private int imgWidth;
        private int imgHeight;
        private String localPath;
        /**
         * getImImg does not fill fileId, platName or imgResizeFormat; they reach the JSON only
         * through their setters.
         */
        private String fileId;
        private String platName;
        private String imgResizeFormat;

        /**
         * Copies the url and local path from the MGIMImage, then the width and height when a size
         * is present. For example, a 1080 by 720 image yields imgWidth 1080 and imgHeight 720;
         * without a size, both stay 0 in the JSON.
         */
        public static String getImImg(MGIMImage image) {
            IMImg img = new IMImg();
            img.setImgUrl(image.getUrl());
            img.setLocalPath(image.getPath());
            // Checking getSize() first avoids a NullPointerException on images whose dimensions
            // are not known.
            if (image.getSize() != null) {
                img.setImgWidth(image.getSize().getWidth());
                img.setImgHeight(image.getSize().getHeight());
            }
            return new Gson().toJson(img);
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getImgWidth() {
            return imgWidth;
        }

        public void setImgWidth(int imgWidth) {
            this.imgWidth = imgWidth;
        }

        public int getImgHeight() {
            return imgHeight;
        }

        public void setImgHeight(int imgHeight) {
            this.imgHeight = imgHeight;
        }

        /** Empty, never null, when the content names no local file. */
        public String getLocalPath() {
            return localPath == null ? "" : localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getPlatName() {
            return platName;
        }

        public void setPlatName(String platName) {
            this.platName = platName;
        }

        public String getImgResizeFormat() {
            return imgResizeFormat;
        }

        public void setImgResizeFormat(String imgResizeFormat) {
            this.imgResizeFormat = imgResizeFormat;
        }
    }

    /** Voice content (type 3). */
    public static class IMAudio implements Serializable {
        private String voiceUrl;
        /**
         * Copied as given from MGIMAudio, whose own copy helper measures duration in seconds.
         */
        private long duration;
        private String localPath;
        private String fileId;
        private String platName;

        /**
         * Copies the url, local path and duration. Unlike MGIMAudio.getImAudio, it does not read
         * the length from the file, so an audio object with duration 0 is written with duration 0.
         * Passing in the result of MGIMAudio.getImAudio gives a measured length when the path can
         * be read.
         */
        public static String getImAudio(MGIMAudio audio) {
            IMAudio content = new IMAudio();
            content.setVoiceUrl(audio.getUrl());
            content.setLocalPath(audio.getPath());
            content.setDuration(audio.getDuration());
            return new Gson().toJson(content);
        }

        public String getVoiceUrl() {
            return voiceUrl;
        }

        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        /**
         * Unlike IMImg.getLocalPath, this returns null when no path is set.
         */
        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getPlatName() {
            return platName;
        }

        public void setPlatName(String platName) {
            this.platName = platName;
        }
    }

    /** Video content (type 13). */
    public static class IMVideo implements Serializable {
        private String videoUrl;
        private String coverUrl;
        private String coverFileId;
        /**
         * These are strings, unlike IMImg's int fields, so any values set are written as JSON
         * strings; getImVideo leaves both unset.
         */
        private String imgWidth;
        private String imgHeight;
        /**
         * videoSize is filled from MGIMVideo.getFileSize() and videoDuration from getDuration();
         * both are longs, and no unit conversion happens here.
         */
        private long videoSize;
        private long videoDuration;
        private String localPath;
        private String fileId;
        private String platName;
        private String imgResizeFormat;

        /**
         * Copies the url, cover url, local path, duration and file size. The cover file id,
         * dimensions, file id, platform name and resize format stay null and are left out of the
         * serialized content.
         */
        public static String getImVideo(MGIMVideo video) {
            IMVideo content = new IMVideo();
            content.setVideoUrl(video.getUrl());
            content.setCoverUrl(video.getCoverUrl());
            content.setLocalPath(video.getPath());
            content.setVideoDuration(video.getDuration());
            content.setVideoSize(video.getFileSize());
            return new Gson().toJson(content);
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getCoverFileId() {
            return coverFileId;
        }

        public void setCoverFileId(String coverFileId) {
            this.coverFileId = coverFileId;
        }

        public String getImgWidth() {
            return imgWidth;
        }

        public void setImgWidth(String imgWidth) {
            this.imgWidth = imgWidth;
        }

        public String getImgHeight() {
            return imgHeight;
        }

        public void setImgHeight(String imgHeight) {
            this.imgHeight = imgHeight;
        }

        public long getVideoSize() {
            return videoSize;
        }

        public void setVideoSize(long videoSize) {
            this.videoSize = videoSize;
        }

        public long getVideoDuration() {
            return videoDuration;
        }

        public void setVideoDuration(long videoDuration) {
            this.videoDuration = videoDuration;
        }

        /**
         * Returns null when unset, the same as IMAudio and unlike IMImg.
         */
        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getPlatName() {
            return platName;
        }

        public void setPlatName(String platName) {
            this.platName = platName;
        }

        public String getImgResizeFormat() {
            return imgResizeFormat;
        }

        public void setImgResizeFormat(String imgResizeFormat) {
            this.imgResizeFormat = imgResizeFormat;
        }
    }

    /** Card content (type 9). */
    public static class IMCard implements Serializable {
        private String cardTitle;
        private String cardDesc;
        private String cardCoverUrl;
        private String cardOpenUrl;

        /**
         * Copies the four card fields one to one; any field left null in the MGIMCard is omitted
         * from the JSON rather than written as null.
         */
        public static String getIMCard(MGIMCard card) {
            IMCard content = new IMCard();
            content.setCardTitle(card.getCardTitle());
            content.setCardDesc(card.getCardDesc());
            content.setCardCoverUrl(card.getCardCoverUrl());
            content.setCardOpenUrl(card.getCardOpenUrl());
            return new Gson().toJson(content);
        }

        public String getCardTitle() {
            return cardTitle;
        }

        public void setCardTitle(String cardTitle) {
            this.cardTitle = cardTitle;
        }

        public String getCardDesc() {
            return cardDesc;
        }

        public void setCardDesc(String cardDesc) {
            this.cardDesc = cardDesc;
        }

        public String getCardCoverUrl() {
            return cardCoverUrl;
        }

        public void setCardCoverUrl(String cardCoverUrl) {
            this.cardCoverUrl = cardCoverUrl;
        }

        public String getCardOpenUrl() {
            return cardOpenUrl;
        }

        public void setCardOpenUrl(String cardOpenUrl) {
            this.cardOpenUrl = cardOpenUrl;
        }
    }

    /** Location content (type 6). */
    public static class IMLocation implements Serializable {
        /**
         * These are plain doubles, so an unset coordinate is written as 0.0 and looks the same as
         * a real zero.
         */
        private double latitude;
        private double longitude;
        private String title;

        /**
         * Copies latitude, longitude and title without checking ranges, so out-of-range
         * coordinates pass unchanged into the content.
         */
        public static String getIMLocation(MGIMLocation location) {
            IMLocation content = new IMLocation();
            content.setLatitude(location.getLatitude());
            content.setLongitude(location.getLongitude());
            content.setTitle(location.getTitle());
            return new Gson().toJson(content);
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
