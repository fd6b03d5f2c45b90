/*
 * Holds a user profile as stored locally, plus static helpers that create, read and merge it.
 * Users are created from message senders or session peers only when id, name and avatar are all
 * present, and are written through MgImUserWd.insert or MgImManager.inertAndUpdateUser.
 * updateUser(oldData, newUser) merges the non-empty fields of a new profile into the stored one
 * and saves it. It then tells the session listeners about the type-1 session whose id equals the
 * user id, when one exists. getUserId(Context) reads the user saved by SaveObjectUtils under fixed
 * keys.
 */
package com.cyvenor.im.sdk.base.dao.entity;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenor.im.sdk.base.dao.MgImUserWd;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.cyvenor.im.sdk.base.utils.SaveObjectUtils;
import com.cyvenor.im.sdk.manager.MgImManager;

import java.io.Serializable;
import java.util.List;

/**
 * 用户对象
 */
public class MgImUser implements Serializable {
    public long id;

    public String userId;    //用户id

    public String alias;    //用户别名

    public int gender;      //性别

    public String avatar;  //头像

    public String nickName; //昵称

    public String extension; //扩展字段

    private String deviceId; //设备唯一标识

    public String grouping;//分组

    private String ticket;//票据

    public String area;  //区域
    public int userState;   //用户状态

    /**
     * Returns "" rather than null when no user is saved or the saved user has no id.
     */
    public static String getUserId(Context context) {
        MgImUser mgImUser = SaveObjectUtils.getInstance(context).getObject("mg_im_info", "im_user_key", MgImUser.class);
        if (ObjectUtils.isNotEmpty(mgImUser) && ObjectUtils.isNotEmpty(mgImUser.getUserId())) {
            return mgImUser.getUserId();
        }
        return "";
    }

    /**
     * Nothing is written unless head icon, sender uid and sender name are all non-empty.
     */
    public static void insertAndUpdateUser(MgImMessage mgImMessage) {
        MgImUser newUser = new MgImUser();
        if (!TextUtils.isEmpty(mgImMessage.getHeadIcon()) && !TextUtils.isEmpty(mgImMessage.getSenderUid()) && !TextUtils.isEmpty(mgImMessage.getSendName())) {
            newUser.setUserId(mgImMessage.getSenderUid());
            newUser.setNickName(mgImMessage.getSendName());
            newUser.setAvatar(mgImMessage.getHeadIcon());
            MgImUserWd.getInstance().insert(newUser);
        }
    }

    /**
     * Name and icon are checked here and the uid inside insertAndUpdateUser, so a message missing
     * any of the three is skipped.
     */
    public static void insertAndUpdateUsers(List<MgImMessage> mgImMessages) {
        for (MgImMessage mgImMessage : mgImMessages) {
            if (!TextUtils.isEmpty(mgImMessage.getSendName()) && !TextUtils.isEmpty(mgImMessage.getHeadIcon())) {
                insertAndUpdateUser(mgImMessage);
            }
        }
    }

    /**
     * The session's sessionId becomes the userId. The write is skipped unless id, name and icon
     * are all non-empty.
     */
    public static void insertSessionUser(MgImSession session) {
        MgImUser newUser = new MgImUser();
        if (!TextUtils.isEmpty(session.getSessionId()) && !TextUtils.isEmpty(session.getName()) && !TextUtils.isEmpty(session.getIcon())) {
            newUser.setNickName(session.getName());
            newUser.setAvatar(session.getIcon());
            newUser.setUserId(session.getSessionId());
            MgImUserWd.getInstance().insert(newUser);
        }


    }

    /**
     * Builds a probe holding only userId. Callers such as MgImSession.updateSession treat an empty
     * userId on the result as "not found".
     */
    public static MgImUser queryUser(String uid) {
        MgImUser mgImUser = new MgImUser();
        mgImUser.setUserId(uid);
        MgImUser user = MgImManager.getInstance().queryUser(mgImUser);
        return user;
    }

    public static void updateUser(MgImUser mgImUser) {
        MgImManager.getInstance().inertAndUpdateUser(mgImUser);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getExtension() {
        return extension;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGrouping() {
        return grouping;
    }

    public String getTicket() {
        return ticket;
    }

    public String getArea() {
        return area;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setGrouping(String grouping) {
        this.grouping = grouping;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setArea(String area) {
        this.area = area;
    }



    /**
     * Empty strings and a gender or userState of 0 count as "no change", so they never overwrite
     * stored values.
     */
    public static MgImUser updateUser(MgImUser oldData ,MgImUser newUser) {
        if (ObjectUtils.isEmpty(oldData)) {  //未传入旧数据时从数据库查询
            oldData = MgImUserWd.getInstance().queryOne(newUser);
        }

        if (!TextUtils.isEmpty(oldData.getUserId())) {
            boolean profileChanged = (!TextUtils.isEmpty(newUser.getAvatar()) && !TextUtils.equals(oldData.getAvatar(), newUser.getAvatar()))
                    || (!TextUtils.isEmpty(newUser.getNickName()) && !TextUtils.equals(oldData.getNickName(), newUser.getNickName()));
            if (!TextUtils.isEmpty(newUser.getUserId())) {
                oldData.setUserId(newUser.getUserId());
            }
            if (newUser.getGender() != 0) {
                oldData.setGender(newUser.getGender());
            }

            if (!TextUtils.isEmpty(newUser.getAlias())) {
                oldData.setAlias(newUser.getAlias());
            }

            if (!TextUtils.isEmpty(newUser.getDeviceId())) {
                oldData.setDeviceId(newUser.getDeviceId());
            }

            if (!TextUtils.isEmpty(newUser.getArea())) {
                oldData.setArea(newUser.getArea());
            }

            if (!TextUtils.isEmpty(newUser.getNickName())) {
                oldData.setNickName(newUser.getNickName());
            }

            if (!TextUtils.isEmpty(newUser.getAvatar())) {
                oldData.setAvatar(newUser.getAvatar());
            }
            if (!TextUtils.isEmpty(newUser.getGrouping())) {
                oldData.setGrouping(newUser.getGrouping());
            }
            if (!TextUtils.isEmpty(newUser.getTicket())) {
                oldData.setTicket(newUser.getTicket());
            }

            if (!TextUtils.isEmpty(newUser.getExtension())) {
                oldData.setExtension(newUser.getExtension());
            }
            if (newUser.getUserState() != 0) {
                oldData.setUserState(newUser.getUserState());
            }

            MgImManager.getInstance().inertAndUpdateUser(oldData);
            if (profileChanged) {
                // Looks up the one-to-one (type 1) session keyed by this user id. Listeners are
                // told only if that lookup finds a session with a non-empty id.
                MgImSession session = MgImManager.getInstance().queryOneSession(oldData.getUserId(), 1);
                if (!TextUtils.isEmpty(session.getSessionId())) {
                    MgImSession.didUpdateRecentSession(session);
                }

            }
        } else {    //数据库中没有该用户，直接添加
            // With no stored user, newUser is saved as given and its type-1 session, if present,
            // is announced.
            MgImManager.getInstance().inertAndUpdateUser(newUser);
            MgImSession session = MgImManager.getInstance().queryOneSession(newUser.getUserId(), 1);
            if (!TextUtils.isEmpty(session.getSessionId())) {
                MgImSession.didUpdateRecentSession(session);
            }
        }
        // Returns the merged stored user. When no stored user existed, this is the lookup result,
        // whose userId is empty, not newUser.
        return oldData;
    }
}
