/*
 * Stand-in for the maker's property category instance (a named set of property values), which no
 * registry serves.
 */
package com.ibm.ftt.properties;

public interface ICategoryInstance {

	/** @return the value of the named property, or null when it is not set */
	String getValue(String propertyName);
}
