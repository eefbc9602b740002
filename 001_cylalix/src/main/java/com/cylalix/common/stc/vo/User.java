/*
 * Holds one user's identity, area and account fields as plain strings; the API tests show them
 * filled from the colon-separated answers of the auth console, in a fixed field order.
 */
package com.cylalix.common.stc.vo;

/**
 * 登录用户
 */
public class User {

	private String pkid;
	private String userCode;
	private String userName;
	/**
	 * Stored and returned exactly as set; the bean neither hashes nor masks it.
	 */
	private String userPassword;
	/**
	 * The filter tests show this value kept in the session as login.areaCode.
	 */
	private String areaId;
	private String createUser;
	private String sessionId;

	public String getPkid() {
		return pkid;
	}
	public void setPkid(String pkid) {
		this.pkid = pkid;
	}
	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getCreateUser() {
		return createUser;
	}
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
