package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.DETrace;
import com.ibm.ftt.dataeditor.client.resources.zos.filesystem.impl.DataSetImpl;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Operation for a PUTREC request on one data set. Its paths are resolved when it is constructed,
 * not when it runs.
 */
public class FMIUpdate_PUTREC_17_Operation extends WorkspaceModifyOperation {

	public static final String COPY_RIGHT = 
		"  Licensed Materials - Property of ExampleCo, 5724-T07," +
		" Copyright ExampleCo 2007, 2010 All rights reserved." +
		"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" +
		" Schedule Contract with ExampleCo."; //$NON-NLS-1$

	private IMVSResource dataset;
	private String sessionID;
	private byte[] changedRecords;
	private String requestType;
	private String localWorkspace;
	private String fullyQualifiedRemoteTemplate;
	protected IFile file;
	
	/**
	 * The local path and the fully qualified remote path are taken from the data set at this
	 * point, so later changes to it are not picked up.
	 */
	public FMIUpdate_PUTREC_17_Operation(IMVSResource dataset,
			String sessionID,
			byte[] changedRecords,
			String requestType) {
		this.dataset = dataset;
		this.sessionID = sessionID;
		// The byte array is held as passed, without copying.
		this.changedRecords = changedRecords;
		this.requestType = requestType;
		this.localWorkspace = ClientUtilities.getLocalPath(dataset);;
		this.fullyQualifiedRemoteTemplate = ClientUtilities.getFullyQualifiedRemotePath(dataset);
		// Level 2 traces under DataSetImpl, not this class, so filter on that class.
		DETrace.trace(DataSetImpl.class, 
									2, 
									"local Workspace = " + this.localWorkspace);
		DETrace.trace(DataSetImpl.class, 
									2, 
									"fully Qualified Remote Template = " + this.fullyQualifiedRemoteTemplate);
		DETrace.trace(DataSetImpl.class, 
									2, 
									"Request Type = " + this.requestType);
	
	}
	
	public IFile getFile() {
		return this.file;
	}
	
	protected void execute(IProgressMonitor monitor)
		throws CoreException, InvocationTargetException, InterruptedException {
		
			throw new CoreException(new Status(IStatus.ERROR,
					"com.ibm.ftt.dataeditor.client", //$NON-NLS-1$
					"Need to be ported from FMI to zIDE.",
					null)
			);
			
	}
	
}
