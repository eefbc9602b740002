/*
 * Turns a Java object into an XML string by walking the node tree that ConfUtil.getXml returns for
 * the given id. createDoc makes the root element from the first configured node and hands its
 * children to createDocList. createDocList recurses: nodes with level "-1" become text elements,
 * nodes whose isList is "false" become nested elements, and the rest repeat once per list item.
 * getObject reads each node's value from the current object, and getStringValue falls back to the
 * node's configured value when that read yields null.
 */
package com.cylalix.common.stc.util;

import com.cylalix.common.stc.conf.ConfUtil;
import com.cylalix.common.stc.conf.NodeVo;
import com.cylalix.common.stc.conf.XmlVo;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class XmlUtil {

	public static String createDoc(String xmlId, Object obj) throws Exception {

		String retString = "";

		if(obj != null) {

			XmlVo xmlVo = ConfUtil.getXml(xmlId);

			// An unknown id returns the same empty string as a null object, so callers cannot tell
			// the two apart.
			if(xmlVo == null) return retString;

			Document document = DocumentHelper.createDocument();

			List<NodeVo>  nodeList = xmlVo.getNodeList();
			// Only the first configured node becomes the root, and get(0) throws if the
			// configuration holds no nodes.
			NodeVo nodeVo = nodeList.get(0);
			
			Element temElement = document.addElement(nodeVo.getKey());
			Object temObj = getObject(nodeVo,obj);
			createDocList(nodeVo.getNodeList(),temElement,temObj);
			
			retString = document.asXML();

		}

		return retString;

	}

	@SuppressWarnings("unchecked")
	private static void createDocList(List<NodeVo> nodeList,Element element, Object obj) throws Exception {

		Element temElement = null;

		for (NodeVo nodeVo : nodeList) {
			
			String level = nodeVo.getLevel();
			
			if(!level.equals("-1")){
				
				String isList = nodeVo.getIsList();
				
				if(isList.equals("false")){			
					
					temElement = element.addElement(nodeVo.getKey());
					
					Object temObj = getObject(nodeVo,obj);
					
					createDocList(nodeVo.getNodeList(),temElement,temObj);
				
				}else {
					// A list node takes its items from the object passed in for the parent, not
					// through getObject, and adds nothing when that object is not a List. Each
					// item gets its own element under the same key.
					if(obj instanceof List) {
						
						List list = (List) obj;
						
						for (Object obj1 : list) {
							
							temElement = element.addElement(nodeVo.getKey());
							
							createDocList(nodeVo.getNodeList(),temElement,obj1);
						}
						
					}
					
				}
				
			}else {

				Object tem = getObject(nodeVo,obj);

				
				temElement = element.addElement(nodeVo.getKey());
				
				
				temElement.setText(getStringValue(nodeVo,tem));
				
			}
			
		}


	}

	/**
	 * @description 如果tem为空,则用nodeVo的value字段
	 */
	private static String getStringValue(NodeVo nodeVo, Object tem) {
		
		String retStr = "";
		
		if(tem == null) {
			retStr = nodeVo.getValue();
		} else {
			retStr = String.valueOf(tem);
		}
		
		return retStr;
	}

	@SuppressWarnings("unchecked")
	private static Object getObject(NodeVo nodeVo, Object obj) throws Exception{
		
		// 父节点的值为空时,子节点也取不到值(叶子节点用默认值)
		if(obj == null) return null;
		
		if(obj instanceof Map) {
			
			Map map = (Map)obj;
			
			return map.get(nodeVo.getDateKey());
			
		} else {
			// For dateKey "userName" this builds getUserName. A missing getter throws
			// NoSuchMethodException, which propagates out of createDoc.
			String upperFirstLetter = nodeVo.getDateKey().substring(0,1).toUpperCase();
			String getMethodName = "get" + upperFirstLetter + nodeVo.getDateKey().substring(1);
			Method method = obj.getClass().getMethod(getMethodName, null);
			return method.invoke(obj, null);
		}

	}

}
