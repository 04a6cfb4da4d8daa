/*
 * Sends new records for a z/OS data set to the host as the NEWRECX command, inside a session that
 * is already open. The constructor works out the MVS resource, remote data set name, template name
 * and local path once, from the given z/OS resource, and traces them. execute later passes these
 * values, with the caller's session ID, request type and record bytes, to the shared upload
 * routine of FMIUpdate_PUTREC_17_Operation. The record bytes must therefore be complete before the
 * operation runs.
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

/**
 * This operation handles issuing the NEWRECX methods to the mainframe via FFS.
 */
public class FMINewRecX_NEWRECX_36_Operation extends WorkspaceModifyOperation
{
	public final static String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, " + //$NON-NLS-1$
	                                        "Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government " + //$NON-NLS-1$
	                                        "Users Restricted Rights - Use, duplication or disclosure restricted " + //$NON-NLS-1$
	                                        "by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	private IMVSResource mvsResource;
	/**
	 * The caller's array is stored without a copy, so changing its contents before execute runs
	 * changes what gets uploaded.
	 */
	private byte[] changedRecords;
	private String datasetName;
	private String templateName;
	private String requestType;
	private String localWorkspace;
	private String sessionID;
	protected IFile file;
	
	public FMINewRecX_NEWRECX_36_Operation (IZOSResource resource, 
											String sessionID, 
											byte[] changedRecords,
											String requestType)
	{
		// The cast needs a ZOSResource; any other IZOSResource throws ClassCastException here. The
		// MVS resource taken from it feeds the data set name and the local path below.
		mvsResource = ((ZOSResource) resource).getMvsResource();
		datasetName = ClientUtilities.getRemoteDataset(mvsResource);  
		templateName = ClientUtilities.getTemplateName(resource);
		this.requestType = requestType;
		this.sessionID = sessionID;
		localWorkspace = ClientUtilities.getLocalPath(mvsResource);
		this.changedRecords = changedRecords;
		
		DETrace.trace(DataSetImpl.class, 2, "local Workspace = " + localWorkspace);
		DETrace.trace(DataSetImpl.class, 2, "Remote Dataset = " + datasetName);
		DETrace.trace(DataSetImpl.class, 2, "Template Name = " + templateName);
		DETrace.trace(DataSetImpl.class, 2, "Request Type = "  + requestType);
		DETrace.trace(DataSetImpl.class, 2, "SessionID = " + sessionID);
	}
	
    /**
     * returns the local file, if not empty.
     * @return IFile
     */
    public IFile getFile()
    {
        return file;
    }
	
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException
	{   
		// Reuses the PUTREC upload routine and changes only the command name, so new records
		// travel the same path as updated ones.
		FMIUpdate_PUTREC_17_Operation.upload(mvsResource, "C_FMI_NEW_XML_RECORDS_36_NEWRECX", localWorkspace, templateName, requestType, sessionID, changedRecords, monitor); //$NON-NLS-1$
    }
}
