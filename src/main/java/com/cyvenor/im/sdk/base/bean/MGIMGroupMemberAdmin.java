/*
 * Turns a group member reply into a Serializable bean. The converter copies op, takes the group id
 * from the reply's gid, and maps every reply member to an MGIMGroupMember. Unlike MGIMGroupAdmin,
 * it carries only the group id and no team object.
 */
package com.cyvenor.im.sdk.base.bean;

import com.cyvenor.im.sdk.base.IM;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

/**
 * Result of a group member request (add, delete, list): the group id and the members.
 */
public class MGIMGroupMemberAdmin implements Serializable {
    private String op;
    private String groupId;
    private List<MGIMGroupMember> members;

    /**
     * Always returns a new, non-null member list that keeps the reply's order and is empty when
     * the reply lists no members.
     */
    public static MGIMGroupMemberAdmin conversToGroupMember(IM.GroupMemberAdminResp resp) {
        MGIMGroupMemberAdmin admin = new MGIMGroupMemberAdmin();
        admin.setOp(resp.getOp());
        // The reply's gid becomes groupId.
        admin.setGroupId(resp.getGid());
        List<MGIMGroupMember> members = new ArrayList<>();
        for (IM.GroupMember m : resp.getMembersList()) {
            MGIMGroupMember member = new MGIMGroupMember();
            member.setUid(m.getUid());
            member.setName(m.getName());
            member.setSex(m.getSex());
            member.setRole(m.getRole());
            member.setAvatar(m.getAvatar());
            members.add(member);
        }
        admin.setMembers(members);
        return admin;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<MGIMGroupMember> getMembers() {
        return members;
    }

    public void setMembers(List<MGIMGroupMember> members) {
        this.members = members;
    }
}
