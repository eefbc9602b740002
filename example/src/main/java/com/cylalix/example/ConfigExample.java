/*
 * Loads the XML file named by the first argument into XMLFactory, prints typed values and a
 * welcome text with two parameters, then two system parameters from SysConfFactory.
 */
package com.cylalix.example;

import com.cylalix.common.config.SysConfFactory;
import com.cylalix.common.config.XMLFactory;

/**
 * 配置读取示例: 参数为 XML 配置文件的路径
 */
public class ConfigExample {

	public static void main(String[] args) {
		// With no argument this throws ArrayIndexOutOfBoundsException.
		XMLFactory.addConfiguration(args[0]);
		System.out.println("system.name = " + XMLFactory.getValueString("system.name"));
		System.out.println("system.pageSize = " + XMLFactory.getValueInt("system.pageSize"));
		System.out.println("system.timeoutSeconds = " + XMLFactory.getValueDouble("system.timeoutSeconds"));
		System.out.println("system.auditEnabled = " + XMLFactory.getValueBoolean("system.auditEnabled"));
		System.out.println("system.welcome = "
				+ XMLFactory.getValueString("system.welcome", new String[] { "张三", "星期二" }));

		// getInstance runs before the lookups, the same order XMLFactoryTest uses.
		SysConfFactory.getInstance();
		System.out.println("maxLoginTimes = " + SysConfFactory.getValueByKey("maxLoginTimes"));
		System.out.println("adminMail = " + SysConfFactory.getValueByKey("adminMail"));
	}
}
