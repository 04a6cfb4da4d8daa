/*
 * Stand-in for the maker's z/OS data set or member resource.
 */
package com.ibm.ftt.resources.zos.filesystem;

import org.eclipse.core.resources.IFile;

public interface IMVSResource extends IMVSObject {

	/** @return the data set name, or the member name for a member */
	String getName();

	/** @return the extension of the local file */
	String getExtension();

	/** @return the local copy of this resource in the workspace */
	IFile getLocalResource();

	/** @return true when the host's miner is at least the given version, e.g. "7.6.1" */
	boolean isMinerSince(String version);

	/** @return the host code page, e.g. "IBM-1047" */
	String getHostCp();
}
