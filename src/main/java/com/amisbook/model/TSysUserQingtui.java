/*
 * A bean for one linked member row whose equality, hash and text form are all built from one array
 * of its twelve fields, so two beans with the same values compare equal whatever their identity.
 */
package com.amisbook.model;

import java.util.Arrays;

/**
 * t_sys_user_qingtui: a Qingtui member linked to a local login
 */
public class TSysUserQingtui {
    /**
     * The key TSysUserQingtuiMapper selects and updates by.
     */
    private String uid;
    private String userid;
    /**
     * TSysUserQingtuiExample filters on this column with andOpenidEqualTo.
     */
    private String openid;
    private String name;
    private String avatar;
    private String comment;
    private String guest;
    private String mail;
    private String mobile;
    private String orgid;
    private String role;
    private String status;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getGuest() {
        return guest;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Fixes the field order that equals, hashCode and toString share; a field added to the class
     * but not listed here is ignored by all three.
     */
    private Object[] values() {
        return new Object[] {uid, userid, openid, name, avatar, comment, guest, mail, mobile, orgid, role, status};
    }

    @Override
    public boolean equals(Object obj) {
        // Arrays.equals compares element by element and treats two nulls as equal, so two beans
        // with only uid set to the same value are equal.
        return obj instanceof TSysUserQingtui && Arrays.equals(values(), ((TSysUserQingtui) obj).values());
    }

    @Override
    public int hashCode() {
        // Changes whenever a setter changes a field, so a bean must not be altered while it is
        // held in a hash set or as a map key.
        return Arrays.hashCode(values());
    }

    @Override
    public String toString() {
        // Prints the values in array order with unset fields shown as null, for example
        // TSysUserQingtui [a, null, ...].
        return "TSysUserQingtui " + Arrays.toString(values());
    }
}
