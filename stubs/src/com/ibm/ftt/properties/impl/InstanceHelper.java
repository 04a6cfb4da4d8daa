/*
 * Stand-in for the maker's helper that reads typed values from a property category instance.
 */
package com.ibm.ftt.properties.impl;

import com.ibm.ftt.properties.ICategoryInstance;

public class InstanceHelper {

	private final ICategoryInstance instance;

	public InstanceHelper(ICategoryInstance instance) {
		this.instance = instance;
	}

	public String getValue(String propertyName) {
		return instance.getValue(propertyName);
	}

	/** A property is true when its value is "true", in any case. */
	public boolean getBooleanValue(String propertyName) {
		return Boolean.parseBoolean(getValue(propertyName));
	}
}
