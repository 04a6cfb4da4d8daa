package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Save-as operation for an open session. The target dataset, member and the refresh and replace
 * choices are all held as strings as given. No parsing or checking happens here.
 */
public class FMISaveAs_SAVEAS_15_Operation extends WorkspaceModifyOperation {
    public static final String COPY_RIGHT =
        "  Licensed Materials - Property of Example Vendor Corp. " +
         "All rights reserved."; //$NON-NLS-1$
    private IMVSResource rsc;
    private String sessionID;
    private String templateName;
    private String newDSN;
    private String newMember;
    private String refresh;
    private String replaceMember;
	
    public FMISaveAs_SAVEAS_15_Operation(IMVSResource rsc,
                                         String sessionID,
                                         String templateName,
                                         String newDSN,
                                         String newMember,
                                         String refresh,
                                         String replaceMember)
    {
        this.rsc = rsc;
        this.sessionID = sessionID;
        this.templateName = templateName;
        this.newDSN = newDSN;
        this.newMember = newMember;
        this.refresh = refresh;
        this.replaceMember = replaceMember;
    }
	
	/**
	 * Always throws a CoreException with ERROR severity for the com.ibm.ftt.dataeditor.client
	 * plugin. WorkspaceModifyOperation.run passes it on wrapped in an InvocationTargetException.
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		throw new CoreException(new Status(Status.ERROR, "com.ibm.ftt.dataeditor.client", "Need to be ported from FMI to zIDE.", null));
	}
}
