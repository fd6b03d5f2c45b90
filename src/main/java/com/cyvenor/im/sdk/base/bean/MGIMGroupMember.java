/*
 * Serializable bean of one member's uid, name, sex, role and avatar, filled field by field by the
 * converters in MGIMGroupAdmin and MGIMGroupMemberAdmin.
 */
package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;

/**
 * A group member as sent and received in group requests.
 */
public class MGIMGroupMember implements Serializable {
    private String uid;
    private String name;
    /**
     * A primitive int, so an unset sex reads as 0 rather than null.
     */
    private int sex;
    private String role;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
