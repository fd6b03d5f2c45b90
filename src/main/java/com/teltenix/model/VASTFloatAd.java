/*
 * VAST model: VASTFloatAd, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.renvivel.viewgroup.dynamicview.BubbleMessage;
import com.renvivel.viewgroup.dynamicview.ECommerceInfo;

/**
 * A float ad that the parser fills through setters that return this, so calls can be chained. The
 * three list members start empty and grow only through their add methods. Each getter returns the
 * stored value unchanged.
 */
public class VASTFloatAd extends VASTAd {
    /**
     * Starts empty and is never null. addBubbleEntry appends items in call order and keeps
     * duplicates.
     */
    private List<BubbleMessage> bubbleEntryList = new ArrayList<>();
    private List<MultiChooseEntry> multiChooseEntryList = new ArrayList<>();
    private List<String> optionMenuList = new ArrayList<>();
    private AdOptions adOptionMessage;
    private AiFollowInfo aiFollow;
    private int bgColor;
    /**
     * bottom, left, right and top are only stored and returned here. Setting them does not set
     * hasPosition; that flag has its own setter.
     */
    private float bottom;
    private CaptionStyle caption;
    private int close;
    /**
     * Stored as given and returned by getDelayRandTime. Nothing in this class reads it otherwise.
     */
    private int delayRandTime;
    private ECommerceInfo eCommerce;
    private int fixed;
    private boolean hasPosition;
    private InnerFeedInfo innerFeed;
    private InnerVideoInfo innerVideo;
    private String interact;
    private int joinMethod;
    private float left;
    private String planId;
    private int playerUse;
    private float right;
    /**
     * Decides getLoopStyle. The default 0 means the ad does not loop.
     */
    private int rolltime;
    private float top;
    private VoteInfo voteMessage;
    private String mAdtype;
    /**
     * The only flag here whose setter returns void, so it cannot sit in a setter chain.
     */
    private boolean waitRollDuration;
    /**
     * Null until setEntry runs. No chained setter writes it.
     */
    private com.teltenix.platform.view.PlatformAdParams entry;

    /**
     * Appends with no check, so a null item or a repeated item is kept as it is.
     */
    public void addBubbleEntry(BubbleMessage item) {
        bubbleEntryList.add(item);
    }

    /**
     * Like addBubbleEntry, this appends in call order with no check for null or duplicates.
     */
    public void addMultiChooseEntry(MultiChooseEntry item) {
        multiChooseEntryList.add(item);
    }

    public void addOptionMenu(String item) {
        optionMenuList.add(item);
    }

    /**
     * Each setter from here down stores its argument as is and returns this. For example,
     * setLeft(0.1f).setTop(0.2f) sets both edges in one chain.
     */
    public VASTFloatAd setAdOptionMessage(AdOptions adOptionMessage) {
        this.adOptionMessage = adOptionMessage;
        return this;
    }

    public VASTFloatAd setAiFollow(AiFollowInfo aiFollow) {
        this.aiFollow = aiFollow;
        return this;
    }

    public VASTFloatAd setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public VASTFloatAd setBottom(float bottom) {
        this.bottom = bottom;
        return this;
    }

    public VASTFloatAd setCaption(CaptionStyle caption) {
        this.caption = caption;
        return this;
    }

    public VASTFloatAd setClose(int close) {
        this.close = close;
        return this;
    }

    public VASTFloatAd setDelayRandTime(int delayRandTime) {
        this.delayRandTime = delayRandTime;
        return this;
    }

    public VASTFloatAd setECommerce(ECommerceInfo eCommerce) {
        this.eCommerce = eCommerce;
        return this;
    }

    public VASTFloatAd setFixed(int fixed) {
        this.fixed = fixed;
        return this;
    }

    /**
     * Set separately from the four edge values. An ad can hold edge values while this flag is
     * still false.
     */
    public VASTFloatAd setHasPosition(boolean hasPosition) {
        this.hasPosition = hasPosition;
        return this;
    }

    public VASTFloatAd setInnerFeed(InnerFeedInfo innerFeed) {
        this.innerFeed = innerFeed;
        return this;
    }

    public VASTFloatAd setInnerVideo(InnerVideoInfo innerVideo) {
        this.innerVideo = innerVideo;
        return this;
    }

    public VASTFloatAd setInteract(String interact) {
        this.interact = interact;
        return this;
    }

    public VASTFloatAd setJoinMethod(int joinMethod) {
        this.joinMethod = joinMethod;
        return this;
    }

    public VASTFloatAd setLeft(float left) {
        this.left = left;
        return this;
    }

    public VASTFloatAd setPlanId(String planId) {
        this.planId = planId;
        return this;
    }

    public VASTFloatAd setPlayerUse(int playerUse) {
        this.playerUse = playerUse;
        return this;
    }

    public VASTFloatAd setRight(float right) {
        this.right = right;
        return this;
    }

    /**
     * Feeds getLoopStyle. For example, setRolltime(30) makes it true, and setRolltime(0) or a
     * negative value makes it false.
     */
    public VASTFloatAd setRolltime(int rolltime) {
        this.rolltime = rolltime;
        return this;
    }

    public VASTFloatAd setTop(float top) {
        this.top = top;
        return this;
    }

    public VASTFloatAd setVoteMessage(VoteInfo voteMessage) {
        this.voteMessage = voteMessage;
        return this;
    }

    public CaptionStyle getCaption() {
        return caption;
    }

    public InnerFeedInfo getInnerFeed() {
        return innerFeed;
    }

    public InnerVideoInfo getInnerVideo() {
        return innerVideo;
    }


    /**
     * Delegates to VASTAd, so the result is whatever the superclass holds.
     */
    public String getmAdtype() {
        return super.getmAdtype();
    }

    public boolean isHasPosition() {
        return hasPosition;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    public VoteInfo getVoteMessage() {
        return voteMessage;
    }

    public int getDelayRandTime() {
        return delayRandTime;
    }

    public int getRolltime() {
        return rolltime;
    }

    /**
     * True for a corner ad that shows again every roll cycle: one with a roll time.
     */
    public boolean getLoopStyle() {
        // Strict greater-than: rolltime 15 gives true, and 0 or -1 gives false.
        return rolltime > 0;
    }

    public boolean isWaitRollDuration() {
        return waitRollDuration;
    }

    public void setWaitRollDuration(boolean waitRollDuration) {
        this.waitRollDuration = waitRollDuration;
    }

    /**
     * The platform slot this ad shows in.
     */
    public void setEntry(com.teltenix.platform.view.PlatformAdParams entry) {
        // Stores the reference as given; passing null clears the slot.
        this.entry = entry;
    }

    public com.teltenix.platform.view.PlatformAdParams getEntry() {
        return entry;
    }

    /**
     * True when the ad is meant for the host player (playeruse 1) rather than shown by the SDK.
     */
    public boolean isPlayerUse() {
        // Only the exact value 1 counts. 0, 2 or any other value gives false, so the ad is not
        // treated as one for the host player.
        return playerUse == 1;
    }
}
