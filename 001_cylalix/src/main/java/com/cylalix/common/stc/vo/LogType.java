/*
 * Serializable holder for a log type's settings, including its match expression, the URL of the
 * action it runs, and the keys for the business id and name; it holds only fields with getters and
 * setters.
 */
package com.cylalix.common.stc.vo;

import java.io.Serializable;

public class LogType implements Serializable{

	/**
	 * A fixed value lets serialized instances still be read after the class is recompiled, as long
	 * as the fields stay compatible.
	 */
	private static final long serialVersionUID = -1071939885104538587L;
	private String pkid;
	private String logtypeName;
	private String categoryId;
	private String description;
	private String  pattern;//匹配表达式
	private String  optUrl;//执行操作的url
	private String  urlDomain;
	private String  businessIdKey;//业务 ID
	private String  businessNameKey;

	public String getPkid() {
		return pkid;
	}
	public void setPkid(String pkid) {
		this.pkid = pkid;
	}
	public String getLogtypeName() {
		return logtypeName;
	}
	public void setLogtypeName(String logtypeName) {
		this.logtypeName = logtypeName;
	}

	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getPattern() {
		return pattern;
	}
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	public String getOptUrl() {
		return optUrl;
	}
	public void setOptUrl(String optUrl) {
		this.optUrl = optUrl;
	}
	public String getUrlDomain() {
		return urlDomain;
	}
	public void setUrlDomain(String urlDomain) {
		this.urlDomain = urlDomain;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getBusinessIdKey() {
		return businessIdKey;
	}
	public void setBusinessIdKey(String businessIdKey) {
		this.businessIdKey = businessIdKey;
	}
	public String getBusinessNameKey() {
		return businessNameKey;
	}
	public void setBusinessNameKey(String businessNameKey) {
		this.businessNameKey = businessNameKey;
	}
	
}
