/*
 * Calls LogHelper.sendLog directly against an AuthPeer and checks the requests: the log conf and
 * log type are fetched once, placeholders are filled from the user and form, and business fields
 * come from the form keys the log type names.
 */
package com.cylalix.common.stc.filter;

import static org.junit.Assert.*;

import com.cylalix.common.stc.AuthPeer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;
import org.junit.Test;

public class LogHelperTest {

	@Test
	public void sendLogFillsPatternAndCachesLogType() throws Exception {
		AuthPeer peer = new AuthPeer();
		// Set by hand because no filter init runs here; getLogConf sends it as domain.
		AuthFilter.DOMAIN = "SME";
		LogHelper.actions.clear();
		LogHelper.logTypes.clear();
		peer.answers.put("getLogConf", "/a.action:/b.action");
		peer.answers.put("getLogType", "101:${userCode} 查看了案件 ${caseId}:caseId:caseName");
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("caseId", "C9");
		form.put("caseName", "案件甲");

		LogHelper.sendLog("/a.action", "zhangsan", form, "10.0.0.1");
		// The second log then has an empty businessName, not the text null.
		form.remove("caseName");
		LogHelper.sendLog("/a.action", "lisi", form, "10.0.0.2");
		// Not in the conf "/a.action:/b.action", so nothing is sent, not even getLogType.
		LogHelper.sendLog("/other.action", "lisi", form, "10.0.0.2");
		peer.stop();

		assertEquals(Arrays.asList("getLogConf", "getLogType", "sendLog", "sendLog"), peer.names());
		assertEquals("SME", peer.requests.get(0).elementText("domain"));
		assertEquals("/a.action", peer.requests.get(1).elementText("url"));
		Element log = peer.requests.get(2);
		assertEquals("101", log.elementText("logType"));
		assertEquals("zhangsan 查看了案件 C9", log.elementText("description"));
		assertEquals("C9", log.elementText("businessId"));
		assertEquals("案件甲", log.elementText("businessName"));
		assertEquals("10.0.0.1", log.elementText("clientIp"));
		assertEquals("zhangsan", log.elementText("optId"));
		assertTrue(log.elementText("optDate").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("", peer.last().elementText("businessName"));
	}
}
