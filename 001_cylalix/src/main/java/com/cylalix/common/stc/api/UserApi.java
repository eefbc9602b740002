/*
 * Fetches user data from the authorization server by session id: for a named user code, for
 * whoever owns the session, or as a raw list. Each call posts an XML request with a 3000 timeout,
 * to AuthFilter.AUTH_URL plus "/stc" or to a URL the caller gives. The single-user methods split
 * the reply on ":" and read the fields by position. Any exception, including a reply with too few
 * fields, makes them return null.
 */
package com.cylalix.common.stc.api;

import com.cylalix.common.stc.filter.AuthFilter;
import com.cylalix.common.stc.util.MyHttpClient;
import com.cylalix.common.stc.util.XmlUtil;
import com.cylalix.common.stc.vo.User;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserApi {
	private final static Log log = LogFactory.getLog(UserApi.class);
	
	/*
	 * 登录后获取用户信息
	 * */
	public static User getUser(String sessionId, String userCode) {
		User user = new User();
		try{
			MyHttpClient myHttpClient = new MyHttpClient();
			String resp = myHttpClient.send(							
					AuthFilter.AUTH_URL + "/stc", 3000, XmlUtil.createDoc("getUser", getReq(userCode,  sessionId)));
			log.debug("send  finish.");
			// The reply is read by position as name, pkid, area id, password. For example
			// "a:42:7:p" gives userName "a", pkid "42" and areaId "7". The user code comes from
			// the argument, not from the reply.
			String[] res = resp.split(":");
			user.setUserName(res[0]);
			user.setPkid(res[1]);
			user.setUserCode(userCode);
			user.setAreaId(res[2]);
			
			user.setUserPassword(res[3]);
		}catch(Exception e){
			log.error(e);
			return null;
		}

		return user;
	}
	
	/*
	 * 登录后获取用户信息
	 * */
	public static User getLoginUser(String sessionId) {
		User user = new User();
		try{
			MyHttpClient myHttpClient = new MyHttpClient();
			String resp = myHttpClient.send(							
					AuthFilter.AUTH_URL + "/stc", 3000, XmlUtil.createDoc("getLoginUser", getReqForList( sessionId)));
			log.debug("send  finish.");
			// This reply has six fields. The user code comes from index 2 and the creating user
			// from index 5. A shorter reply throws ArrayIndexOutOfBoundsException, which is caught
			// below, so the method returns null.
			String[] res = resp.split(":");
			user.setUserName(res[0]);
			user.setPkid(res[1]);
			user.setUserCode(res[2]);
			user.setAreaId(res[3]);
			
			user.setUserPassword(res[4]);
			user.setCreateUser(res[5]);
		}catch(Exception e){
			log.error(e);
			return null;
		}

		return user;
	}
	
	/*
	 * 登录后获取用户信息  从另一个地址取
	 * */
	public static User getLoginUser(String url,String sessionId) {
		User user = new User();
		try{
			MyHttpClient myHttpClient = new MyHttpClient();
			String resp = myHttpClient.send(							
					url, 3000, XmlUtil.createDoc("getLoginUser", getReqForList( sessionId)));
			log.debug("send  finish.");
			String[] res = resp.split(":");
			user.setUserName(res[0]);
			user.setPkid(res[1]);
			user.setUserCode(res[2]);
			user.setAreaId(res[3]);
			
			user.setUserPassword(res[4]);
			user.setCreateUser(res[5]);
		}catch(Exception e){
			log.error(e);
			return null;
		}

		return user;
	}
	
	public static String getUserList(String sessionId){
		// Starts as "" so that a failed request returns an empty string rather than null. The
		// reply is returned unparsed.
		String resp = "";
		try{
			MyHttpClient myHttpClient = new MyHttpClient();
			 resp = myHttpClient.send(							
					AuthFilter.AUTH_URL + "/stc", 3000, XmlUtil.createDoc("getUserList", getReqForList( sessionId)));
		}catch(Exception e){
			log.error(e);
		}
		
		return resp;
	}
	
	private static Map<String, Object> getReqForList(String sessionId){
		Map<String, Object> root = new HashMap<String, Object>();
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("sessionId", sessionId);
		root.put("req", req);
		return root;		
	}
	
	private static Map<String, Object> getReq(String userCode, String sessionId){
		Map<String, Object> root = new HashMap<String, Object>();
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("userCode", userCode);
		req.put("sessionId", sessionId);
		root.put("req", req);
		return root;		
	}
}
