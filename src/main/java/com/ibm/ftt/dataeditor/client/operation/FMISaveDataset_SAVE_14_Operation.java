/*
 * Sends the C_FMI_SAVE_14_SAVE command for one session, naming the data set and member that the
 * ZOSResource maps to. Unlike save-as, only three positional arguments are needed: data set,
 * member and session ID. The MVS resource is looked up when execute runs, not when the operation
 * is built.
 */
package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.dataeditor.client.ClientException;
import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.RSEClientWrapper;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Save operation: the host writes the session's records to the data set.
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
	 * A failure reaches callers of run as the ClientException inside an InvocationTargetException.
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		// The same MVS resource is used both to build every argument and as the target of the
		// command.
		IMVSResource dataset = resource.getMvsResource();
		DataElement[] args = new DataElement[3];
		args[0] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteDataset(dataset));
		args[1] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteMember(dataset));
		args[2] = RSEClientWrapper.argument(dataset, sessionID);
		try {
			RSEClientWrapper.checkedCommand(dataset, "C_FMI_SAVE_14_SAVE", args, 200, monitor); //$NON-NLS-1$
		} catch (ClientException | RemoteFileException e) {
			throw new InvocationTargetException(e, e.getMessage());
		}
	}
}
