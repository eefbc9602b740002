/*
 * Holds one static composite configuration to which addConfiguration appends XML files, and
 * exposes typed getters and a setter that all delegate to it. addConfiguration sets initFlag and
 * clear resets it; while the flag is false each accessor only logs an error and still delegates,
 * so reads are never blocked. Because the flag is set before loading, a file that fails to load
 * still marks the factory as initialised.
 */
package com.cylalix.common.config;

import com.cylalix.common.util.StringUtil;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.XMLConfiguration;
import org.apache.log4j.Logger;

public class XMLFactory {

	private static Logger log = Logger.getLogger(XMLFactory.class);

	private static final CompositeConfig config = new CompositeConfig();
	private static boolean initFlag = false;

	private XMLFactory() {
	}

	/**
	 * 增加配置文件
	 */
	public synchronized static void addConfiguration(String filename) {
		initFlag = true;
		try {
			XMLConfiguration xmlConfig = new XMLConfiguration();
			// Disabling delimiter parsing keeps a value such as "a,b" as one string instead of
			// splitting it into a list, which changes what getValueList and getValueArray return.
			xmlConfig.setDelimiterParsingDisabled(true);
			xmlConfig.setFile(new File(filename));
			xmlConfig.setEncoding("UTF-8");
			xmlConfig.load();
			config.addConfiguration(xmlConfig);
		} catch (Exception e) {
			log.error("加载配置文件 " + filename + " 发生错误，请查看文件是否存在，或格式是否错误");
		}
	}

	/** 获取long型配置 */
	public static long getValueLong(String key) {
		if (!initFlag) {
			log.error("资源配置尚未初始化，或者资源文件不存在");
		}
		return config.getLong(key);
	}

	/** 获取配置项的key的集合 */
	public static Iterator getKeys() {
		if (!initFlag) {
			log.error("资源配置尚未初始化，或者资源文件不存在");
		}
		return config.getKeys();
	}

	/** 获取int型配置 */
	public static int getValueInt(String key) {
		if (!initFlag) {
			log.error("资源配置尚未初始化，或者资源文件不存在");
		}
		return config.getInt(key);
	}

	/** 获取字符串数组型配置 */
	public static String[] getValueArray(String key) {
		if (!initFlag) {
			log.error("资源配置尚未初始化，或者资源文件不存在");
		}
		return config.getStringArray(key);
	}

	/** 获取字符串型配置 */
	public static String getValueString(String key) {
		if (!initFlag) {
			log.error("资源配置尚未初始化，或者资源文件不存在");
		}
		return config.getString(key);
	}

	/** 获取字符串型配置 */
	public static String getValueString(String key, String[] params) {
		if (!initFlag) {
			log.error("资源配置尚未初始化，或者资源文件不存在");
		}
		return StringUtil.substituteParams(config.getString(key), params);
	}

	/** 获取double型配置 */
	public static double getValueDouble(String key) {
		if (!initFlag) {
			log.error("资源配置尚未初始化，或者资源文件不存在");
		}
		return config.getDouble(key);
	}

	/** 获取大数字类型配置 */
	public static BigDecimal getValueBigDecimal(String key) {
		if (!initFlag) {
			log.error("资源配置尚未初始化，或者资源文件不存在");
		}
		return config.getBigDecimal(key);
	}

	/** 获取float型配置 */
	public static float getValueFloat(String key) {
		if (!initFlag) {
			log.error("资源配置尚未初始化，或者资源文件不存在");
		}
		return config.getFloat(key);
	}

	/** 获取布尔型配置 */
	public static boolean getValueBoolean(String key) {
		if (!initFlag) {
			log.error("资源配置尚未初始化，或者资源文件不存在");
		}
		return config.getBoolean(key);
	}

	/** 获取大整型配置 */
	public static BigInteger getValueBigInteger(String key) {
		if (!initFlag) {
			log.error("资源配置尚未初始化，或者资源文件不存在");
		}
		return config.getBigInteger(key);
	}

	/** 获取指定key的配置的list集合 */
	public static List getValueList(String key) {
		if (!initFlag) {
			log.error("资源配置尚未初始化，或者资源文件不存在");
		}
		// SysConfFactory enumerates paramMap.param.key through this method to decide how many
		// params it reads.
		return config.getList(key);
	}

	/** 清空配置 */
	public static void clear() {
		if (config != null) {
			config.clear();
			// After clearing, accessors log the uninitialised error again until another file is
			// added.
			initFlag = false;
		}
	}

	/** 设置指定key的值 */
	public static void setProperty(String key, String value) {
		if (!initFlag) {
			log.error("资源配置尚未初始化，或者资源文件不存在");
		}
		config.setPropertyXML(key, value);
	}

}
