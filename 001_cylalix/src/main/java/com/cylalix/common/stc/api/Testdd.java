/*
 * Manual entry point that sets AuthFilter's static server URL and domain by hand, then sends one
 * operation-log entry through LogHelper for a sample action, user and address.
 */
package com.cylalix.common.stc.api;

import com.cylalix.common.stc.filter.AuthFilter;
import com.cylalix.common.stc.filter.LogHelper;

import java.util.HashMap;
import java.util.Map;

public class Testdd {

	public static void main(String[] args) {
		AuthFilter.AUTH_URL = "http://auth-server.example:8080/st";
		AuthFilter.DOMAIN = "SME";
		
		
		Map map = new HashMap();
		map.put("userCode", "sme_admin");
		
		
		LogHelper.sendLog("/biz/case/selectForReview.action", "sme_admin", map, "192.168");
	}

}
