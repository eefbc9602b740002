/*
 * Checks that XmlUtil.createDoc builds request XML from a definition id and a root map, using the
 * userAuth definition and test ones from test_xmlMap.xml: values come from map keys or bean
 * getters, and missing ones fall back to defaults.
 */
package com.cylalix.common.stc.util;

import static org.junit.Assert.*;

import com.cylalix.common.stc.conf.ConfUtil;
import com.cylalix.common.stc.vo.User;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class XmlUtilTest {

	@BeforeClass
	public static void load() throws Exception {
		ConfUtil.getXml("userAuth");
		ConfUtil.xmlMap.putAll(ConfUtil.getXmlMap(XmlUtilTest.class.getClassLoader(), "test_xmlMap.xml"));
	}

	/**
	 * The definitions here read the request object from the root under "req".
	 */
	private static Map<String, Object> root(Object req) {
		Map<String, Object> root = new HashMap<String, Object>();
		root.put("req", req);
		return root;
	}

	private static User user(String userCode, String userName) {
		User user = new User();
		user.setUserCode(userCode);
		user.setUserName(userName);
		return user;
	}

	@Test
	public void mapAndBeanGettersWithDefaults() throws Exception {
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("url", "/a.action");
		req.put("sessionId", "S1");
		// endsWith leaves out whatever createDoc writes before the root element.
		assertTrue(XmlUtil.createDoc("userAuth", root(req))
				.endsWith("<userAuth><url>/a.action</url><sessionId>S1</sessionId></userAuth>"));

		// a null value takes the node's value attribute, or "" where it has none
		assertTrue(XmlUtil.createDoc("test.bean", root(user(null, "张三")))
				.endsWith("<user><name>张三</name><area>0000</area><code></code></user>"));

		// so do the children of a container node whose value is null
		assertTrue(XmlUtil.createDoc("test.bean", root(null))
				.endsWith("<user><name></name><area>0000</area><code></code></user>"));

		// An unknown id or a null root gives an empty string, not an exception.
		assertEquals("", XmlUtil.createDoc("no.such.id", root(req)));
		assertEquals("", XmlUtil.createDoc("userAuth", null));
	}

	@Test
	public void listNode() throws Exception {
		// Each list item repeats the child element: two users give two user elements.
		String xml = XmlUtil.createDoc("test.list", root(Arrays.asList(user("a", null), user("b", null))));
		assertTrue(xml.endsWith("<users><user><code>a</code></user><user><code>b</code></user></users>"));
	}
}
