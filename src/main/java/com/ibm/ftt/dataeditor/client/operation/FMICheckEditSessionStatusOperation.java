package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.dataeditor.client.ClientException;
import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.DETrace;
import com.ibm.ftt.dataeditor.client.RSEClientWrapper;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;
import com.ibm.ftt.resources.zos.zosphysical.IZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Holds the resource, Template (XML) name and session ID used to ask the host whether an edit
 * session is still available. run() wraps a CoreException from execute in an
 * InvocationTargetException.
 */
public class FMICheckEditSessionStatusOperation extends
		WorkspaceModifyOperation {

	public static final String C_FMI_CHECKEDITSESSIONSTATUS = "C_FMI_CHECKEDITSESSIONSTATUS";
	
	private IZOSResource zosResource;
	private String templateName;
	private boolean sessionAvailable;
	private String sessionID;

	public boolean isSessionAvailable() {
		return sessionAvailable;
	}

	/**
	 * Creates a FMICheckEditSessionStatusOperation for checking the status of
	 * an edit session.
	 * 
	 * @param rsc
	 *            The resource that the command should be directed to.
	 * 
	 * @param templateName
	 *            The name of the Template (XML) that was opened into the
	 *            session.
	 * 
	 * @param sessionID
	 *            The session ID returned as a result of the call to open a
	 *            session.
	 */
	public FMICheckEditSessionStatusOperation(IZOSResource rsc,
			String templateName, String sessionID) {
		this.zosResource = rsc;
		this.templateName = templateName;
		this.sessionID = sessionID;
		// Starts false, so isSessionAvailable reports no session until this flag is changed.
		this.sessionAvailable = false;
	}

	/**
	 * Asks the host whether the session is still open.
	 * 
	 * @param monitor
	 *            The progress monitor.
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException,
			InvocationTargetException, InterruptedException {

		IMVSResource rsc = ((ZOSResource) zosResource).getMvsResource();
		DataElement[] args = new DataElement[4];
		args[0] = RSEClientWrapper.argument(rsc, ClientUtilities.getRemoteDataset(rsc));
		args[1] = RSEClientWrapper.argument(rsc, ClientUtilities.getRemoteMember(rsc));
		args[2] = RSEClientWrapper.argument(rsc, templateName);
		args[3] = RSEClientWrapper.argument(rsc, sessionID);
		DETrace.trace(this, 2, "Args = " + args[0] + "\n" + args[1] + "\n" + args[2] + "\n" + args[3] + "\n"); //$NON-NLS-1$
		try {
			FFSResponse response = RSEClientWrapper.checkedCommand(rsc, C_FMI_CHECKEDITSESSIONSTATUS, args, 20, monitor);
			// The host answers "true" while the session is open.
			sessionAvailable = Boolean.parseBoolean(response.getResultsForXML());
		} catch (ClientException | RemoteFileException e) {
			throw new InvocationTargetException(e, e.getMessage());
		}
	}
}
