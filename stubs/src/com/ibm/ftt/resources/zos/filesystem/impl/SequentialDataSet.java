/*
 * Stand-in for the maker's sequential data set resource.
 */
package com.ibm.ftt.resources.zos.filesystem.impl;

public class SequentialDataSet extends MVSResource {

	public SequentialDataSet(MVSFileSystem system, String dsn) {
		super(system, system.getProject(), dsn, "dataset"); //$NON-NLS-1$
	}
}
