/*
 * Checks XMLFactory's static typed getters, key listing, parameter filling and setProperty against
 * sample.xml, and SysConfFactory's key lookups. Each test first clears the shared static
 * configuration and reloads the file, so values set by another test do not leak in.
 */
package com.cylalix.common.config;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class XMLFactoryTest {

	@Before
	public void load() {
		XMLFactory.clear();
		XMLFactory.addConfiguration("src/test/resources/sample.xml");
	}

	@Test
	public void typedValuesListsKeysAndParams() {
		assertEquals("安全平台", XMLFactory.getValueString("app.name"));
		assertEquals(8090, XMLFactory.getValueInt("app.port"));
		assertEquals(8090L, XMLFactory.getValueLong("app.port"));
		assertEquals(0.75, XMLFactory.getValueDouble("app.rate"), 0);
		assertEquals(new BigDecimal("0.75"), XMLFactory.getValueBigDecimal("app.rate"));
		assertTrue(XMLFactory.getValueBoolean("app.debug"));
		// a comma does not split the value
		assertArrayEquals(new String[] { "a,b" }, XMLFactory.getValueArray("app.servers"));
		assertEquals(Arrays.asList("h1", "h2"), XMLFactory.getValueList("app.host"));
		// The two parameters fill the stored text in order, giving 张三 and 3.
		assertEquals("张三，欢迎第 3 次登录", XMLFactory.getValueString("app.welcome", new String[] { "张三", "3" }));
		List<Object> keys = new ArrayList<Object>();
		for (Iterator it = XMLFactory.getKeys(); it.hasNext();) {
			keys.add(it.next());
		}
		// Nested elements are listed as dotted paths.
		assertTrue(keys.containsAll(Arrays.asList("app.name", "app.port", "paramMap.param.key")));
	}

	@Test
	public void setPropertyThenClear() {
		XMLFactory.setProperty("app.name", "新名称");
		assertEquals("新名称", XMLFactory.getValueString("app.name"));
		// A key the file lacks can be set as well and is read back.
		XMLFactory.setProperty("app.extra", "x");
		assertEquals("x", XMLFactory.getValueString("app.extra"));
		XMLFactory.clear();
		// After clear, a key reads as null and no keys remain.
		assertNull(XMLFactory.getValueString("app.name"));
		assertFalse(XMLFactory.getKeys().hasNext());
	}

	@Test
	public void sysConfItemsPairedByIndex() {
		SysConfFactory.getInstance();
		assertEquals("30", SysConfFactory.getValueByKey("timeout"));
		assertEquals("系统", SysConfFactory.getValueByKey("title"));
		// An unknown key gives null.
		assertNull(SysConfFactory.getValueByKey("missing"));
	}
}
