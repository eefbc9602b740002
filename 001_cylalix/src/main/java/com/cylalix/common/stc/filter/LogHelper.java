/*
 * Reports user actions to the authorization server as operation-log entries. On first use, sendLog
 * loads the actions to record for AuthFilter.DOMAIN into the shared actions set and calls itself
 * again. After that, only URLs in the set are sent. For each such URL, getReq fetches and caches
 * the log type, fills its pattern from the user code and form fields through getString, and adds
 * the business id and name looked up in the form map.
 */
package com.cylalix.common.stc.filter;

import com.cylalix.common.stc.util.DateUtil;
import com.cylalix.common.stc.util.MyHttpClient;
import com.cylalix.common.stc.util.XmlUtil;
import com.cylalix.common.stc.vo.LogType;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class LogHelper {
	private static final Logger log = Logger.getLogger(LogHelper.class);

	/**
	 * Filled from the server's ":"-separated reply the first time it is found empty. It is not
	 * refreshed afterwards.
	 */
	public static Set<String> actions = Collections.synchronizedSet(new HashSet<String>());
	
	/**
	 * Log types keyed by URL, each fetched from the server the first time that URL is logged.
	 */
	public static  Map<String, LogType> logTypes = Collections.synchronizedMap(new HashMap<String, LogType>());

	
	/**
	 * 向控制台发送日志
	 * @param url
	 * @param userCode 用户代码
	 * @param map  页面本次提交的表单内容
	 * @param ip  远程ip地址
	 */
	public static void sendLog(String url,String userCode, Map<String, Object> map, String ip) {
		try {
			log.debug("url=" + url);
			if (actions.isEmpty()) {
				MyHttpClient myHttpClient = new MyHttpClient();
				String resp = myHttpClient.send(AuthFilter.AUTH_URL + "/stc",3000, XmlUtil.createDoc("getLogConf", getActionReq()));
				log.debug("send  finish.ret=" + resp);
				String[] res = resp.split(":");
				// 一次加完,别的请求不会看到只加了一部分的集合
				synchronized (actions) {
					for (String action : res) {
						actions.add(action);
					}
				}
				// split always returns at least one element, so the set is non-empty after the
				// loop and this second call takes the else branch.
				sendLog(url, userCode, map, ip);
			} else {
				// Exact string match against the URL. Any URL that is not in the set is not
				// reported.
				if (actions.contains(url)) {
					MyHttpClient myHttpClient = new MyHttpClient();
					String resp = myHttpClient.send(AuthFilter.AUTH_URL + "/stc",3000, XmlUtil.createDoc("sendLog",getReq(url, userCode, map, ip)));
					log.debug("send  finish.ret=" + resp);
				}
			}
		} catch (Exception e) {
			log.error(e);
		}
	}

	private static Map<String, Object> getActionReq() {
		Map<String, Object> root = new HashMap<String, Object>();
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("domain", AuthFilter.DOMAIN);

		root.put("req", req);
		return root;
	}
	private static Map<String, Object> getLogTypeReq(String url) {
		Map<String, Object> root = new HashMap<String, Object>();
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("domain", AuthFilter.DOMAIN);
		req.put("url", url);
		
		root.put("req", req);
		return root;
	}

	private static Map<String, Object> getReq(String url, String userCode, Map<String, Object> map, String ip) throws Exception{
		Map<String, Object> root = new HashMap<String, Object>();
		Map<String, Object> req = new HashMap<String, Object>();
		LogType logType = logTypes.get(url);
		if(logType==null){
			MyHttpClient myHttpClient = new MyHttpClient();
			String resp = myHttpClient.send(AuthFilter.AUTH_URL + "/stc",3000, XmlUtil.createDoc("getLogType", getLogTypeReq(url)));
			log.debug("send  finish.ret=" + resp);
			// The reply is read as pkid, pattern, business-id key and business-name key. With
			// fewer than four fields it throws before anything is cached, so the next call for
			// this URL asks again.
			String[] res = resp.split(":");
			logType = new LogType();
			logType.setPkid(res[0]);
			logType.setPattern(res[1]);
			logType.setBusinessIdKey(res[2]);
			logType.setBusinessNameKey(res[3]);
			logTypes.put(url, logType);
		}
		req.put("logType", logType.getPkid());
		String description = logType.getPattern();
		// ${userCode} is filled first from the argument, and then every form field name becomes a
		// placeholder. For example, pattern "${userCode} viewed ${caseId}" with user "u1" and map
		// {caseId: "9"} gives "u1 viewed 9".
		description = description.replace("${userCode}", userCode);
		description = getString(description, map);
		req.put("description", description);
		// Keys missing from the form are sent as "" rather than left out.
		if(map.get(logType.getBusinessIdKey()) == null){
			req.put("businessId", "");
		}else{
			req.put("businessId", map.get(logType.getBusinessIdKey()));
		}
		if(map.get(logType.getBusinessNameKey()) == null){
			req.put("businessName", "");
		}else{
			req.put("businessName", map.get(logType.getBusinessNameKey()));
		}
		req.put("clientIp", ip);
		req.put("optDate", DateUtil.getCurDateTime());
		req.put("optId", userCode);
		root.put("req", req);
		return root;
	}

	/**
	 * Replaces each "${key}" in the template with the map's value for that key, using "" for null.
	 * Placeholders with no matching key stay in the text unchanged.
	 */
	public static String getString(String template, Map<String, Object> content) {
		Iterator<String> it = content.keySet().iterator();

		String key = null;
		Object value = "";
		while (it.hasNext()) {
			key = it.next();
			value = content.get(key);
			if (value == null) {
				value = "";
			}
			template = template.replace("${" + key + "}", value.toString());
		}

		return template;
	}
}
