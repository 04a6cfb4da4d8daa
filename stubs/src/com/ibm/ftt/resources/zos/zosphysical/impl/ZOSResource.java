/*
 * Stand-in for the maker's physical z/OS resource: the object an editor holds, wrapping the z/OS
 * data set or member it stands for.
 */
package com.ibm.ftt.resources.zos.zosphysical.impl;

import com.ibm.ftt.resources.zos.filesystem.IMVSResource;
import com.ibm.ftt.resources.zos.zosphysical.IZOSResource;

public class ZOSResource implements IZOSResource {

	private final IMVSResource mvsResource;

	public ZOSResource(IMVSResource mvsResource) {
		this.mvsResource = mvsResource;
	}

	public IMVSResource getMvsResource() {
		return mvsResource;
	}

	public String getName() {
		return mvsResource.getName();
	}
}
