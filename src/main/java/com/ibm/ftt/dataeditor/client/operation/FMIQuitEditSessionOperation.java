/*
 * Ends a host edit session without saving by sending the close-quit request with the stored
 * session ID and template name. A RemoteFileException from that request reaches the caller of run
 * wrapped in an InvocationTargetException, with the same message.
 */
package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Quit operation for an edit session: sends the quit request for the session. The constructor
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
	
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		try {
			// The run monitor is passed through, so progress of the close request shows in the
			// caller's dialog.
			ClientUtilities.sendCloseQuitEditorSessionRequest(monitor, tgtResource, sessionID, templateName);
		} catch (RemoteFileException e) {
			throw new InvocationTargetException(e, e.getMessage());
		}
	}
}
