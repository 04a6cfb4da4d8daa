package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Save operation holding only the resource and session ID. execute always fails, so no save
 * request is sent from here.
 */
public class FMISaveDataset_SAVE_14_Operation extends WorkspaceModifyOperation {
    public static final String COPY_RIGHT =
        "  Licensed Materials - Property of Example Vendor Corp. " +
         "All rights reserved."; //$NON-NLS-1$
	
    private ZOSResource resource;
    private String sessionID;
	
    public FMISaveDataset_SAVE_14_Operation(ZOSResource resource,String sessionID)
    {
        this.resource = resource;
        this.sessionID = sessionID;
    }

	/**
	 * Always throws. Callers of run receive this status inside an InvocationTargetException.
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		throw new CoreException(new Status(Status.ERROR, "com.ibm.ftt.dataeditor.client", "Need to be ported from FMI to zIDE.", null));
	}
}
