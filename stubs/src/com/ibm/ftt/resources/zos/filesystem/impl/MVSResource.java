/*
 * Stand-in for the maker's z/OS resource base: a name on the host, its dstore element, and a local
 * file "name.txt" in the connection's project.
 */
package com.ibm.ftt.resources.zos.filesystem.impl;

import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;
import org.eclipse.dstore.core.model.DataElement;

public abstract class MVSResource implements IMVSResource {

	private static final String EXTENSION = "txt"; //$NON-NLS-1$

	protected final MVSFileSystem system;
	private final String name;
	private final IContainer localParent;
	private final DataElement dataElement;

	protected MVSResource(MVSFileSystem system, IContainer localParent, String name, String type) {
		this.system = system;
		this.localParent = localParent;
		this.name = name;
		this.dataElement = system.getDataStore().createObject(null, type, name);
		// the host writes downloads beside the local file, so its folder must be there
		localParent.getLocation().toFile().mkdirs();
	}

	public MVSFileSystem getSystem() {
		return system;
	}

	public String getName() {
		return name;
	}

	public String getExtension() {
		return EXTENSION;
	}

	public IFile getLocalResource() {
		return localParent.getFile(new Path(name + "." + EXTENSION)); //$NON-NLS-1$
	}

	public DataElement getDataElement() {
		return dataElement;
	}

	public boolean isMinerSince(String version) {
		return system.isMinerSince(version);
	}

	public String getHostCp() {
		return system.getHostCp();
	}

	public String toString() {
		return name;
	}
}
