package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.ftt.dataeditor.client.ClientException;
import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.DECoreException;
import com.ibm.ftt.dataeditor.client.DETrace;
import com.ibm.ftt.dataeditor.client.Messages;
import com.ibm.ftt.dataeditor.client.RSEClientWrapper;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSPartitionedDataSet;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Creates a new Template (XML) member. It opens an edit session, writes saveBytes with PUTRECX,
 * then runs SAVEAS into targetPDS(targetMemberName). run() wraps a CoreException from execute in
 * an InvocationTargetException.
 */
public class FMICreateNewTemplateXML extends WorkspaceModifyOperation {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$;

	// Common data members amongst all
	// FMICreateNewTemplateXML operations.

	// Input
	protected ZOSPartitionedDataSet targetPDS;
	protected String targetMemberName;
	protected String fullyQualifiedName;
	protected byte[] saveBytes;
	protected ZOSDataSetMember targetMember;
	protected String fmFunctionCommands;
	protected String sessionID;
	protected boolean quitNecessary;

	/**
	 * This constructor is used to Save a Template (Save As semantics).
	 * 
	 * @param targetPDS
	 *            The target PDS to create the new Template (XML).
	 * 
	 * @param targetMemberName
	 *            The target member name of the new Template (XML).
	 * 
	 * @param saveBytes
	 *            The byte array of the contents to save the new Template from.
	 * 
	 * @param fmFunctionCommands
	 *            The function commands passed with the edit session request.
	 */
	public FMICreateNewTemplateXML(ZOSPartitionedDataSet targetPDS,
			String targetMemberName, byte[] saveBytes,
			String fmFunctionCommands) {

		this.targetPDS = targetPDS;
		this.targetMemberName = targetMemberName;
		this.saveBytes = saveBytes;
		// Example: PDS "USER.TMPL" with member "NEW1" gives "USER.TMPL(NEW1)". targetPDS must be
		// non-null because getName is called here.
		this.fullyQualifiedName = targetPDS.getName() + "(" + targetMemberName //$NON-NLS-1$
				+ ")"; //$NON-NLS-1$
		// The session ID stays null until openTemplateEditSession stores the host reply. PUTREC
		// and SAVEAS both depend on it.
		this.sessionID = null;
		this.fmFunctionCommands = fmFunctionCommands;

		this.quitNecessary = false;
	}

	/**
	 * Creates the empty member, opens a Template (XML) edit session on it, saves the template into
	 * it, and quits the session when one was opened.
	 * 
	 * @param monitor
	 *            the progress monitor
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException,
			InvocationTargetException, InterruptedException {
		targetMember = createEmptyMember(targetPDS, targetMemberName, monitor);
		IMVSResource mvsRes = targetMember.getMvsResource();
		try {
			openTemplateEditSession(monitor, mvsRes);
			quitNecessary = true;
			saveTemplate(monitor, mvsRes);
		} finally {
			// An edit session is open, so make sure it gets closed
			if (quitNecessary)
				new FMIQuitEditSessionOperation(mvsRes, sessionID, null, null).run(monitor);
		}
	}

	/**
	 * Creates an empty member in the host filesystem.
	 * 
	 * @param pds
	 *            The ZOSPartitionedDataSet.
	 * 
	 * @param memberName
	 *            The member name that is being created.
	 * 
	 * @param monitor
	 *            The progress monitor.
	 * 
	 * @return the created ZOSDataSetMember.
	 * 
	 * @throws CoreException
	 */
	private ZOSDataSetMember createEmptyMember(ZOSPartitionedDataSet pds,
			String memberName, IProgressMonitor monitor) throws CoreException {

		// Writes a zero-length member with UTF-8 as the target encoding. The member is then looked
		// up by name. Any lookup result other than a ZOSDataSetMember raises a CoreException with
		// CRRZF2016e.
		byte[] bytes = new byte[0];
		ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
		// Target encoding is set to UTF-8.
		pds.createMember(memberName, inputStream,
				"UTF-8", monitor); //$NON-NLS-1$

		Object o = pds.findMember(memberName);

		if (o instanceof ZOSDataSetMember)
			return (ZOSDataSetMember) o;
		else
			throw new CoreException(new Status(IStatus.ERROR,
					"com.ibm.ftt.dataeditor.client", Messages //$NON-NLS-1$
							.getString("CRRZF2016e"))); //$NON-NLS-1$
	}

	/**
	 * Open a Template (XML) edit session and keep its session ID.
	 * 
	 * @param monitor
	 *            The progress monitor.
	 * 
	 * @param mvsRes
	 *            The MVSFileResource that has the resource information from the
	 *            host.
	 * 
	 * @throws InterruptedException
	 * @throws CoreException
	 */
	private void openTemplateEditSession(IProgressMonitor monitor,
			IMVSResource mvsRes) throws InterruptedException, CoreException {
		try {
			this.sessionID = openTemplateEditSession(monitor, mvsRes, this.fmFunctionCommands);
		} catch (RemoteFileException e) {
			LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.dataeditor.client", //$NON-NLS-1$
					Messages.getString("CRRZF6001e"), e)); //$NON-NLS-1$

			// A remote failure whose message does not mention a C_FMI_ command is turned into an
			// InterruptedException with the same text. Only C_FMI_ failures go through throwError.
			if (!e.getMessage().contains("C_FMI_")) { //$NON-NLS-1$
				throw new InterruptedException(e.getMessage());
			}

			ClientException fe = new ClientException(
					22,
					94,
					Messages.getString("CRRZF6001e")); //$NON-NLS-1$
			throwError(fe, mvsRes, monitor);
		} catch (ClientException e) {
			LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.dataeditor.client", //$NON-NLS-1$
					Messages.getString("CRRZF6001e"), e)); //$NON-NLS-1$
			DETrace.trace(this, 2, "FMIClientException Detail =" //$NON-NLS-1$
					+ e.getDetail());

			throwError(e, mvsRes, monitor);
		}
	}

	/**
	 * Sends C_FMI_OPEN_TEMPLATE_XML_EDIT_SESSION_29_TMPX on mvsRes; a failure is handed to
	 * ClientUtilities.wrapFFSError.
	 * 
	 * @return the session ID that the host answers
	 */
	static String openTemplateEditSession(IProgressMonitor monitor,
			IMVSResource mvsRes, String fmFunctionCommands) throws InterruptedException, RemoteFileException, ClientException {
		DataElement dataElement = mvsRes.getDataElement();

		// Arguments are positional. The order is template path, debug flag, use_DS_Temp_Name
		// ("false") and session ID (null, since no session exists yet), then function commands. It
		// must match the trace labels below.
		DataElement[] dArgs = new DataElement[5];

		dArgs[0] = RSEClientWrapper.argument(mvsRes, ClientUtilities
				.getFullyQualifiedRemotePath(mvsRes));

		dArgs[1] = RSEClientWrapper.argument(mvsRes, Boolean
				.toString(ClientUtilities.getRunFMInDebug()));

		dArgs[2] = RSEClientWrapper.argument(mvsRes, "false"); //$NON-NLS-1$

		dArgs[3] = RSEClientWrapper.argument(mvsRes, null);

		dArgs[4] = RSEClientWrapper.argument(mvsRes, fmFunctionCommands,
				false);

		DETrace
				.trace(
						FMICreateNewTemplateXML.class,
						1,
						"Sending Command = C_FMI_OPEN_TEMPLATE_XML_EDIT_SESSION_29_TMPX"); //$NON-NLS-1$

		DETrace.trace(FMICreateNewTemplateXML.class, 2, "Data Element 1-Template Path = " //$NON-NLS-1$
				+ dArgs[0]);
		DETrace.trace(FMICreateNewTemplateXML.class, 2, "Data Element 2-Debug Mode = " //$NON-NLS-1$
				+ dArgs[1]);
		DETrace.trace(FMICreateNewTemplateXML.class, 2, "Data Element 3-use_DS_Temp_Name = " //$NON-NLS-1$
				+ dArgs[2]);
		DETrace.trace(FMICreateNewTemplateXML.class, 2, "Data Element 4-sessionID = " //$NON-NLS-1$
				+ dArgs[3]);
		DETrace.trace(FMICreateNewTemplateXML.class, 2, "Data Element 5-fmFunctionCommands = " //$NON-NLS-1$
				+ dArgs[4]);


		FFSResponse ffsResponse = null;
		try {
			ffsResponse = RSEClientWrapper
					.command(
							mvsRes,
							"C_FMI_OPEN_TEMPLATE_XML_EDIT_SESSION_29_TMPX", //$NON-NLS-1$
							dArgs, 60, true, monitor);
		} catch (RemoteFileException re) {
			// The exception is rethrown so the outer handler logs it and classifies it.
			re.printStackTrace();
			throw re;
		}

		if (dataElement != null) {
			dataElement.setUpdated(true);
		}

		DETrace.trace(FMICreateNewTemplateXML.class, 1,
				"Waiting for a FM response on command C_FMI_OPEN_TEMPLATE_XML_EDIT_SESSION_29_TMPX"); //$NON-NLS-1$

		// A failed response is logged with the command name before wrapFFSError converts it.
		if (!ffsResponse.isSuccess()) {
			LogUtil
					.log(new Status(
							IStatus.ERROR,
							"com.ibm.ftt.dataeditor.client", //$NON-NLS-1$
							Messages
									.getString(
											"CRRZF6002e", //$NON-NLS-1$
											new Object[] { "C_FMI_OPEN_TEMPLATE_XML_EDIT_SESSION_29_TMPX" }))); //$NON-NLS-1$
			ClientUtilities.wrapFFSError(ffsResponse);
		}
		// The session ID comes from the XML results of the reply. saveTemplate passes it on to
		// PUTREC and SAVEAS.
		String sessionID = ffsResponse.getResultsForXML();
		monitor.worked(100);
		monitor.done();
		return sessionID;
	}

	/**
	 * Save (PUTREC) and Save As the Template (XML) in the edit session.
	 * 
	 * @param monitor
	 *            The progress monitor.
	 * 
	 * @param mvsRes
	 *            The MVSFileResource that has the resource information from the
	 *            host.
	 * 
	 * @throws InvocationTargetException
	 * @throws InterruptedException
	 * @throws CoreException
	 */
	private void saveTemplate(IProgressMonitor monitor, IMVSResource mvsRes)
			throws InvocationTargetException, InterruptedException,
			CoreException {

		// PUTREC
		FMIUpdate_PUTREC_17_Operation putRecOp = new FMIUpdate_PUTREC_17_Operation(
				mvsRes, sessionID, saveBytes,
				"PUTRECX"); //$NON-NLS-1$
		try {
			putRecOp.run(monitor);
		} catch (InterruptedException ie) {
			// An interrupted PUTREC becomes a ClientException carrying the session ID. throwError
			// always throws, so SAVEAS is skipped in that case.
			ClientException ce = new ClientException(
					22,
					90, ie
							.getMessage(), null, true, sessionID);

			throwError(ce, mvsRes, monitor);
		}

		FMISaveAs_SAVEAS_15_Operation saveAsOp = new FMISaveAs_SAVEAS_15_Operation(
				mvsRes, sessionID, null, targetPDS.getName(),
				targetMemberName, null, null);
		// SAVEAS runs only after PUTREC completes. Its exceptions propagate to the caller
		// unchanged.
		saveAsOp.run(monitor);
	}

	/**
	 * Throws a CoreException with the error message and the detail message.
	 * 
	 * @param ce
	 *            The ClientException.
	 * 
	 * @param mvsRes
	 *            The MVSFileResource that has the resource information from the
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
			// The listing request names the target member, PDS(member), rather than mvsRes. The
			// resulting DECoreException carries the listing text. Its status holds the original
			// message and CRRZF2018e under CRRZF6009e.
			String compilerListing = ClientUtilities.pullCompilerListing(
					mvsRes, ce.getSessionID(), targetPDS.getName() + "(" //$NON-NLS-1$
							+ targetMemberName + ")", monitor); //$NON-NLS-1$
			DETrace.trace(this, 3,
					"Compiler Listing:\n" + compilerListing); //$NON-NLS-1$

			IStatus[] detailStatus = new Status[2];
			detailStatus[0] = new Status(IStatus.ERROR,
					"com.ibm.ftt.dataeditor.client", 0, ce.getMessage(), null); //$NON-NLS-1$
			detailStatus[1] = new Status(IStatus.ERROR,
					"com.ibm.ftt.dataeditor.client", 0, Messages //$NON-NLS-1$
							.getString("CRRZF2018e"), null); //$NON-NLS-1$
			parentStatus = new MultiStatus("com.ibm.ftt.dataeditor.client", 0, //$NON-NLS-1$
					detailStatus, Messages.getString("CRRZF6009e"), null); //$NON-NLS-1$

			error = new DECoreException(parentStatus);

			((DECoreException) error).setCompilerListing(compilerListing);
		}

		else {
			// A null or empty detail gives a single Status. Otherwise the detail becomes the only
			// child of a MultiStatus.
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
		// Always throws. Unlike the abstract operation, this method neither cancels the monitor
		// nor closes the session; it only records quitNecessary.
		throw error;
	}
}
