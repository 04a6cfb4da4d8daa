/*
 * Saves an edit session's records under a new data set name or member by sending the
 * C_FMI_SAVE_AS_15_SAVEAS command. The constructor only stores its values. execute packs them,
 * with the current data set and member names, into the eight positional arguments of the host
 * command, with the session ID last. refresh and replaceMember are plain strings passed through as
 * given, not booleans. The command goes through RSEClientWrapper.checkedCommand, whose
 * ClientException or RemoteFileException is wrapped with its message kept.
 */
package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.dataeditor.client.ClientException;
import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.RSEClientWrapper;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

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
	
    /**
     * Values are stored without checks, and null or empty strings go to the host exactly as given.
     */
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
	 * The host writes the session's records to the new data set or member. A failure reaches
	 * callers of run inside an InvocationTargetException.
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		// The order is positional: source data set, source member, template, target data set,
		// target member, refresh, replace, session ID. Reordering these changes what the host
		// receives.
		DataElement[] args = new DataElement[8];
		args[0] = RSEClientWrapper.argument(rsc, ClientUtilities.getRemoteDataset(rsc));
		args[1] = RSEClientWrapper.argument(rsc, ClientUtilities.getRemoteMember(rsc));
		args[2] = RSEClientWrapper.argument(rsc, templateName);
		args[3] = RSEClientWrapper.argument(rsc, newDSN);
		args[4] = RSEClientWrapper.argument(rsc, newMember);
		args[5] = RSEClientWrapper.argument(rsc, refresh);
		args[6] = RSEClientWrapper.argument(rsc, replaceMember);
		args[7] = RSEClientWrapper.argument(rsc, sessionID);
		try {
			RSEClientWrapper.checkedCommand(rsc, "C_FMI_SAVE_AS_15_SAVEAS", args, 200, monitor); //$NON-NLS-1$
		} catch (ClientException | RemoteFileException e) {
			throw new InvocationTargetException(e, e.getMessage());
		}
	}
}
