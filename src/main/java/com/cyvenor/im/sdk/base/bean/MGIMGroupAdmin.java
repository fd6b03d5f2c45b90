package com.cyvenor.im.sdk.base.bean;

import com.cyvenor.im.sdk.base.dao.entity.MGIMTeamList;

import java.util.List;
import java.io.Serializable;

/**
 * Result of a group admin request: the group and its members.
 */
public class MGIMGroupAdmin implements Serializable {
    private String op;
    private MGIMTeamList team;
    private List<MGIMGroupMember> members;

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
