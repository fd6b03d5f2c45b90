/*
 * Holds one boot ad as parsed from JSON. It carries creative URLs with backups, click and jump
 * targets, second-stage area coordinates and timings, bidding prices with win/loss notices, and
 * one list of tracking URLs per event. ad_list nests further items of the same type. Flags such as
 * hasExposed, isBackUp and hasTimeOut are plain mutable fields kept alongside the parsed data.
 */
package com.teltenix.net.bean;

import com.renvivel.netlib.json.JsonBean;

import java.util.List;

/**
 * 开机广告Ad 结构体
 */
public class BootDataItem extends BootBaseReport implements JsonBean {
    public int landAdLog = 0;
    /**
     * Starts at -1 rather than 0, so an unset value can be told apart from an explicit zero.
     */
    public int sah = -1;

    public String childId;
    public String url;
    public String realUrl;
    public String cre_md5;//创意MD5
    public String clk_macro;
    public int is_bidding;
    public float sec_x1;
    public float sec_y1;
    public float sec_x2;
    public float sec_y2;
    public int sec_out_time;
    public int expand = 0;
    public int clk_area;
    public int tkct;
    public String tkid;
    public int sec_action;
    public int sec_show_time;
    public int confirm;
    public int dl_wind;
    public int click_style;//点击样式
    public String bid;
    public String ssp_win_price;
    public String auction_price;
    public String pre_bg_color;
    public String webviewClickUrl;
    public List<String> jump_val;

    public int duration;
    public String type;
    public int hideLog;
    public String jumpId;
    public String jumpKind;
    public int jump_time;
    public String jump_type;
    public int transfer;
    public String update_url;
    public String pageUrl;
    public String title;
    public String advertiser;
    public String interact_json;
    public int interact_tpid;
    public int voice_state;
    public String err;
    public int mid;
    public String btn_txt;
    public int real_time_switch;
    public String resInfo;
    public FlashPic flash_pic;
    public FlashVideo flash_video;
    public FlashPic thumbnail_pic;
    /**
     * Child items of this same type, so one item can hold a tree of ads; code that walks it must
     * allow for a null list at any level.
     */
    public List<BootDataItem> ad_list;
    /**
     * None of the URL lists has an initializer, so a list never filled is null, not empty; check
     * before iterating.
     */
    public List<String> backup_url;
    public List<String> backup_video_url;
    public List<String> win_notice;
    public List<String> loss_notice;
    public List<String> interactTrace;
    public List<String> dlSt;
    public List<String> dlFin;
    public List<String> insSt;
    public List<String> insFin;
    public List<String> click;
    public BootEncTrace enc;

    public List<String> close;
    public List<String> landClose;
    public List<String> landClick;
    public List<String> creativeTrack;
    public List<String> impression;

    public String adstyle;
    public String clk_trac_macro;
    public String clk_trac_value;

    public int cHeight;
    public int cWidth;
    public int cf;
    public String bd_content;
    public String trace;
    public String ad_type;
    public List<String> midpoint;
    public boolean hasExposed;
    public boolean isFromCAClick;
    public boolean isBackUp;
    /**
     * Explicitly false, same as the default; only set elsewhere at runtime.
     */
    public boolean hasTimeOut = false;
    public String adm;
    public List<String> firstQuartile;
    public List<String> thirdQuartile;

    public List<String> complete;

    public List<String> delayImpression;

    public String interact_preview;
    public String interact_online;

}
