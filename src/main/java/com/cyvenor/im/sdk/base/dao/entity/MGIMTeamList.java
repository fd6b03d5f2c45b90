/*
 * Holds one group's details and merges data into it from two sources. conversToMGIMTeamList builds
 * a new object from a server group response, copying only non-empty strings and non-zero numbers
 * from IM.GroupInfo. updateTeamList loads the stored record through MgImTeamListWd and overwrites
 * only the fields the incoming object actually sets, so blank strings and non-positive numbers
 * leave stored values as they were. getMgImTeamSession fills a session's display name and icon
 * from the group that MgImSdk finds for it. The remaining members are plain accessors.
 */
package com.cyvenor.im.sdk.base.dao.entity;

import android.text.TextUtils;

import com.cyvenor.im.sdk.base.IM;
import com.cyvenor.im.sdk.base.bean.MGIMGroupMember;
import com.cyvenor.im.sdk.base.bean.SessionType;
import com.cyvenor.im.sdk.base.dao.MgImTeamListWd;
import com.cyvenor.im.sdk.manager.MgImSdk;

import java.io.Serializable;
import java.util.List;

public class MGIMTeamList implements Serializable {

    /**
     * Neither builder sets id; updateTeamList returns the queried record, so the stored id carries
     * through.
     */
    public long id;


    public String groupId;

    public String groupType;

    public String groupName;

    public String groupAvatar;


    public String groupNotification;

    /**
     * groupSize comes from the group's getSize, while memberNumber below comes from getUserNum;
     * the two are filled separately.
     */
    public int groupSize;

    public String groupIntroduction;

    public String joinOption;

    public String groupExtra;

    /**
     * conversToMGIMTeamList never fills localExt; only updateTeamList can copy it, from the
     * incoming object onto the stored one.
     */
    public String localExt;

    public String groupCreateUid;

    public int memberNumber;

    //创建数据时间
    public long createDataTime;

    //更新数据时间
    public long updateDataTime;

    /**
     * Not touched by the conversion or the merge, so a merged record keeps whatever member list
     * the queried object carried.
     */
    private List<MGIMGroupMember> memberList;




    /**
     * Reads the group from resp.getGroup() and copies each value only when present, so absent
     * strings stay null and zero counts stay 0. For example, a group with name "A", empty avatar
     * and size 0 gives groupName "A", groupAvatar null and groupSize 0.
     */
    public static MGIMTeamList conversToMGIMTeamList(IM.GroupAdminResp resp){
        IM.GroupInfo groupInfo = resp.getGroup();

        MGIMTeamList mgimTeamList = new MGIMTeamList();

        if (!TextUtils.isEmpty(groupInfo.getGid())&&groupInfo.getGid()!=null){
            mgimTeamList.setGroupId(groupInfo.getGid());
        }

        if (!TextUtils.isEmpty(groupInfo.getAvatar())&&groupInfo.getAvatar()!=null){
            mgimTeamList.setGroupAvatar(groupInfo.getAvatar());
        }

        if (!TextUtils.isEmpty(groupInfo.getIntroduction())&&groupInfo.getIntroduction()!=null){
            mgimTeamList.setGroupIntroduction(groupInfo.getIntroduction());
        }

        if (!TextUtils.isEmpty(groupInfo.getJoinOption())&&groupInfo.getJoinOption()!=null){
            mgimTeamList.setJoinOption(groupInfo.getJoinOption());
        }

        if (!TextUtils.isEmpty(groupInfo.getNotification())&&groupInfo.getNotification()!=null){
            mgimTeamList.setGroupNotification(groupInfo.getNotification());
        }

        if (!TextUtils.isEmpty(groupInfo.getName())&&groupInfo.getName()!=null){
            mgimTeamList.setGroupName(groupInfo.getName());
        }

        if (!TextUtils.isEmpty(groupInfo.getOwner())&&groupInfo.getOwner()!=null){
            mgimTeamList.setGroupCreateUid(groupInfo.getOwner());
        }

        // The long size is narrowed with a cast, so a value above Integer.MAX_VALUE would wrap to
        // a different int.
        if (groupInfo.getSize()!=0){
            mgimTeamList.setGroupSize((int) groupInfo.getSize());
        }

        if (!TextUtils.isEmpty(groupInfo.getTp())&&groupInfo.getTp()!=null){
            mgimTeamList.setGroupType(groupInfo.getTp());
        }

        if (!TextUtils.isEmpty(groupInfo.getExtra())&&groupInfo.getExtra()!=null){
            mgimTeamList.setGroupExtra(groupInfo.getExtra());
        }

        if (groupInfo.getUserNum()!=0){
            mgimTeamList.setMemberNumber(groupInfo.getUserNum());
        }

        return mgimTeamList;

    }

    /**
     * Only sessions of type 3 with a non-empty session id are changed; any other session comes
     * back untouched. The same object is modified in place and returned.
     */
    public static MgImSession getMgImTeamSession(MgImSession mgImSession){

        if (mgImSession.getSessionType()== SessionType.Team){
            if (!TextUtils.isEmpty(mgImSession.getSessionId())){
                // Name and icon are replaced only when the looked-up group has a non-empty value,
                // so the session's existing ones survive otherwise.
                MGIMTeamList MGIMTeamList = MgImSdk.getInstance().groupBySession(mgImSession);
                if (!TextUtils.isEmpty(MGIMTeamList.getGroupName())){
                    mgImSession.setName(MGIMTeamList.getGroupName());
                }
                if (!TextUtils.isEmpty(MGIMTeamList.getGroupAvatar())){
                    mgImSession.setIcon(MGIMTeamList.getGroupAvatar());
                }
            }

        }
        return mgImSession;
    }

    /**
     * Merges the argument onto the stored record and returns that stored object, not the argument;
     * nothing is written back here. For example, stored groupName "A" with incoming groupName ""
     * and memberNumber 5 gives groupName "A" and memberNumber 5.
     */
    public static MGIMTeamList updateTeamList(MGIMTeamList mgimTeamList){
        MGIMTeamList updata=MgImTeamListWd.getInstance().queryOne(mgimTeamList);
        if (!TextUtils.isEmpty(mgimTeamList.getGroupId())&&mgimTeamList.getGroupId()!=null){
            updata.setGroupId(mgimTeamList.getGroupId());
        }
        if (!TextUtils.isEmpty(mgimTeamList.getGroupType())&&mgimTeamList.getGroupType()!=null){
            updata.setGroupType(mgimTeamList.getGroupType());
        }
        if (!TextUtils.isEmpty(mgimTeamList.getGroupName())&&mgimTeamList.getGroupName()!=null){
            updata.setGroupName(mgimTeamList.getGroupName());
        }
        if (!TextUtils.isEmpty(mgimTeamList.getGroupAvatar())&&mgimTeamList.getGroupAvatar()!=null){
            updata.setGroupAvatar(mgimTeamList.getGroupAvatar());
        }
        if (!TextUtils.isEmpty(mgimTeamList.getGroupNotification())&&mgimTeamList.getGroupNotification()!=null){
            updata.setGroupNotification(mgimTeamList.getGroupNotification());
        }
        // Numbers are merged only when greater than 0, so negative values are ignored too, unlike
        // the != 0 test in conversToMGIMTeamList.
        if (mgimTeamList.getGroupSize()>0){
            updata.setGroupSize(mgimTeamList.getGroupSize());
        }
        if (!TextUtils.isEmpty(mgimTeamList.getGroupIntroduction())&&mgimTeamList.getGroupIntroduction()!=null){
            updata.setGroupIntroduction(mgimTeamList.getGroupIntroduction());
        }
        if (!TextUtils.isEmpty(mgimTeamList.getJoinOption())&&mgimTeamList.getJoinOption()!=null){
            updata.setJoinOption(mgimTeamList.getJoinOption());
        }
        if (!TextUtils.isEmpty(mgimTeamList.getGroupExtra())&&mgimTeamList.getGroupExtra()!=null){
            updata.setGroupExtra(mgimTeamList.getGroupExtra());
        }
        if (!TextUtils.isEmpty(mgimTeamList.getLocalExt())&&mgimTeamList.getLocalExt()!=null){
            updata.setLocalExt(mgimTeamList.getLocalExt());
        }
        if (!TextUtils.isEmpty(mgimTeamList.getGroupCreateUid())&&mgimTeamList.getGroupCreateUid()!=null){
            updata.setGroupCreateUid(mgimTeamList.getGroupCreateUid());
        }
        if (mgimTeamList.getMemberNumber()>0){
            updata.setMemberNumber(mgimTeamList.getMemberNumber());
        }
        // The create and update times follow the same rule: a zero in the incoming object keeps
        // the stored time.
        if (mgimTeamList.getCreateDataTime()>0){
            updata.setCreateDataTime(mgimTeamList.getCreateDataTime());
        }
        if (mgimTeamList.getUpdateDataTime()>0){
            updata.setUpdateDataTime(mgimTeamList.getUpdateDataTime());
        }
        return updata;
    }

    public long getCreateDataTime() {
        return createDataTime;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public String getGroupCreateUid() {
        return groupCreateUid;
    }

    public String getGroupExtra() {
        return groupExtra;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupIntroduction() {
        return groupIntroduction;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupNotification() {
        return groupNotification;
    }

    public int getGroupSize() {
        return groupSize;
    }

    public String getGroupType() {
        return groupType;
    }

    public long getId() {
        return id;
    }

    public String getJoinOption() {
        return joinOption;
    }

    public String getLocalExt() {
        return localExt;
    }

    public List<MGIMGroupMember> getMemberList() {
        return memberList;
    }

    public int getMemberNumber() {
        return memberNumber;
    }

    public long getUpdateDataTime() {
        return updateDataTime;
    }

    public void setCreateDataTime(long createDataTime) {
        this.createDataTime = createDataTime;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public void setGroupCreateUid(String groupCreateUid) {
        this.groupCreateUid = groupCreateUid;
    }

    public void setGroupExtra(String groupExtra) {
        this.groupExtra = groupExtra;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupIntroduction(String groupIntroduction) {
        this.groupIntroduction = groupIntroduction;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupNotification(String groupNotification) {
        this.groupNotification = groupNotification;
    }

    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJoinOption(String joinOption) {
        this.joinOption = joinOption;
    }

    public void setLocalExt(String localExt) {
        this.localExt = localExt;
    }

    public void setMemberList(List<MGIMGroupMember> memberList) {
        this.memberList = memberList;
    }

    public void setMemberNumber(int memberNumber) {
        this.memberNumber = memberNumber;
    }

    public void setUpdateDataTime(long updateDataTime) {
        this.updateDataTime = updateDataTime;
    }
}
