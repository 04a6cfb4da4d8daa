/*
 * Sends edited records to an open session on the host, then reads the session's records back into
 * the same local file so the workspace copy matches the host. The constructor works out the local
 * path and the fully qualified remote template from the data set once. execute reuses the upload
 * and arguments helpers of FMIUpdate_PUTREC_17_Operation, so both requests carry the same six
 * arguments. The result is reached through getFile, which stays null until execute has finished.
 */
package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.dataeditor.client.ClientException;
import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.DETrace;
import com.ibm.ftt.dataeditor.client.RSEClientWrapper;
import com.ibm.ftt.dataeditor.client.resources.zos.filesystem.impl.DataSetImpl;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class FMITemplateUpdate_PUTREC_17_GETREC_16_Operation extends WorkspaceModifyOperation {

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
	
	public FMITemplateUpdate_PUTREC_17_GETREC_16_Operation(IMVSResource dataset,
			String sessionID,
			byte[] changedRecords,
			String requestType) {
		this.dataset = dataset;
		this.sessionID = sessionID;
		this.changedRecords = changedRecords;
		this.requestType = requestType;
		// Both paths are derived once here; the upload writes to localWorkspace, and the download
		// that follows targets the same path.
		this.localWorkspace = ClientUtilities.getLocalPath(dataset);
		this.fullyQualifiedRemoteTemplate = ClientUtilities.getFullyQualifiedRemotePath(dataset);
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
	
	/**
	 * Puts the changed records into the session, then downloads the session's records again into
	 * the local file, which getFile returns.
	 */
	protected void execute(IProgressMonitor monitor)
		throws CoreException, InvocationTargetException, InterruptedException {
		
			// upload overwrites the local file with changedRecords before sending the put request;
			// if it fails, execute ends with an InvocationTargetException and the download never
			// starts.
			FMIUpdate_PUTREC_17_Operation.upload(dataset, "C_FMI_UPLOAD_RECORDS_17_PUTREC", localWorkspace, fullyQualifiedRemoteTemplate, requestType, sessionID, changedRecords, monitor); //$NON-NLS-1$
			try {
				RSEClientWrapper.checkedCommand(dataset, "C_FMI_DOWNLOAD_RECORDS_16_GETREC", //$NON-NLS-1$
						FMIUpdate_PUTREC_17_Operation.arguments(dataset, localWorkspace, fullyQualifiedRemoteTemplate, requestType, sessionID), 200, monitor);
			} catch (ClientException | RemoteFileException e) {
				// Wrapping keeps the checked client and remote errors inside the exceptions
				// execute may throw, the same way upload does.
				throw new InvocationTargetException(e, e.getMessage());
			}
			file = dataset.getLocalResource();
			// DEPTH_ZERO refreshes only this file, so the workspace picks up the downloaded
			// records without visiting any other resource.
			file.refreshLocal(IResource.DEPTH_ZERO, monitor);
	}
	
}
