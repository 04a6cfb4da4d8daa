/*
 * Stand-in for the maker's z/OS host connection: a workspace project that holds the local copies,
 * and the DataStore that reaches the File Manager host stand-in. The host code page and the miner
 * version are settings (system properties fm.host.cp and fm.miner.version).
 */
package com.ibm.ftt.resources.zos.filesystem.impl;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.dstore.core.model.DataStore;

import stubs.host.FileManagerHost;

public class MVSFileSystem {

	private final IProject project;
	private final FileManagerHost host = new FileManagerHost();
	private final DataStore dataStore = new DataStore(host);
	private final String hostCp = System.getProperty("fm.host.cp", "IBM-1047"); //$NON-NLS-1$ //$NON-NLS-2$
	private final String minerVersion = System.getProperty("fm.miner.version", "8.0"); //$NON-NLS-1$ //$NON-NLS-2$

	public MVSFileSystem(String connectionName) throws CoreException {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(connectionName);
		if (!project.exists())
			project.create(null);
		if (!project.isOpen())
			project.open(null);
	}

	public IProject getProject() {
		return project;
	}

	public DataStore getDataStore() {
		return dataStore;
	}

	public FileManagerHost getHost() {
		return host;
	}

	String getHostCp() {
		return hostCp;
	}

	/** Compares dotted versions number by number: "7.6.1" is since "7.6", "7.6" is not since "7.6.1". */
	boolean isMinerSince(String version) {
		String[] have = minerVersion.split("\\."), want = version.split("\\."); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < Math.max(have.length, want.length); i++) {
			int h = i < have.length ? Integer.parseInt(have[i]) : 0;
			int w = i < want.length ? Integer.parseInt(want[i]) : 0;
			if (h != w)
				return h > w;
		}
		return true;
	}
}
