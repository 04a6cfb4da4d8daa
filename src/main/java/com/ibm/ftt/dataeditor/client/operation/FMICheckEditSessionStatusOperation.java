package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.resources.zos.zosphysical.IZOSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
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
	 * Not yet supported; always throws a CoreException.
	 * 
	 * @param monitor
	 *            The progress monitor.
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException,
			InvocationTargetException, InterruptedException {

		// TODO: Need to be ported from FMI to zIDE.
		throw new CoreException(new Status(IStatus.ERROR,
				"com.ibm.ftt.dataeditor.client", //$NON-NLS-1$
				"Need to be ported from FMI to zIDE.", null)); //$NON-NLS-1$
	}
}
