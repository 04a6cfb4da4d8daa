package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Quit operation for an edit session. execute always fails with an error status. The constructor
 * keeps the resource, session ID and template name, but not datasetName.
 */
public class FMIQuitEditSessionOperation extends WorkspaceModifyOperation {
    public static final String COPY_RIGHT =
        "  Licensed Materials - Property of Example Vendor Corp. " +
         "All rights reserved."; //$NON-NLS-1$
    private IMVSResource tgtResource;
    private String sessionID;
    private String templateName;
	
	public FMIQuitEditSessionOperation(IMVSResource rsc, String sessionID, String datasetName, String templateName)
    {
        this.tgtResource = rsc;
        this.sessionID = sessionID;
        this.templateName = templateName;
    }
	
	/**
	 * Always throws. WorkspaceModifyOperation.run passes this on wrapped in an
	 * InvocationTargetException.
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		throw new CoreException(new Status(Status.ERROR, "com.ibm.ftt.dataeditor.client", "Need to be ported from FMI to zIDE.", null));
	}
}
