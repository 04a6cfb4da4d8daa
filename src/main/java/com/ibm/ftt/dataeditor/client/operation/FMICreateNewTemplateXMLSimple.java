/*
 * Builds a new template member from a copybook by opening a Template (XML) edit session on the
 * copybook, doing a Save As into the target partitioned data set, and then quitting the session.
 * execute holds the order open, Save As, quit, and its finally block quits whenever quitNecessary
 * is set. throwError turns a ClientException into a CoreException; it may set quitNecessary first
 * so that the quit still runs after a failure.
 */
package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.ftt.dataeditor.client.ClientException;
import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.DECoreException;
import com.ibm.ftt.dataeditor.client.DETrace;
import com.ibm.ftt.dataeditor.client.Messages;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSPartitionedDataSet;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class FMICreateNewTemplateXMLSimple extends WorkspaceModifyOperation {

	// Input
	protected ZOSPartitionedDataSet targetPDS;
	protected String targetMemberName;
	protected String fullyQualifiedCopybookName;
	protected ZOSDataSetMember copybook;
	protected ZOSDataSetMember targetMember;
	protected String fmFunctionCommands;
	/**
	 * Holds the ID the host returns when the session opens. Save As and the quit both use it, so
	 * it stays null if the open fails.
	 */
	protected String sessionID;
	/**
	 * True once the session is open, or when throwError sees that the failing exception has more
	 * detail. execute's finally block reads it to decide whether to send the quit.
	 */
	protected boolean quitNecessary;

	/**
	 * Reads the copybook's remote path at once, so the copybook must not be null when the
	 * operation is created.
	 */
	public FMICreateNewTemplateXMLSimple(ZOSPartitionedDataSet targetPDS,
			String targetMemberName, ZOSDataSetMember copybook,
			String fmFunctionCommands) {

		this.targetPDS = targetPDS;
		this.targetMemberName = targetMemberName;
		this.copybook = copybook;
		this.fullyQualifiedCopybookName = ClientUtilities
				.getFullyQualifiedRemotePath(copybook
						.getMvsResource());
		this.sessionID = null;
		this.fmFunctionCommands = fmFunctionCommands;

		this.quitNecessary = false;
	}

	/**
	 * Opens a Template (XML) edit session on the copybook, saves it as targetPDS(targetMemberName),
	 * and quits the session when one was opened.
	 * 
	 * @param monitor
	 *            the progress monitor
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException,
			InvocationTargetException, InterruptedException {
		IMVSResource mvsRes = copybook.getMvsResource();
		try {
			try {
				// The session is opened on the copybook's resource, not on the target member, so
				// the new template comes from the copybook's layout.
				sessionID = FMICreateNewTemplateXML.openTemplateEditSession(monitor, mvsRes, fmFunctionCommands);
			} catch (RemoteFileException e) {
				// The remote failure is replaced by a generic ClientException 22/94. throwError
				// always throws, so the code below runs only after the open succeeds.
				throwError(new ClientException(22, 94, Messages.getString("CRRZF6001e")), mvsRes, monitor); //$NON-NLS-1$
			} catch (ClientException e) {
				throwError(e, mvsRes, monitor);
			}
			quitNecessary = true;
			// Saves the session's template as targetPDS(targetMemberName). For example, USER.TPL
			// and NEW1 give USER.TPL(NEW1).
			new FMISaveAs_SAVEAS_15_Operation(mvsRes, sessionID, null, targetPDS.getName(), targetMemberName, null, null).run(monitor);
		} finally {
			// Runs after Save As whether it succeeded or threw, so an open session is not left
			// behind on the host.
			if (quitNecessary)
				new FMIQuitEditSessionOperation(mvsRes, sessionID, null, null).run(monitor);
		}
	}

	/**
	 * Throws a CoreException with the error message and the detail message.
	 * 
	 * @param ce
	 *            The ClientException.
	 * 
	 * @param mvsRes
	 *            The MVS resource that has the resource information from the
	 *            host.
	 * @param monitor
	 *            The progress monitor.
	 */
	protected void throwError(ClientException ce, IMVSResource mvsRes,
			IProgressMonitor monitor) throws CoreException {
		DETrace.trace(this, 3, "throwError ENTRY."); //$NON-NLS-1$

		IStatus parentStatus = null;

		CoreException error = null;

		// Once quitNecessary is set it stays set; otherwise take
		// ce.moreDetailAvailable().
		if (!quitNecessary)
			quitNecessary = ce.moreDetailAvailable();

		// Check to see if compiler listing needs to be returned.
		if (ce.moreDetailAvailable()
				&& ce.getMessage().contains("FMNBE046") //$NON-NLS-1$
				&& ce.getSessionID() != null && !ce.getSessionID().equals("")) { //$NON-NLS-1$
			// The listing is pulled with the exception's own session ID. The path given is the
			// target member name, not the copybook's.
			String compilerListing = ClientUtilities.pullCompilerListing(
					mvsRes, ce.getSessionID(), targetPDS.getName() + "(" //$NON-NLS-1$
							+ targetMemberName + ")", monitor); //$NON-NLS-1$
			DETrace.trace(this, 3,
					"Compiler Listing:\n" + compilerListing); //$NON-NLS-1$

			// The two children carry the host message and a fixed explanation, and the parent uses
			// a separate summary message.
			IStatus[] detailStatus = new Status[2];
			detailStatus[0] = new Status(IStatus.ERROR,
					"com.ibm.ftt.dataeditor.client", 0, ce.getMessage(), null); //$NON-NLS-1$
			detailStatus[1] = new Status(IStatus.ERROR,
					"com.ibm.ftt.dataeditor.client", 0, Messages //$NON-NLS-1$
							.getString("CRRZF2018e"), null); //$NON-NLS-1$
			parentStatus = new MultiStatus("com.ibm.ftt.dataeditor.client", 0, //$NON-NLS-1$
					detailStatus, Messages.getString("CRRZF6009e"), null); //$NON-NLS-1$

			// Callers can get the compiler listing from this DECoreException subtype. The plain
			// branch below uses CoreException.
			error = new DECoreException(parentStatus);

			((DECoreException) error).setCompilerListing(compilerListing);
		}

		else {
			// A non-empty detail becomes a child status; otherwise only the message is reported.
			if (ce.getDetail() != null
					&& !ce.getDetail().equals(new String())) {
				IStatus[] detailStatus = new Status[1];
				detailStatus[0] = new Status(IStatus.ERROR,
						"com.ibm.ftt.dataeditor.client", 0, ce.getDetail(), null); //$NON-NLS-1$
				parentStatus = new MultiStatus("com.ibm.ftt.dataeditor.client", 0, //$NON-NLS-1$
						detailStatus, ce.getMessage(), null);
			} else {
				parentStatus = new Status(IStatus.ERROR,
						"com.ibm.ftt.dataeditor.client", 0, ce.getMessage(), null); //$NON-NLS-1$
			}

			error = new CoreException(parentStatus);
		}

		LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.dataeditor.client", Messages //$NON-NLS-1$
				.getString("CRRZF2005e", new Object[] { parentStatus }))); //$NON-NLS-1$

		DETrace.trace(this, 3, "throwError EXIT."); //$NON-NLS-1$
		// Every path ends here, so a call to throwError never returns normally.
		throw error;
	}

}
