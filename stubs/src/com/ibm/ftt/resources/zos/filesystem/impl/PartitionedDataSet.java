/*
 * Stand-in for the maker's partitioned data set resource; its members' local files lie in a folder
 * named by its DSN.
 */
package com.ibm.ftt.resources.zos.filesystem.impl;

public class PartitionedDataSet extends MVSResource {

	public PartitionedDataSet(MVSFileSystem system, String dsn) {
		super(system, system.getProject(), dsn, "pds"); //$NON-NLS-1$
	}
}
