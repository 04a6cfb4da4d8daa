/*
 * Stand-in for the maker's local file properties: ties a workspace file to the z/OS resource it is
 * a copy of, as a session property of the file.
 */
package com.ibm.ftt.resources.zos;

import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

public class PBSystemIFileProperties {

	public static final QualifiedName MVS_RESOURCE = new QualifiedName("com.ibm.ftt.resources.zos", "mvsResource"); //$NON-NLS-1$ //$NON-NLS-2$

	private final IFile file;

	public PBSystemIFileProperties(IFile file) {
		this.file = file;
	}

	public void setMVSResource(IMVSResource resource) {
		try {
			file.setSessionProperty(MVS_RESOURCE, resource);
		} catch (CoreException e) {
			// the file is not in the workspace (yet): nothing to tie
		}
	}
}
