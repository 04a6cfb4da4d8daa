/*
 * Wraps DataSetImpl.stepFile so that moving to another window of records in an existing session
 * runs as a workspace operation under a progress monitor. Unlike the reconnect operation, it takes
 * a session ID and an explicit record count rather than a read-only flag. A ClientException or a
 * RemoteFileException reaches the caller of run inside an InvocationTargetException.
 */
package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.dataeditor.client.ClientException;
import com.ibm.ftt.dataeditor.client.resources.zos.filesystem.impl.DataSetImpl;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Step operation. It downloads the record count from the start position of a session; getFile
 * returns the local file they were written to.
 */
public class FMIStepOperation extends WorkspaceModifyOperation {
    public static final String COPY_RIGHT =
        "  Licensed Materials - Property of Example Vendor Corp. " +
         "All rights reserved."; //$NON-NLS-1$
    private IMVSResource resource;
    private String templateName;
    private IFile file;
    private int numRecords;
    private int startPosition;
    private String sessionID;

	public FMIStepOperation(IMVSResource rsc,String templateName, String sessionID, int startPosition, int numRecords) {
    	this.resource= rsc;
    	this.templateName = templateName;
    	// file stays null until execute succeeds, so getFile returns null before run or after a
    	// failure.
    	this.file = null;
    	this.numRecords = numRecords;
    	this.startPosition = startPosition;
    	this.sessionID = sessionID;
	}
    protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		try {
			// All five stored values are passed through unchanged, and the returned local file is
			// kept for getFile.
			file = DataSetImpl.stepFile(resource, monitor, templateName, sessionID, startPosition, numRecords);
		} catch (ClientException | RemoteFileException e) {
			throw new InvocationTargetException(e, e.getMessage());
		}
	}
    public IFile getFile() { return file; }
}
