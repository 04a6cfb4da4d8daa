package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Step operation. It holds a start position and record count for a session. file is set to null in
 * the constructor and never reassigned, so getFile always returns null.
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
    	this.file = null;
    	this.numRecords = numRecords;
    	this.startPosition = startPosition;
    	this.sessionID = sessionID;
	}
    /**
     * Always throws. WorkspaceModifyOperation.run passes this on wrapped in an
     * InvocationTargetException, so no records are read.
     */
    protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		throw new CoreException(new Status(Status.ERROR, "com.ibm.ftt.dataeditor.client", "Need to be ported from FMI to zIDE.", null));
	}
    public IFile getFile() { return file; }
}
