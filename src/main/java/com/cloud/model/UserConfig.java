/*
 * Holds one user's settings keyed by userId, passed to and returned from UserConfigMapper. Most
 * settings are boxed Integers, alongside one avatar URL. Each starts null until set, so a freshly
 * built object carries no defaults.
 */
package com.cloud.model;

import java.io.Serializable;

/**
 * Implements Serializable so instances can be written with Java serialization; every field is a
 * String or an Integer, both serializable.
 */
public class UserConfig implements Serializable {
	/**
	 * userId is the value the mapper's select and delete methods look the settings up by.
	 */
	private String userId;
	/**
	 * Integer settings stay null when unset, so a test such as getWeixin() == 1 throws
	 * NullPointerException on a new object.
	 */
	private Integer weixin;
	private Integer form;
	private Integer verify;
	private Integer notice;
	private Integer translate;
	private Integer nameType;
	private Integer urlNotice;
	private Integer room;
	private Integer msgTip;
	private Integer userTip;
	private Integer avatarType;
	private Integer securityUrl;
	private String avatarUrl;
	private Integer welcome;

	public Integer getWelcome() {
		return welcome;
	}

	public void setWelcome(Integer welcome) {
		this.welcome = welcome;
	}

	public Integer getSecurityUrl() {
		return securityUrl;
	}

	public void setSecurityUrl(Integer securityUrl) {
		this.securityUrl = securityUrl;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public Integer getAvatarType() {
		return avatarType;
	}

	public void setAvatarType(Integer avatarType) {
		this.avatarType = avatarType;
	}

	public Integer getRoom() {
		return room;
	}

	public void setRoom(Integer room) {
		this.room = room;
	}

	public Integer getMsgTip() {
		return msgTip;
	}

	public void setMsgTip(Integer msgTip) {
		this.msgTip = msgTip;
	}

	public Integer getUserTip() {
		return userTip;
	}

	public void setUserTip(Integer userTip) {
		this.userTip = userTip;
	}

	/**
	 * Leaves every field null, userId included.
	 */
	public UserConfig() {

	}

	/**
	 * Sets only userId; for example new UserConfig("u1") leaves the other fourteen fields null.
	 */
	public UserConfig(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Integer getWeixin() {
		return weixin;
	}

	public void setWeixin(Integer weixin) {
		this.weixin = weixin;
	}

	public Integer getForm() {
		return form;
	}

	public void setForm(Integer form) {
		this.form = form;
	}

	public Integer getVerify() {
		return verify;
	}

	public void setVerify(Integer verify) {
		this.verify = verify;
	}

	public Integer getNotice() {
		return notice;
	}

	public void setNotice(Integer notice) {
		this.notice = notice;
	}

	public Integer getTranslate() {
		return translate;
	}

	public void setTranslate(Integer translate) {
		this.translate = translate;
	}

	public Integer getNameType() {
		return nameType;
	}

	public void setNameType(Integer nameType) {
		this.nameType = nameType;
	}

	public Integer getUrlNotice() {
		return urlNotice;
	}

	public void setUrlNotice(Integer urlNotice) {
		this.urlNotice = urlNotice;
	}

}
