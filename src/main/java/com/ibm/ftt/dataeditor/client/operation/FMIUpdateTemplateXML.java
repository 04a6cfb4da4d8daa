/*
 * Saves template XML to a data set member in three steps: it opens an edit session on the host,
 * puts the bytes into it with request type PUTRECX, and saves the session to the member. execute
 * holds any failure until its finally block has closed the session with a quit operation, and then
 * rethrows it. quitNecessary is the state shared between the steps, and both execute and
 * throwError can set it. throwError always ends by throwing, so no caller continues past it.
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

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class FMIUpdateTemplateXML extends WorkspaceModifyOperation {

	public static final String COPY_RIGHT =
			"  Licensed Materials - Property of ExampleCo, 5724-T07," + //$NON-NLS-1$
					" Copyright ExampleCo 2007, 2010 All rights reserved." + //$NON-NLS-1$
					"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" + //$NON-NLS-1$
					" Schedule Contract with ExampleCo."; //$NON-NLS-1$

	protected ZOSDataSetMember targetMember;
	protected byte[] saveBytes;
	protected String fmFunctionCommands;
	protected String sessionID;
	protected boolean quitNecessary;

	public FMIUpdateTemplateXML(ZOSDataSetMember targetMember,
			byte[] saveBytes,
			String fmFunctionCommands) {
		this.targetMember = targetMember;
		this.saveBytes = saveBytes;
		this.fmFunctionCommands = fmFunctionCommands;
		this.sessionID = null;
		this.quitNecessary = false;

	}

	protected void execute(IProgressMonitor monitor)
			throws CoreException, InvocationTargetException, InterruptedException {
		IMVSResource mvsRes = targetMember.getMvsResource();
		Exception thrown = null;

		try
		{
			openTemplateEditSession(monitor, mvsRes);
			// The flag is set only after the open returns. A failed open therefore leads to a quit
			// only if throwError set the flag.
			quitNecessary = true;

			// This is the part that does the actual saving.
			saveTemplate(monitor, mvsRes);

		} catch (Exception e)
		{
			// The exception is held rather than thrown so the quit in finally runs first. If the
			// quit itself throws, that exception leaves execute and this one is dropped.
			thrown = e;
		}
		finally
		{
			if (quitNecessary)
			{ // An edit session is open, so make sure it gets closed
				FMIQuitEditSessionOperation quitOp = new FMIQuitEditSessionOperation(mvsRes, sessionID, null, null);
				quitOp.run(monitor);
			}
		}

		// The exception is passed on to the caller
		if (thrown != null)
		{
			if (thrown instanceof CoreException)
			{
				throw (CoreException) thrown;
			}

			if (thrown instanceof InvocationTargetException)
			{
				throw (InvocationTargetException) thrown;
			}

			if (thrown instanceof InterruptedException)
			{
				throw (InterruptedException) thrown;
			}

			if (thrown instanceof RuntimeException)
			{
				throw (RuntimeException) thrown;
			}
		}
	}

	private void openTemplateEditSession(IProgressMonitor monitor, IMVSResource mvsRes)
			throws InterruptedException, CoreException
	{
		try
		{
			// The returned session ID goes into the field that the put, save and quit operations
			// read later.
			sessionID = FMICreateNewTemplateXML.openTemplateEditSession(monitor, mvsRes, fmFunctionCommands);
		} catch (RemoteFileException e)
		{
			// A remote file error is replaced by a fixed client error with its own message, and
			// the original exception is not passed on.
			throwError(new ClientException(22, 94, Messages.getString("CRRZF6001e")), mvsRes, monitor); //$NON-NLS-1$
		} catch (ClientException e)
		{
			throwError(e, mvsRes, monitor);
		}
	}

	private void saveTemplate(IProgressMonitor monitor, IMVSResource mvsRes)
			throws InvocationTargetException, InterruptedException, CoreException
	{

		FMIUpdate_PUTREC_17_Operation putRecOp = new FMIUpdate_PUTREC_17_Operation(mvsRes,
				sessionID,
				saveBytes,
				"PUTRECX"); //$NON-NLS-1$

		try
		{
			// run executes the put as a nested workspace operation, and its
			// InvocationTargetException passes straight up to execute.
			putRecOp.run(monitor);
		} catch (InterruptedException ie)
		{
			// A cancelled put becomes a ClientException that carries the session ID. Because
			// throwError always throws, the save below runs only after a successful put.
			throwError(new ClientException(22,
					90,
					ie.getMessage(),
					null,
					true,
					sessionID),
					mvsRes,
					monitor);

		}

		FMISaveDataset_SAVE_14_Operation saveOp = new FMISaveDataset_SAVE_14_Operation(targetMember,
				sessionID);

		saveOp.run(monitor);

	}

	protected void throwError(ClientException ce, IMVSResource mvsRes, IProgressMonitor monitor) throws CoreException
	{

		DETrace.trace(this,
									 3,
									"throwError ENTRY.");
		IStatus parentStatus = null;
		CoreException error = null;
		if (!quitNecessary)
		{
			// An error that offers more detail marks the session for quitting, so execute closes
			// it even when the open itself failed. A flag that is already set stays set.
			this.quitNecessary = ce.moreDetailAvailable();
		}
		// The compiler listing branch needs all three conditions: more detail, an FMNBE046 message
		// and a non-empty session ID. Otherwise the status is built from the message and any
		// detail text.
		if (ce.moreDetailAvailable()
				&& ce.getMessage().contains("FMNBE046")
				&& ce.getSessionID() != null
				&& !ce.getSessionID().equals("")) //$NON-NLS-1$ //$NON-NLS-2$
		{
			// Fetch the compiler listing for the member
			String compilerListing = ClientUtilities.pullCompilerListing(mvsRes,
					ce.getSessionID(),
					targetMember.getDataset().getName() + "(" + targetMember.getNameWithoutExtension() + ")",
					monitor); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			
			
			DETrace.trace(this,
										 3,
										"Compiler Listing:\n" + compilerListing); //$NON-NLS-1$
			IStatus[] detailStatus = new Status[2];
			detailStatus[0] = new Status(IStatus.ERROR,"com.ibm.ftt.dataeditor.client",0,
					ce.getMessage(),
					null);

			detailStatus[1] = new Status(IStatus.ERROR,"com.ibm.ftt.dataeditor.client",0,
					Messages.getString("CRRZF2018e"),
					null); //$NON-NLS-1$

			parentStatus = new MultiStatus("com.ibm.ftt.dataeditor.client",0,
					detailStatus,
					Messages.getString("CRRZF6009e"),
					null); //$NON-NLS-1$
			// The listing travels with the DECoreException, next to the two error statuses.
			error = new DECoreException(parentStatus);
			((DECoreException) error).setCompilerListing(compilerListing);
		} else
		{
			// An empty detail string counts as no detail, the same as null.
			if (ce.getDetail() != null && !ce.getDetail().equals(new String()))
			{
				// We have detail information, so throw a multi status.
				IStatus[] detailStatus = new Status[1];
				detailStatus[0] = new Status(IStatus.ERROR,"com.ibm.ftt.dataeditor.client",0,
						ce.getDetail(),
						null);
				parentStatus =
						new MultiStatus("com.ibm.ftt.dataeditor.client",0,detailStatus,ce.getMessage(),null); //$NON-NLS-1$
			} else
			{
				// We do not have detail information, so throw a normal status.
				parentStatus =
						new Status(IStatus.ERROR,"com.ibm.ftt.dataeditor.client",0,ce.getMessage(),null); //$NON-NLS-1$
			}
			error = new CoreException(parentStatus);
		}

		LogUtil.log(new Status(IStatus.ERROR,
				"com.ibm.ftt.dataeditor.client",
				Messages.getString("CRRZF2005e", new Object[] { parentStatus })));
		
		
		DETrace.trace(this,
									 3,
									"throwError EXIT.");
		throw error;
	}

}
