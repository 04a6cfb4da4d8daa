/*
 * Wraps DataSetImpl.getFile in a workspace operation so that a data set's session can be reopened
 * under a progress monitor, keeping the resulting local file for the caller. A ClientException or
 * a RemoteFileException reaches the caller of run inside an InvocationTargetException that keeps
 * the original message.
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
 * Reconnect operation: opens the data set's session again and downloads its template and first
 * records from the start position; getFile returns the local file.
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
    	// file stays null until execute succeeds, so getFile returns null before run or after a
    	// failure.
    	this.file = null;
    	this.startPosition = startPosition;
    	this.readOnly = readOnly;
	}
    protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
        try {
            // startPosition and readOnly are passed through unchanged, together with the literal
            // true.
            file = DataSetImpl.getFile(tgtResource, monitor, templateName, startPosition, true, readOnly);
        } catch (ClientException | RemoteFileException e) {
            throw new InvocationTargetException(e, e.getMessage());
        }
    }
    public IFile getFile() { return file; }
}
