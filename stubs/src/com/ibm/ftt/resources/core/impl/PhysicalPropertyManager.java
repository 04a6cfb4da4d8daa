/*
 * Stand-in for the maker's persistent property manager of physical resources: keeps the
 * properties of each resource for as long as the resource lives.
 */
package com.ibm.ftt.resources.core.impl;

import com.ibm.ftt.resources.core.physical.IPhysicalResource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class PhysicalPropertyManager {

	private static final PhysicalPropertyManager manager = new PhysicalPropertyManager();

	private final Map<IPhysicalResource, Map<String, String>> properties = Collections.synchronizedMap(new WeakHashMap<>());

	public static PhysicalPropertyManager getManager() {
		return manager;
	}

	public String getPersistentProperty(IPhysicalResource resource, String name) {
		Map<String, String> values = properties.get(resource);
		return values == null ? null : values.get(name);
	}

	public void setPersistentProperty(IPhysicalResource resource, String name, String value) {
		properties.computeIfAbsent(resource, r -> new HashMap<>()).put(name, value);
	}
}
