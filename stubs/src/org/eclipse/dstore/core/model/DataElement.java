/*
 * Stand-in for RSE dstore's DataElement, which no registry serves: a node with string attributes
 * (0 type, 1 id, 2 name, 3 value, 4 source) and nested elements.
 */
package org.eclipse.dstore.core.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.dstore.extra.IDataElement;

public class DataElement implements IDataElement {

	private final DataStore dataStore;
	private final String[] attributes = new String[5];
	private final List<IDataElement> nestedData = new ArrayList<>();
	private boolean updated;

	DataElement(DataStore dataStore, String type, String name) {
		this.dataStore = dataStore;
		attributes[0] = type;
		attributes[2] = name;
	}

	public String getAttribute(int index) {
		return attributes[index];
	}

	public void setAttribute(int index, String value) {
		attributes[index] = value;
	}

	public List<IDataElement> getNestedData() {
		return nestedData;
	}

	public DataStore getDataStore() {
		return dataStore;
	}

	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public String toString() {
		return attributes[0] + ":" + attributes[2]; //$NON-NLS-1$
	}
}
