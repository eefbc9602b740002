/*
 * Loads an XML mapping file from the classpath into a map of XmlVo keyed by each <xml> element's
 * id. Each XmlVo holds a tree of NodeVo built from the nested <node> elements. getXml loads lazily
 * through init, which stores the result in the shared static xmlMap. getXmlMap does the parsing,
 * and xmlToNodeVOList recurses into child nodes.
 */
package com.cylalix.common.stc.conf;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class ConfUtil {
	private final static Log logger = LogFactory.getLog(ConfUtil.class);
	/**
	 * Remains null until init has loaded the file. init leaves it null when loading fails.
	 */
	public static Map<String, XmlVo> xmlMap = null;
	
	
	public static XmlVo getXml(String id){
		if(xmlMap==null){
			init();
		}
		return xmlMap.get(id);
	}
	
	public static void init() {

		try {
			// The context class loader is tried first so the file is found on the web
			// application's own classpath. getResourceAsStream falls back to the system class
			// loader.
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			xmlMap = getXmlMap(loader, "com/cylalix/common/stc/conf/xmlMap_conf.xml");
		} catch (Exception ex) {
			logger.error("解析xmlMap配置文件错误。", ex);
		}
	}
	
	public static Map<String, XmlVo> getXmlMap(ClassLoader loader,String resource) throws Exception {

		Map<String, XmlVo> dateMap = new HashMap<String, XmlVo>();
		InputStream fis = null;
		try {
			fis = getResourceAsStream(loader, resource);

			SAXReader reader = new SAXReader();
			Document document = reader.read(fis);

			Element root = document.getRootElement();
			Element dateElement = null;
			XmlVo xmlVo = null;

			// Only direct <xml> children of the root are read. Each must carry an id attribute, or
			// getValue is called on null and throws. A duplicate id replaces the earlier entry,
			// because HashMap.put overwrites it.
			Iterator<Element> iter = root.elementIterator("xml");
			Attribute attribute;

			while (iter.hasNext()) {
				dateElement = iter.next();
				// 取得根元素下的子元素
				xmlVo = new XmlVo();
				// 解析该元素下的node节点
				xmlVo.setNodeList(xmlToNodeVOList(dateElement));

				attribute = dateElement.attribute("id");
				dateMap.put(attribute.getValue(), xmlVo);

			}
		} finally {
			// Errors from close are swallowed so they never replace the parse result or an
			// exception already in flight.
			try {
				fis.close();
			} catch (Exception e) {

			}
		}
		return dateMap;

	}
	
	
	private static List<NodeVo> xmlToNodeVOList(Element element) throws Exception {
		if (element == null)
			return null;
		List<NodeVo> nodeList = new ArrayList<NodeVo>();

		Element nodeElement = null;
		NodeVo nodeVo = null;
		Iterator<Element> iter = element.elementIterator("node");

		Attribute attribute;
		while (iter.hasNext()) {
			nodeElement = iter.next();
			nodeVo = new NodeVo();

			attribute = nodeElement.attribute("key");
			if (attribute != null)
				nodeVo.setKey(attribute.getValue());

			attribute = nodeElement.attribute("dateKey");
			if (attribute != null)
				nodeVo.setDateKey(attribute.getValue());

			// Missing attributes get defaults: isList "false", value "" and level "-1". key and
			// dateKey stay unset.
			attribute = nodeElement.attribute("isList");
			if (attribute != null)
				nodeVo.setIsList(attribute.getValue());
			else
				nodeVo.setIsList("false");

			attribute = nodeElement.attribute("value");
			if (attribute != null)
				nodeVo.setValue(attribute.getValue());
			else
				nodeVo.setValue("");

			attribute = nodeElement.attribute("level");
			if (attribute != null)
				nodeVo.setLevel(attribute.getValue());
			else
				nodeVo.setLevel("-1");
			// A level of "-1", which is the default when the attribute is absent, marks a leaf.
			// Any other level, for example "1", makes the method recurse into this node's own
			// <node> children.
			if (!(nodeVo.getLevel()).equals("-1")) {
				nodeVo.setNodeList(xmlToNodeVOList(nodeElement));
			}
			nodeList.add(nodeVo);
		}
		return nodeList;

	}

	private static InputStream getResourceAsStream(ClassLoader loader,String resource) throws IOException {
		InputStream in = null;
		// A null loader goes straight to the system class loader. If neither loader finds the
		// resource, an IOException naming it is thrown.
		if (loader != null) {
			in = loader.getResourceAsStream(resource);
		}
		if (in == null) {
			in = ClassLoader.getSystemResourceAsStream(resource);
		}
		if (in == null) {
			throw new IOException("Could not find resource " + resource);
		}
		return in;
	} 
}
