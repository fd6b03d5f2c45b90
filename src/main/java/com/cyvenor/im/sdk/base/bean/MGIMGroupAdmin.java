/*
 * Builds the SDK-side result of a group admin reply. The static converter copies the reply's op
 * and each reply member into MGIMGroupMember beans. It attaches a team the caller passes in, not
 * one read from the reply. The result is a Serializable holder with plain accessors.
 */
package com.cyvenor.im.sdk.base.bean;

import com.cyvenor.im.sdk.base.IM;
import com.cyvenor.im.sdk.base.dao.entity.MGIMTeamList;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

/**
 * Result of a group admin request: the group and its members.
 */
public class MGIMGroupAdmin implements Serializable {
    private String op;
    private MGIMTeamList team;
    private List<MGIMGroupMember> members;

    /**
     * Each call makes a fresh ArrayList, so a reply with no members gives an empty, non-null list.
     * The team object is stored by reference, not copied.
     */
    public static MGIMGroupAdmin conversToGroupAdmin(IM.GroupAdminResp resp, MGIMTeamList team) {
        MGIMGroupAdmin admin = new MGIMGroupAdmin();
        admin.setOp(resp.getOp());
        admin.setTeam(team);
        List<MGIMGroupMember> members = new ArrayList<>();
        // Member fields are copied one by one (uid, name, sex, role and avatar), in the reply's
        // order.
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

    public MGIMTeamList getTeam() {
        return team;
    }

    public void setTeam(MGIMTeamList team) {
        this.team = team;
    }

    public List<MGIMGroupMember> getMembers() {
        return members;
    }

    public void setMembers(List<MGIMGroupMember> members) {
        this.members = members;
    }
}
