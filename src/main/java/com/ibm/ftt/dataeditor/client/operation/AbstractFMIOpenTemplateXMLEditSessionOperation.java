package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.ftt.dataeditor.client.ClientException;
import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.DETrace;
import com.ibm.ftt.dataeditor.client.Messages;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Abstract class to open a Template (XML) Edit session for data files.
 */
public abstract class AbstractFMIOpenTemplateXMLEditSessionOperation extends
		WorkspaceModifyOperation {
	/**
	 * The constant is never read by this class.
	 */
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$;

	// Type of FMIOpenTemplateXMLEditSessionOperation is based on whether or not
	// a download is required, and if so,
	// + how to go about downloading the file
	protected enum OpenTemplateEditSessionType {
		NO_DOWNLOAD,
		GETREC,
		COPYBOOK,
		DESCRIBE
	};

	// Common data members amongst all FMIOpenTemplateXMLEditSession operations.
	protected IMVSResource targetResource;
	/**
	 * Fixed at construction and never reassigned in this class; it records whether and how the
	 * file is downloaded for the session.
	 */
	protected OpenTemplateEditSessionType type;

	/**
	 * Set by execute: the session it opened, and the local file a GETREC session downloaded to.
	 */
	protected String sessionID;
	protected IFile file;

	/**
	 * Creates an open template xml edit session operation.
	 * 
	 * @param targetResource
	 *            - Resource to create the edit session for.
	 * @param type
	 *            - The type of FMIOpenTemplateXMLEditSession.
	 */
	public AbstractFMIOpenTemplateXMLEditSessionOperation(
			IMVSResource targetResource, OpenTemplateEditSessionType type) {

		this.targetResource = targetResource;
		this.type = type;
	}

	/**
	 * Opens the Template (XML) edit session and keeps its session ID; a GETREC session then
	 * downloads the template's records into the resource's local file.
	 * 
	 * @param monitor
	 *            the progress monitor
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException,
			InvocationTargetException, InterruptedException {
		try {
			sessionID = FMICreateNewTemplateXML.openTemplateEditSession(monitor, targetResource, null);
			if (type == OpenTemplateEditSessionType.GETREC)
				file = new FMIGetRecX_32_Operation(null, targetResource, null, sessionID, "GETRECX").getFileXML(null, targetResource, monitor, null, 0, true, false, false, "GETRECX"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (RemoteFileException e) {
			throwError(new ClientException(22, 94, Messages.getString("CRRZF6001e")), monitor); //$NON-NLS-1$
		} catch (ClientException e) {
			throwError(e, monitor);
		}
	}

	/**
	 * Throws a CoreException with the error message and the detail message,
	 * closing the edit session first if one is open.
	 * 
	 * @param ce
	 *            The ClientException.
	 * @param monitor
	 *            The progress monitor.
	 */
	protected void throwError(ClientException ce, IProgressMonitor monitor)
			throws CoreException {

		DETrace.trace(this, 3, "throwError ENTRY."); //$NON-NLS-1$

		IStatus[] detailStatus = null;
		IStatus parentStatus = null;

		// Captured before the listing step below clears the more-detail flag. Reading the flag
		// after that step would skip closing the edit session.
		boolean editOpen = ce.moreDetailAvailable();

		// Check to see if compiler listing needs to be returned.
		if (ce.moreDetailAvailable()
				&& ce.getMessage().contains("FMNBE046") //$NON-NLS-1$
				&& ce.getSessionID() != null && !ce.getSessionID().equals("")) { //$NON-NLS-1$

			// A listing is pulled only when more detail is available, the message contains
			// FMNBE046 and the exception carries a non-empty session ID.
			String compilerListing = ClientUtilities.pullCompilerListing(
					targetResource, ce.getSessionID(),
					ClientUtilities.getFullyQualifiedRemotePath(targetResource), monitor);

			// Recreate detail with compiler listing
			DETrace.trace(this, 3,
					"Compiler Listing:\n" + compilerListing); //$NON-NLS-1$
			// The listing is added after a blank line, and the flag is then cleared so the listing
			// is fetched only once.
			ce.setDetail(ce.getDetail() + "\n\n" + compilerListing); //$NON-NLS-1$
			//Reset the more detail available flag
			//since we don't want to try and get compiler listing again.
			ce.setMoreDetailAvailable(false);
		}

		String message = Messages.getString("CRRZF2000i"); //$NON-NLS-1$
		// Construct the detailStatus array.
		if (ce.getDetail() != null && !ce.getDetail().equals("")) { //$NON-NLS-1$
			// A non-empty detail becomes a child of a MultiStatus. Otherwise the parent is a
			// single Status holding only the exception message.
			detailStatus = new Status[1];
			detailStatus[0] = new Status(IStatus.ERROR,
					message, 0, ce.getDetail(), ce);
		}
		if (detailStatus == null)
			parentStatus = new Status(IStatus.ERROR, message, 0, ce.getMessage(), null);
		else
			parentStatus = new MultiStatus(message, 0, detailStatus,
					ce.getMessage(), ce);

		// Cancel the monitor.
		monitor.setCanceled(true);

		// Can't leave an edit session open. Close it.
		if (editOpen) {
			// The close request uses this.sessionID rather than the exception's session ID. It
			// gets a fresh monitor because the caller's monitor was just cancelled. A failed close
			// is only logged, so the CoreException below is still thrown.
			try {
				ClientUtilities.sendCloseQuitEditorSessionRequest(
						new NullProgressMonitor(), targetResource, sessionID,
						null);
			} catch (Exception e) {
				LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", //$NON-NLS-1$
						Messages.getString("CRRZF2004e"), e)); //$NON-NLS-1$
			}
		}

		LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages //$NON-NLS-1$
				.getString("CRRZF2005e", //$NON-NLS-1$
						new Object[] { parentStatus })));

		DETrace.trace(this, 3, "throwError EXIT."); //$NON-NLS-1$
		// Every path ends here, so this method never returns normally.
		throw new CoreException(parentStatus);
	}

	/**
	 * Gets the session ID
	 * 
	 * @return The session ID.
	 */
	public String getSessionID() {
		return this.sessionID;
	}

	/**
	 * Gets the file that is being edited.
	 * 
	 * @return IFile
	 */
	public IFile getFile() {
		return this.file;
	}

}
