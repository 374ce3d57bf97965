/*
 * Adapts a TSysUserQingtui to the BaseResult type by wrapping one instance that is created with
 * the result and never replaced. Every getter and setter forwards to that instance. equals,
 * hashCode and toString also delegate to it, so two results compare and print by user data alone
 * and ignore whatever BaseResult holds.
 */
package com.calvitec.macroEconomy.model;

import com.amisbook.model.TSysUserQingtui;
import com.cisdi.nudgeplus.tmsbeans.beans.BaseResult;

public class TSysUserQingtuiResult extends BaseResult {
	/**
	 * Package-private and created eagerly, so the forwarding methods below never see null from
	 * this class itself.
	 */
	TSysUserQingtui tSysUserQingtui = new TSysUserQingtui();

	@Override
	public boolean equals(Object obj) {
		// Two results are equal when their wrapped users are.
		return obj instanceof TSysUserQingtuiResult && tSysUserQingtui.equals(((TSysUserQingtuiResult) obj).tSysUserQingtui);
	}

	public String getAvatar() {
		return tSysUserQingtui.getAvatar();
	}

	public String getComment() {
		return tSysUserQingtui.getComment();
	}

	public String getGuest() {
		return tSysUserQingtui.getGuest();
	}

	public String getMail() {
		return tSysUserQingtui.getMail();
	}

	public String getMobile() {
		return tSysUserQingtui.getMobile();
	}

	public String getName() {
		return tSysUserQingtui.getName();
	}

	public String getOpenid() {
		return tSysUserQingtui.getOpenid();
	}

	public String getOrgid() {
		return tSysUserQingtui.getOrgid();
	}

	public String getRole() {
		return tSysUserQingtui.getRole();
	}

	public String getStatus() {
		return tSysUserQingtui.getStatus();
	}

	public String getUid() {
		return tSysUserQingtui.getUid();
	}

	public String getUserid() {
		return tSysUserQingtui.getUserid();
	}

	@Override
	public int hashCode() {
		// Hashes the wrapped user only, matching equals, which also looks only at the wrapped
		// user.
		return tSysUserQingtui.hashCode();
	}

	public void setAvatar(String avatar) {
		tSysUserQingtui.setAvatar(avatar);
	}

	public void setComment(String comment) {
		tSysUserQingtui.setComment(comment);
	}

	public void setGuest(String guest) {
		tSysUserQingtui.setGuest(guest);
	}

	public void setMail(String mail) {
		tSysUserQingtui.setMail(mail);
	}

	public void setMobile(String mobile) {
		tSysUserQingtui.setMobile(mobile);
	}

	public void setName(String name) {
		tSysUserQingtui.setName(name);
	}

	public void setOpenid(String openid) {
		tSysUserQingtui.setOpenid(openid);
	}

	public void setOrgid(String orgid) {
		tSysUserQingtui.setOrgid(orgid);
	}

	public void setRole(String role) {
		tSysUserQingtui.setRole(role);
	}

	public void setStatus(String status) {
		tSysUserQingtui.setStatus(status);
	}

	public void setUid(String uid) {
		tSysUserQingtui.setUid(uid);
	}

	public void setUserid(String userid) {
		tSysUserQingtui.setUserid(userid);
	}

	@Override
	public String toString() {
		// Prints only the wrapped user, so BaseResult state does not appear in logs.
		return tSysUserQingtui.toString();
	}
}
