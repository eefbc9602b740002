/*
 * Holds the NodeVo list parsed from one <xml> element of the mapping file.
 */
package com.cylalix.common.stc.conf;

import java.util.List;

public class XmlVo {

	private List<NodeVo> nodeList;

	public List<NodeVo> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<NodeVo> nodeList) {
		this.nodeList = nodeList;
	}
	
	
}
