/*
 * Stand-in for the maker's physical partitioned data set member.
 */
package com.ibm.ftt.resources.zos.zosphysical.impl;

import com.ibm.ftt.resources.zos.filesystem.impl.Member;

public class ZOSDataSetMember extends ZOSResource {

	public ZOSDataSetMember(Member member) {
		super(member);
	}

	public ZOSPartitionedDataSet getDataset() {
		return new ZOSPartitionedDataSet(((Member) getMvsResource()).getPartitionedDataSet());
	}

	public String getNameWithoutExtension() {
		return getName();
	}
}
