/*
 * Writes edited records to a local file and asks the host to put them into an open session. It
 * also holds the two static helpers that the other record operations here build on. arguments
 * fixes the six-argument layout. upload writes the bytes, builds that layout and runs a checked
 * command, turning each failure into an InvocationTargetException. The instance form issues PUTREC
 * with the fully qualified remote path as the template.
 */
package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.dataeditor.client.ClientException;
import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.DETrace;
import com.ibm.ftt.dataeditor.client.RSEClientWrapper;
import com.ibm.ftt.dataeditor.client.resources.zos.filesystem.impl.DataSetImpl;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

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
	
	public FMIUpdate_PUTREC_17_Operation(IMVSResource dataset,
			String sessionID,
			byte[] changedRecords,
			String requestType) {
		this.dataset = dataset;
		this.sessionID = sessionID;
		this.changedRecords = changedRecords;
		this.requestType = requestType;
		this.localWorkspace = ClientUtilities.getLocalPath(dataset);
		// For PUTREC the fully qualified path fills the template slot, where the XML variants pass
		// a template name.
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
	
	protected void execute(IProgressMonitor monitor)
		throws CoreException, InvocationTargetException, InterruptedException {
		
			upload(dataset, "C_FMI_UPLOAD_RECORDS_17_PUTREC", localWorkspace, fullyQualifiedRemoteTemplate, requestType, sessionID, changedRecords, monitor); //$NON-NLS-1$
			
	}

	/**
	 * Writes the records to the local path, then sends the command that puts them into the session,
	 * with the data set, member, local path, template, request type and session ID.
	 */
	static void upload(IMVSResource dataset, String command, String localPath, String template, String requestType,
			String sessionID, byte[] records, IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// The arguments are built before the write, so a failure while deriving them stops the
		// upload before the local file is touched.
		DataElement[] args = arguments(dataset, localPath, template, requestType, sessionID);
		try {
			// Files.write creates the file or truncates an existing one, so the local copy then
			// holds exactly these bytes. The host command is sent only after the write succeeds.
			Files.write(Paths.get(localPath), records);
			RSEClientWrapper.checkedCommand(dataset, command, args, 200, monitor);
		} catch (IOException | RemoteFileException | ClientException e) {
			// All three failure kinds are wrapped the same way, which keeps execute within its
			// declared exceptions; the cause stays available to callers that unwrap it.
			throw new InvocationTargetException(e, e.getMessage());
		}
	}

	/**
	 * @return the arguments of a records request: data set, member, local path, template, request
	 *         type and session ID
	 */
	static DataElement[] arguments(IMVSResource dataset, String localPath, String template, String requestType, String sessionID) {
		// PUTREC, GETREC, PUTRECX and UPDRECX all get this same order from here, so moving a
		// position changes all four requests.
		DataElement[] args = new DataElement[6];
		args[0] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteDataset(dataset));
		args[1] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteMember(dataset));
		// Only the local path is built with the extra false flag; the other five arguments use the
		// two-argument form.
		args[2] = RSEClientWrapper.argument(dataset, localPath, false);
		args[3] = RSEClientWrapper.argument(dataset, template);
		args[4] = RSEClientWrapper.argument(dataset, requestType);
		args[5] = RSEClientWrapper.argument(dataset, sessionID);
		DETrace.trace(DataSetImpl.class, 2, "Args = " + args[0] + "/n" + args[1] + "/n" + args[2] + "/n" + args[3] + "/n" + args[4] + "/n" + args[5] + "/n"); //$NON-NLS-1$
		return args;
	}
	
}
