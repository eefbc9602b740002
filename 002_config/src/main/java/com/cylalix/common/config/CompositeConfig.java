/*
 * Adds a setter that changes a key in the first added XMLConfiguration holding it, and otherwise
 * falls back to the composite's own setProperty.
 */
package com.cylalix.common.config;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * CompositeConfiguration whose setProperty can change a value read from an added XML file.
 */
public class CompositeConfig extends CompositeConfiguration {

	/**
	 * Sets the value in the first added XML configuration that holds the key, so the getters read
	 * it. A key that no XML file holds goes to the in-memory configuration.
	 */
	public void setPropertyXML(String key, Object value) {
		// Configurations are tried in the order added, the order getters search, so the one
		// changed is the one whose value was read.
		for (int i = 0; i < getNumberOfConfigurations(); i++) {
			Configuration conf = getConfiguration(i);
			if (conf instanceof XMLConfiguration && conf.containsKey(key)) {
				// Only the loaded configuration changes; the file itself is not written here.
				conf.setProperty(key, value);
				return;
			}
		}
		setProperty(key, value);
	}
}
