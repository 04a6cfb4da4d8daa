package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Reconnect operation. file is set to null in the constructor and is never reassigned, so getFile
 * always returns null.
 */
public class FMIReconnectOperation extends WorkspaceModifyOperation {
    public static final String COPY_RIGHT =
        "  Licensed Materials - Property of Example Vendor Corp. " +
         "All rights reserved."; //$NON-NLS-1$
    private IMVSResource tgtResource;
    private String templateName;
	private IFile file;
	private int startPosition;
	private boolean readOnly;

	public FMIReconnectOperation(IMVSResource rsc,String templateName, int startPosition,boolean readOnly) {
    	this.tgtResource= rsc;
    	this.templateName = templateName;
    	this.file = null;
    	this.startPosition = startPosition;
    	this.readOnly = readOnly;
	}
    /**
     * Always throws InterruptedException. WorkspaceModifyOperation.run passes this on unwrapped,
     * so callers see it as a cancel rather than a failure.
     */
    protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
        throw new InterruptedException();
    }
    public IFile getFile() { return file; }
}
