/*
 * Represents one mark on a session. The mark value is 1, 2 or 3, as the field comment lists. The
 * class also turns server mark responses into these objects, keeps the local mark store current
 * through MgImManager, and notifies listeners held by MqttSdk. getMarkResp dispatches on the
 * response's op. "add" and "delete" change one stored mark and call every mark-user listener.
 * "list" replaces the whole store and completes the load-all listener once. queryAllMarkReq sends
 * a request carrying the "list" op.
 */
package com.cyvenor.im.sdk.base.dao.entity;

import android.text.TextUtils;

import com.cyvenor.im.sdk.base.IM;
import com.cyvenor.im.sdk.base.bean.MgImError;
import com.cyvenor.im.sdk.base.bean.MgImMarkType;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.cyvenor.im.sdk.interfaces.MgImMarkUserListener;
import com.cyvenor.im.sdk.manager.MgImManager;
import com.cyvenor.im.sdk.mqtt.MqttSdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 标记 实体类
 *
 */
public class MgImMarkInfo implements Serializable {


    /**
     * Not set by getMgImMarkInfo, so converted marks keep id 0.
     */
    public long id;

    public String sessionId;


    /**
     * Filled from the server's uid type, while sessionId comes from its uid.
     */
    public int sessionType;

    //类型 1置顶 2拉黑 3免打扰
    public int mark;

    //用户标记数据

    private String op;
    private String alias;//别名
    private String nick;//昵称
    private int sex;//性别
    private String avatar; //头像
    private long createTime;//操作时间
    private String classify;//分类


    /**
     * One result per input, in input order; an empty input list gives an empty result.
     */
    public static List<MgImMarkInfo> getMarkList(String op, List<IM.MarkInfo> markInfoList) {
        List<MgImMarkInfo> markInfos = new ArrayList<>();
        for (int i = 0; i < markInfoList.size(); i++) {
            MgImMarkInfo mgImMarkInfo = getMgImMarkInfo(op, markInfoList.get(i));
            markInfos.add(mgImMarkInfo);
        }
        return markInfos;
    }

    /**
     * 标记列表
     */
    public static List<MgImMarkInfo> getMarkResp(IM.MarkResp markResp) {
        // Converted once before the switch, so the store and the listeners in the add and delete
        // branches receive the same object.
        MgImMarkInfo markInfo = getMgImMarkInfo(markResp.getOp(), markResp.getMarkInfo());
        List<MgImMarkInfo> markInfoSingleResp = new ArrayList<>();
        switch (markResp.getOp()) {
            case "add":
                // Stored first, then reported to listeners with type true; the delete branch
                // reports the same way with false.
                MgImManager.getInstance().addMarkInfo(markInfo);

                markInfoSingleResp.add(markInfo);

                markUserCallBack(markInfo, new MgImError(markResp.getCode(), markResp.getReason()), true);

                break;
            case "delete":

                MgImManager.getInstance().deleteMarkInfo(markInfo);
                markInfoSingleResp.add(markInfo);
                markUserCallBack(markInfo, new MgImError(markResp.getCode(), markResp.getReason()), false);
                break;
            case "list":
                List<MgImMarkInfo> markInfos = getMarkList(markResp.getOp(), markResp.getMarkListList());

                // The store is cleared before the adds; swapped, the fresh list would be wiped.
                // Clearing first also drops local marks that the server no longer lists.
                MgImManager.getInstance().deleteAllMarkInfo();

                for (int i = 0; i < markInfos.size(); i++) {
                    MgImManager.getInstance().addMarkInfo(markInfos.get(i));
                }

                // Code 0 counts as success; any other code reaches the listener as an MgImError.
                // In both cases the listener is cleared after one call, so it fires at most once
                // per registration.
                if (markResp.getCode() == 0) {
                    if (ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMgimLoadAllMarkDataListener())) {
                        MqttSdk.getInstance().getMgimLoadAllMarkDataListener().onSuccess();
                        MqttSdk.getInstance().setMgimLoadAllMarkDataListener(null);
                    }
                } else {
                    if (ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMgimLoadAllMarkDataListener())) {
                        MqttSdk.getInstance().getMgimLoadAllMarkDataListener().onError(new MgImError(markResp.getCode(), markResp.getReason()));
                        MqttSdk.getInstance().setMgimLoadAllMarkDataListener(null);
                    }
                }
                // The list branch returns the full converted list; an op matching no case returns
                // an empty list and changes nothing.
                return markInfos;
        }

        return markInfoSingleResp;
    }

    /**
     * 返回MgImMarkInfo
     */
    public static MgImMarkInfo getMgImMarkInfo(String op, IM.MarkInfo info) {
        // sex, mark and session type are copied as given. Strings are copied only when non-empty
        // and createTime only when non-zero, so missing values stay null or 0 instead of becoming
        // empty strings.
        MgImMarkInfo markInfo = new MgImMarkInfo();

        markInfo.setSex(info.getSex());

        markInfo.setMark(info.getMark());
        markInfo.setSessionType(info.getUidType());

        if (!TextUtils.isEmpty(info.getUid())) {
            markInfo.setSessionId(info.getUid());
        }

        if (!TextUtils.isEmpty(op)) {
            markInfo.setOp(op);
        }

        if (!TextUtils.isEmpty(info.getAvatar())) {
            markInfo.setAvatar(info.getAvatar());
        }

        if (!TextUtils.isEmpty(info.getNick())) {
            markInfo.setNick(info.getNick());
        }

        if (!TextUtils.isEmpty(info.getAlias())) {
            markInfo.setAlias(info.getAlias());
        }

        if (!TextUtils.isEmpty(info.getClassify())) {
            markInfo.setClassify(info.getClassify());
        }

        if (info.getCreateTime() != 0) {
            markInfo.setCreateTime(info.getCreateTime());
        }

        return markInfo;
    }

    /**
     * Builds a new session per listener and routes by mark: 1 to markStickTopSession, 2 to
     * markUserBlackList, 3 to markUserNoDisturbing. Any other mark value calls no listener method.
     * type is true for "add" and false for "delete".
     */
    private static void markUserCallBack(MgImMarkInfo info, MgImError error, boolean type) {
        List<MgImMarkUserListener> mgImMarkUserListeners = MqttSdk.getInstance().getMgImMarkUserListeners();
        for (MgImMarkUserListener mgImMarkUserListener : mgImMarkUserListeners) {
            MgImSession mgImSession = new MgImSession();
            mgImSession.setSessionId(info.getSessionId());
            mgImSession.setSessionType(info.getSessionType());
            if (info.getMark() == MgImMarkType.TOP) {
                mgImMarkUserListener.markStickTopSession(mgImSession, type, error);
            } else if (info.getMark() == MgImMarkType.BLOCKUSER) {
                mgImMarkUserListener.markUserBlackList(mgImSession, type, error);
            } else if (info.getMark() == MgImMarkType.DISTURB) {
                mgImMarkUserListener.markUserNoDisturbing(mgImSession, type, error);
            }
        }
    }

    /**
     * Only op is set on the mark; all other fields stay at defaults. The message's op of 27 is
     * passed along as it stands.
     */
    public static void queryAllMarkReq() {
        MgImMarkInfo markInfo = new MgImMarkInfo();
        markInfo.setOp("list");
        MgImMessage mgImMessage = new MgImMessage();
        mgImMessage.setOp(27);
        MqttSdk.getInstance().pushMsg(MgImManager.getInstance().markReq(markInfo).toByteArray(), mgImMessage);
    }


    public String getAlias() {
        return alias;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getClassify() {
        return classify;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public int getMark() {
        return mark;
    }

    public String getNick() {
        return nick;
    }

    public String getOp() {
        return op;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public int getSex() {
        return sex;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
