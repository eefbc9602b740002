/*
 * Loads every paramMap.param entry held by XMLFactory into a shared key-to-item map, built once
 * when getInstance first creates the singleton. Files must be added to XMLFactory before that
 * call, as later ones are not read, and until then getValueByKey returns null.
 */
package com.cylalix.common.config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 系统参数配置管理**/
public class SysConfFactory {

	public static Map<String, SysConfItem> map = new ConcurrentHashMap<String, SysConfItem>();
	private static SysConfFactory instance = null;

	private SysConfFactory() {
		init();
	}

	public static synchronized SysConfFactory getInstance() {
		if (instance == null) {
			instance = new SysConfFactory();
		}
		return instance;
	}

	public void init() {
		initSysConfItem();
	}

	private void initSysConfItem() {
		List list = XMLFactory.getValueList("paramMap.param.key");
		for (int i = 0; i < list.size(); i++) {
			String key = (String) list.get(i);
			// Desc and value are read with the same index i as the key, so the i-th key pairs with
			// param(i); a repeated key keeps only its last item.
			String desc = XMLFactory.getValueString("paramMap.param("
					+ i + ").desc");
			String value = XMLFactory.getValueString("paramMap.param("
					+ i + ").value");
			SysConfItem sysItem = new SysConfItem();
			sysItem.setKey(key);
			sysItem.setDesc(desc);
			sysItem.setValue(value);
			map.put(key, sysItem);
		}
	}

	public Map<String, SysConfItem> getMap() {
		return map;
	}

	/**
	 * 根据key获取配置项的值
	 */
	public static String getValueByKey(String key) {
		if (null != map) {
			SysConfItem sysItem = map.get(key);
			return sysItem == null ? null : sysItem.getValue();
		} else {
			return null;
		}
	}
}
