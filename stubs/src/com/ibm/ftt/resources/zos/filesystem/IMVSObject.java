/*
 * Stand-in for the maker's z/OS object type: anything on the host that has a dstore element.
 */
package com.ibm.ftt.resources.zos.filesystem;

import org.eclipse.dstore.core.model.DataElement;

public interface IMVSObject {

	/** @return the element standing for this object in the host connection's DataStore */
	DataElement getDataElement();
}
