/*
 * Deep-copies a request parameter map one level down.
 */
package com.cylalix.log.common;

import java.util.HashMap;
import java.util.Map;

public class LogUtil {

	/**
	 * Copies the request's parameters, so a pooled log task still has them after the request
	 * has ended and the container has recycled it.
	 */
	public static Map<String, String[]> cloneMap(Map<String, String[]> params) {
		Map<String, String[]> map = new HashMap<String, String[]>();
		for (Map.Entry<String, String[]> entry : params.entrySet()) {
			// Each array is cloned, so later changes to the request's arrays don't reach the copy;
			// a null value would throw here.
			map.put(entry.getKey(), entry.getValue().clone());
		}
		return map;
	}
}
