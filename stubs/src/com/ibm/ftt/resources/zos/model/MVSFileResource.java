/*
 * Stand-in for the maker's logical z/OS file resource, which wraps a physical one.
 */
package com.ibm.ftt.resources.zos.model;

import com.ibm.ftt.resources.zos.zosphysical.IZOSResource;

public class MVSFileResource {

	private final IZOSResource zosResource;

	public MVSFileResource(IZOSResource zosResource) {
		this.zosResource = zosResource;
	}

	public IZOSResource getZOSResource() {
		return zosResource;
	}
}
