/*
 * Asks the authorization server whether a session may open a path. It posts a "userAuth" XML
 * request carrying the path and session id to the given URL with a 3000 timeout.
 */
package com.cylalix.common.stc.filter;

import com.cylalix.common.stc.util.MyHttpClient;
import com.cylalix.common.stc.util.XmlUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class AuthHelper {
	private static final Logger log = Logger.getLogger(AuthHelper.class);
	public static Boolean sendAuth(String authUrl, String url,
			String sessionId) {
		String resp = "";
		Boolean flag = false;
		log.debug("authUrl=" + authUrl);
		log.debug("url=" + url);
		try {
			MyHttpClient myHttpClient = new MyHttpClient();
			resp = myHttpClient.send(authUrl, 3000,
					XmlUtil.createDoc("userAuth", getReq(url, sessionId)));
			log.debug("send  finish.ret=" + resp);
			// Any reply that contains "SUCCESS" anywhere grants access. A reply without it, or any
			// exception, leaves the result false, so failures deny access.
			if (resp.indexOf("SUCCESS") != -1) {
				flag = true;
			}
		} catch (Exception e) {
			log.error(e);
		}
		return flag;
	}

	private static Map<String, Object> getReq(String url, String sessionId) {
		Map<String, Object> root = new HashMap<String, Object>();
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("url", url);
		req.put("sessionId", sessionId);
		root.put("req", req);
		return root;
	}
}
