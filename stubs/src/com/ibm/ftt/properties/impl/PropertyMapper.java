/*
 * Stand-in for the maker's property mapper: keeps which category and property each unique key
 * stands for.
 */
package com.ibm.ftt.properties.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PropertyMapper {

	private static final Map<String, String[]> properties = new ConcurrentHashMap<>();

	public static void registerProperty(String uniqueKey, String category, String property) {
		properties.put(uniqueKey, new String[] { category, property });
	}

	/** @return the category and the property registered under the key, or null */
	public static String[] getProperty(String uniqueKey) {
		return properties.get(uniqueKey);
	}
}
