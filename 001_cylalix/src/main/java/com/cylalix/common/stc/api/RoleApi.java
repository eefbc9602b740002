/*
 * Sends role-assignment and role-removal requests to the authorization server and only logs the
 * reply. Both public methods build the same two-level request map with getReq, wrap it under an
 * operation name with XmlUtil.createDoc, and post it to AuthFilter.AUTH_URL plus "/stc" with a
 * 3000 timeout. AUTH_URL must therefore be set before either method is called.
 */
package com.cylalix.common.stc.api;

import com.cylalix.common.stc.filter.AuthFilter;
import com.cylalix.common.stc.util.MyHttpClient;
import com.cylalix.common.stc.util.XmlUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RoleApi {
	private final static Log log = LogFactory.getLog(RoleApi.class);
	
	/*
	 * 添加角色
	 * */
	public static void roleAdd(String userId, String roleKey){
		// Any failure, such as an unset AUTH_URL or a timeout, is only logged, so the caller gets
		// no signal that the role change did not happen.
		try{
			MyHttpClient myHttpClient = new MyHttpClient();
			String resp = myHttpClient.send(							
					AuthFilter.AUTH_URL + "/stc", 3000, XmlUtil.createDoc("roleAdd", getReq(roleKey,userId)));
			log.debug("send  finish.ret=" + resp);
		}catch(Exception e){
			log.error(e);
		}
	}
	
	
	/*
	 * 删除角色
	 * */
	public static void roleDel(String userId, String roleKey){
		try{
			MyHttpClient myHttpClient = new MyHttpClient();
			String resp = myHttpClient.send(							
					AuthFilter.AUTH_URL + "/stc", 3000, XmlUtil.createDoc("roleDel", getReq(roleKey,userId)));
			log.debug("send  finish.ret=" + resp);
		}catch(Exception e){
			log.error(e);
		}
	}
	
	/**
	 * Produces {"req": {"roleKey": ..., "userId": ...}}, the nested shape passed to
	 * XmlUtil.createDoc.
	 */
	private static Map<String, Object> getReq(String roleKey, String userId){
		Map<String, Object> root = new HashMap<String, Object>();
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("roleKey", roleKey);
		req.put("userId", userId);
		root.put("req", req);
		return root;		
	}
	
}
