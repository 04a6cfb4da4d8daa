/*
 * Stand-in for the maker's partitioned data set member resource.
 */
package com.ibm.ftt.resources.zos.filesystem.impl;

public class Member extends MVSResource {

	private final PartitionedDataSet pds;

	public Member(PartitionedDataSet pds, String memberName) {
		super(pds.getSystem(), pds.getSystem().getProject().getFolder(pds.getName()), memberName, "member"); //$NON-NLS-1$
		this.pds = pds;
	}

	public PartitionedDataSet getPartitionedDataSet() {
		return pds;
	}
}
