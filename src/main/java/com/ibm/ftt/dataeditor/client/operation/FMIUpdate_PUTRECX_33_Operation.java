/*
 * Sends edited XML records to an open session with the PUTRECX command, using a template name
 * chosen by the caller rather than one derived from the data set. The constructor traces the
 * remote data set, template, local path and request type. execute delegates to
 * FMIUpdate_PUTREC_17_Operation.upload, which writes the bytes locally and then issues the
 * command.
 */
package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.DETrace;
import com.ibm.ftt.dataeditor.client.resources.zos.filesystem.impl.DataSetImpl;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class FMIUpdate_PUTRECX_33_Operation extends WorkspaceModifyOperation {
	
	public static final String COPY_RIGHT = 
		"  Licensed Materials - Property of ExampleCo, 5724-T07," +
		" Copyright ExampleCo 2007, 2010 All rights reserved." +
		"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" +
		" Schedule Contract with ExampleCo."; //$NON-NLS-1$
	
	   private IMVSResource dataset;
	   private byte[] changedRecords;
	   private String remoteDataset;
	   private String templateName;
	   private String requestType;
	   private String localWorkspace;
	   private String sessionID;
	   protected IFile file;

		public FMIUpdate_PUTRECX_33_Operation(IMVSResource dataset,
			                            String templateName,
			                            String sessionID,
			                            byte[] changedRecords,
			                            String requestType)
		{
			this.dataset = dataset;
			// This value is only traced; the upload helper derives the data set argument again
			// from the resource.
			this.remoteDataset = ClientUtilities.getRemoteDataset(this.dataset);
			this.templateName = templateName;
			this.changedRecords = changedRecords;
			this.sessionID = sessionID;
			this.requestType = requestType;
			this.localWorkspace = ClientUtilities.getLocalPath(dataset);
			DETrace.trace(DataSetImpl.class, 
						                2, 
				                        "remoteDataset = " + this.remoteDataset);
			DETrace.trace(DataSetImpl.class, 
		                            2, 
				                    "templateName = " + this.templateName);
			DETrace.trace(DataSetImpl.class, 
   							                        2, 
					                        "local Workspace = " + this.localWorkspace);
			DETrace.trace(DataSetImpl.class, 
				  			                        2, 
				                        "Request Type = " + this.requestType);
		}
		
		public IFile getFile() { return this.file; }

		protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
			
			// The file at localWorkspace is overwritten with changedRecords before the command
			// runs, so that path must not hold other content the caller still needs. Write and
			// command failures both arrive as InvocationTargetException.
			FMIUpdate_PUTREC_17_Operation.upload(dataset, "C_FMI_UPLOAD_XML_RECORDS_33_PUTRECX", localWorkspace, templateName, requestType, sessionID, changedRecords, monitor); //$NON-NLS-1$
			
		}
}
