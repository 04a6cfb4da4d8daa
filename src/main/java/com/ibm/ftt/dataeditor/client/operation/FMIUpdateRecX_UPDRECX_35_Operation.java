/*
 * Sends edited XML records for a data set member to an open session with the UPDRECX command. The
 * constructor resolves the member's MVS view, the remote data set, the template name and the local
 * path. execute hands these to the shared upload helper of FMIUpdate_PUTREC_17_Operation, which
 * writes the bytes to the local path before it issues the command.
 */
package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.DETrace;
import com.ibm.ftt.dataeditor.client.resources.zos.filesystem.impl.DataSetImpl;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;
import com.ibm.ftt.resources.zos.zosphysical.IZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class FMIUpdateRecX_UPDRECX_35_Operation extends WorkspaceModifyOperation{

	public static final String COPY_RIGHT = 
		"  Licensed Materials - Property of ExampleCo, 5724-T07," +
		" Copyright ExampleCo 2007, 2010 All rights reserved." +
		"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" +
		" Schedule Contract with ExampleCo."; //$NON-NLS-1$

    private IZOSResource resource;
    private IMVSResource mvsResource;
    private byte[] changedRecords;
	private String datasetName; 
	private String templateName;
	private String requestType;
	private String localWorkspace;
	private String fullyQualifiedRemoteTemplate;
	private String sessionID;
	protected IFile file;

	public FMIUpdateRecX_UPDRECX_35_Operation(IZOSResource resource,
			                            String sessionID,
			                            byte[] changedRecords,
			                            String requestType)
	{
	      
        // The cast needs a ZOSResource, so any other IZOSResource implementation fails here with a
        // ClassCastException before any field is set.
        this.mvsResource = ((ZOSResource)resource).getMvsResource();
		this.datasetName = ClientUtilities.getRemoteDataset(mvsResource);
        // The template name comes from the z/OS resource itself, while the data set name and the
        // local path come from its MVS view.
        this.templateName = ClientUtilities.getTemplateName(resource);
		this.requestType = requestType;
		this.sessionID = sessionID;
		this.localWorkspace = ClientUtilities.getLocalPath(mvsResource);
		this.changedRecords = changedRecords;
		
		DETrace.trace(DataSetImpl.class, 
							        2, 
			                        "local Workspace = " + this.localWorkspace);
		DETrace.trace(DataSetImpl.class, 
			                        2, 
			                        "Remote Dataset = " + this.datasetName);
		DETrace.trace(DataSetImpl.class, 
			                        2, 
			                        "Template Name = " + this.templateName);
		DETrace.trace(DataSetImpl.class, 
			                        2, 
			                        "Request Type = " + this.requestType);
		DETrace.trace(DataSetImpl.class, 
			    	                2, 
				                    "SessioniD = " + this.sessionID);
     }

	public IFile getFile() { return this.file; }

	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		
			// Unlike PUTREC, the template argument here is the template name, not a fully
			// qualified remote path; the upload helper places it fourth of the six arguments. A
			// failure to write the local file or to run the command reaches the caller as an
			// InvocationTargetException.
			FMIUpdate_PUTREC_17_Operation.upload(mvsResource, "C_FMI_UPDATE_XML_RECORDS_35_UPDRECX", localWorkspace, templateName, requestType, sessionID, changedRecords, monitor); //$NON-NLS-1$
		}
}
