/*
 * Holds one system parameter's key, description and value, of which only the value has a getter.
 */
package com.cylalix.common.config;

/**
 * 系统参数配置项
 */
public class SysConfItem {

	private String key;
	private String desc;
	private String value;

	public void setKey(String key) {
		this.key = key;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

}
