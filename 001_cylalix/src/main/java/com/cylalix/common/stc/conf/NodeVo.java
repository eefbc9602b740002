/*
 * Describes one node of an XML definition as a plain bean of strings: its element name, the key or
 * getter its value comes from, a list flag, a default value and a level, with child nodes in
 * nodeList forming the tree.
 */
package com.cylalix.common.stc.conf;

import java.util.List;

/**
 * One node of a request XML definition in xmlMap_conf.xml.
 */
public class NodeVo {

	private String key;//元素名
	private String dateKey;//取值的key或getter名
	/**
	 * A string like level, so readers compare its text rather than test a boolean.
	 */
	private String isList;
	private String value;//默认值
	private String level;//"-1"为叶子节点
	private List<NodeVo> nodeList;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getDateKey() {
		return dateKey;
	}
	public void setDateKey(String dateKey) {
		this.dateKey = dateKey;
	}
	public String getIsList() {
		return isList;
	}
	public void setIsList(String isList) {
		this.isList = isList;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public List<NodeVo> getNodeList() {
		return nodeList;
	}
	public void setNodeList(List<NodeVo> nodeList) {
		this.nodeList = nodeList;
	}

}
