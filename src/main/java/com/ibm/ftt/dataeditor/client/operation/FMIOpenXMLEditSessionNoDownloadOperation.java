/*
 * Opens a host edit or browse session for a data set through dstore commands and, when asked,
 * downloads the template and a window of records into the data set's local file. execute calls
 * getFileXML with only the open step enabled (pullRecords is false), so no records are fetched
 * there. getFileXML keeps the ID returned by the open command in sessionID. throwError reads that
 * same field to pull a compiler listing and to close the host session, so it has a real ID only
 * after getFileXML has run the open step. A ClientException becomes a CoreException carrying a
 * status tree, while a RemoteFileException is wrapped in an InvocationTargetException.
 */
package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.ftt.dataeditor.client.ClientException;
import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.DETrace;
import com.ibm.ftt.dataeditor.client.EditSessionProperties;
import com.ibm.ftt.dataeditor.client.Messages;
import com.ibm.ftt.dataeditor.client.RSEClientWrapper;
import com.ibm.ftt.dataeditor.client.resources.zos.filesystem.impl.DataSetImpl;
import com.ibm.ftt.resources.zos.PBSystemIFileProperties;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.dstore.core.model.DataStore;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Workspace operation that opens an XML edit session without downloading records. getFileXML
 * stores the session ID that throwError and getSessionID use.
 */
public class FMIOpenXMLEditSessionNoDownloadOperation extends WorkspaceModifyOperation {

	private IMVSResource dataset;
	private String templateName;
	ZOSResource zosRes;
	/**
	 * Set from the open command's XML results in getFileXML and null until then. It is sent as the
	 * session argument of the later template and record commands and of the close request in
	 * throwError.
	 */
	private String sessionID;

	/**
	 * Only keeps the arguments; nothing is sent to the host until run calls execute.
	 */
	public FMIOpenXMLEditSessionNoDownloadOperation(ZOSResource zosRes, IMVSResource mvsRes, String templateName) {
		this.zosRes = zosRes;
		this.dataset = mvsRes;
		this.templateName = templateName;
	}

	/**
	 * The arguments after templateName are: position 0, no record download, not read-only, open an
	 * edit session, and no request type.
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		try {
			getFileXML(zosRes, dataset, monitor, templateName, 0, false, false, true, null);
		} catch (ClientException e) {
			throwError(e, dataset, monitor);
		} catch (RemoteFileException e) {
			throw new InvocationTargetException(e, e.getMessage());
		}
	}

	/**
	 * Builds the status shown by the progress dialog from the exception and always ends by
	 * throwing a CoreException. It also cancels the monitor and, when the exception reported more
	 * detail, asks the host to close the session.
	 */
	protected void throwError(ClientException ce, IMVSResource mvsRes, IProgressMonitor monitor) throws CoreException {
		// Throw an inner core exception for the
		// progress dialog.
		DETrace.trace(this, 3, "throwError ENTRY.");
		IStatus[] detailStatus = null;
		IStatus parentStatus = null;
		// Captured before the FMN4046I branch below clears the flag, so a session whose detail was
		// extended with a compiler listing is still closed further down.
		boolean editOpen = ce.moreDetailAvailable();
		// For message FMN4046I, the compiler listing for this session is appended to the detail
		// text after a blank line.
		if (ce.moreDetailAvailable() && ce.getMessage().contains("FMN4046I")) {
			ce.setDetail(ce.getDetail() + "\n\n" + ClientUtilities.pullCompilerListing(mvsRes, sessionID, null, monitor));
			ce.setMoreDetailAvailable(false);
		}

		String messageString = Messages.getString("CRRZF2000i");

		// if the exception has more detail available use it.
		if (ce.getDetail() != null && !ce.getDetail().equals("")) {
			// wrap it with inner status(Status)
			detailStatus = new IStatus[1];
			// A child status is made only for non-empty detail, and it carries the exception so
			// the dialog can show both levels.
			detailStatus[0] = new Status(Status.ERROR, // Error severity so that
														// multi level statuses
														// are displayed.
					messageString, 0, ce.getDetail(), ce);
		}

		// If detailStatus is not null then create a multistatus to throw up.
		// IStatus.ERROR passed as the code so that a red 'x' is used in the
		// dialog.
		if (detailStatus == null) {
			// Without detail, a plain Status with the exception's message is used and no exception
			// is attached to it.
			parentStatus = new Status(Status.ERROR, // Error severity so that
													// multi level statuses
													// are displayed.
					messageString, 0, ce.getMessage(), null);
		} else {
			parentStatus = new MultiStatus(messageString, // plugin id
					0, // status code
					detailStatus, // children status
					ce.getMessage(), // message
					ce); // the thrown exception if any
		}

		// The caller's monitor is marked cancelled before any host cleanup is attempted.
		monitor.setCanceled(true);
		if (editOpen) {
			// Send a close request to FMI
			try {
				// A fresh NullProgressMonitor is used because the caller's monitor has just been
				// cancelled. A failed close is only logged, so the original error still reaches
				// the caller.
				ClientUtilities.sendCloseQuitEditorSessionRequest(new NullProgressMonitor(), mvsRes, sessionID, null);
			} catch (Exception e) {
				LogUtil.log(new Status(Status.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2004e"), e));
			}
		}
		// The final status is logged as well as thrown, so it is recorded even if the caller does
		// not show the exception.
		LogUtil.log(new Status(Status.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2005e", new Object[] { parentStatus })));
		// Throw exception
		DETrace.trace(this, 3, "throwError EXIT.");
		throw new CoreException(parentStatus);
	}

	public String getSessionID() {
		return sessionID;
	}

	/**
	 * Runs up to two host steps on the same data set, each of which can be skipped: the open
	 * (editSession) and the download of template and records (pullRecords). It returns the data
	 * set's local file, and only the download step changes that file's contents. The monitor's
	 * worked is called with 60, 75 and 100 during the download.
	 */
	public IFile getFileXML(ZOSResource zosRes, IMVSResource dataset, IProgressMonitor monitor, String templateName, int position, boolean pullRecords, boolean readOnly, Boolean editSession,
			String requestType) throws InterruptedException, RemoteFileException, ClientException {
		DETrace.trace(DataSetImpl.class, 3, "getFile ENTRY.");

		// This local path is used both as the record file location and, through
		// getLocalTemplateName, to derive the local template name.
		String workstationPath = ClientUtilities.getLocalPath(dataset);

		FFSResponse ffsResponse = null;
		IFile file = dataset.getLocalResource();
		DataElement deObj = RSEClientWrapper.getObjectForMinerVersion(dataset).getDataElement();
		DataStore dataStore = deObj.getDataStore();
		// The shared DataStore's attribute 7 is saved here so the download step can put it back
		// after it was pointed at this file's folder.
		String oldLocalPath = dataStore.getAttribute(7);
		// Now call the connector to open the dataset in an edit session

		// Step 1: Open the edit session.

		if (editSession) {
			// For read-only sessions the browse command replaces the edit command, with its own
			// progress message key.
			String openCommand = "C_FMI_OPEN_EDIT_XML_SESSION_22_DSE";
			String commandDescription = "CRRZF0002i";
			if (readOnly) {
				openCommand = "C_FMI_OPEN_BROWSE_XML_SESSION_21_DSB";
				commandDescription = "CRRZF0003i";
			}
			String parentPath = file.getParent().getLocation().makeAbsolute().toOSString();
			// Attribute 7 is set to the folder of the local file before the open command is sent.
			dataStore.setAttribute(7, parentPath);
			// The eighth argument, the session ID, is null because no session exists yet.
			DataElement[] args = new DataElement[8];
			args[0] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteDataset(dataset));
			args[1] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteMember(dataset));
			args[2] = RSEClientWrapper.argument(dataset, workstationPath, false);
			args[3] = RSEClientWrapper.argument(dataset, templateName);
			args[4] = RSEClientWrapper.argument(dataset, ClientUtilities.getLocalTemplateName(workstationPath), false);
			args[5] = RSEClientWrapper.argument(dataset, Boolean.toString(ClientUtilities.getRunFMInDebug()));
			args[6] = RSEClientWrapper.argument(dataset, ((String) ClientUtilities.getEditorPreferences(ClientUtilities.PREF_COMPILER_LANG)));
			args[7] = RSEClientWrapper.argument(dataset, null);

			DETrace.trace(DataSetImpl.class, 1, "Command = " + openCommand);
			DETrace.trace(DataSetImpl.class, 3, "Remote Dataset = " + args[0]);
			DETrace.trace(DataSetImpl.class, 3, "Remote Member = " + args[1]);
			DETrace.trace(DataSetImpl.class, 3, "Workstation path = " + args[2]);
			DETrace.trace(DataSetImpl.class, 3, "Template Name= " + args[3]);
			DETrace.trace(DataSetImpl.class, 3, "Local Template = " + args[4]);
			DETrace.trace(DataSetImpl.class, 3, "Compiler language = " + args[6]);
			DETrace.trace(DataSetImpl.class, 3, "Session ID = " + args[7]);
			monitor.setTaskName(Messages.getString(commandDescription));
			DETrace.trace(DataSetImpl.class, 1, "Command = " + openCommand);
			// The XML results are stored as the session ID before the success check, so sessionID
			// holds whatever the host returned even when the open failed.
			ffsResponse = RSEClientWrapper.command(dataset, openCommand, args, 60, true, monitor);
			sessionID = ffsResponse.getResultsForXML();

			if (!ffsResponse.isSuccess()) {
				LogUtil.log(new Status(Status.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[] { openCommand })));
				ClientUtilities.wrapFFSError(ffsResponse);
			}
			deObj.setUpdated(true);
		}

		// Step 2: Read the first batch of records.
		DETrace.trace(DataSetImpl.class, 1, "Pull XML records?..." + pullRecords);
		if (pullRecords) {
			// Template commands are only sent when a template name is given.
			if (templateName != null && !templateName.equals("")) {
				DataElement[] templateArgs = new DataElement[6];
				templateArgs[0] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteDataset(dataset));
				templateArgs[1] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteMember(dataset));
				templateArgs[2] = RSEClientWrapper.argument(dataset, templateName);
				templateArgs[3] = RSEClientWrapper.argument(dataset, ClientUtilities.getLocalTemplateName(workstationPath), false);
				templateArgs[4] = RSEClientWrapper.argument(dataset, requestType);
				// This carries the session ID from step 1, or the value sessionID already held
				// when editSession is false.
				templateArgs[5] = RSEClientWrapper.argument(dataset, sessionID);

				DETrace.trace(DataSetImpl.class, 1, "Sending Command = C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34");
				DETrace.trace(DataSetImpl.class, 2, "Data Element 1-RemoteDataset = " + ClientUtilities.getRemoteDataset(dataset));
				DETrace.trace(DataSetImpl.class, 2, "Data Element 2-templateName = " + templateName);
				DETrace.trace(DataSetImpl.class, 2, "Data Element 3-local Path = " + ClientUtilities.getLocalTemplateName(workstationPath));
				DETrace.trace(DataSetImpl.class, 2, "Data Element 4-Request Type = " + requestType);
				DETrace.trace(DataSetImpl.class, 2, "Data Element 5-SessionID = " + sessionID);
				monitor.setTaskName(Messages.getString("CRRZF2001i")); // $NON-NLS-1$
				DETrace.trace(DataSetImpl.class, 1, "Command = C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34");
				ffsResponse = RSEClientWrapper.command(dataset, "C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34", templateArgs, 20, true, monitor);
				DETrace.trace(DataSetImpl.class, 1, "Verifying response.....");
				// On failure, the local files are removed and the host session is closed before
				// the error response is handed to wrapFFSError.
				if (!ffsResponse.isSuccess()) {
					ClientUtilities.cleanUpLocalFiles(workstationPath);
					ClientUtilities.sendCloseQuitEditorSessionRequest(null, dataset, sessionID, templateName);
					LogUtil.log(new Status(Status.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e",
							new Object[] { "C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34" })));
					ClientUtilities.wrapFFSError(ffsResponse);
				}
				DETrace.trace(DataSetImpl.class, 1, "Response successfull.....");
				monitor.worked(60);
			}
			DETrace.trace(DataSetImpl.class, 1, "Getting Records .....");
			EditSessionProperties sessProps = ClientUtilities.getDatasetProperties(zosRes, dataset);
			int numDatasetRecords = ClientUtilities.getNumRecords(dataset);
			// A configured record count of zero or less falls back to the window size.
			int numRecordsRequest = sessProps.getNumRecords() <= 0 ? ClientUtilities.getWindowSize() : sessProps.getNumRecords();
			// if startkey is set, call locaterecord
			if (sessProps.getStartKey() != null) {
				ClientUtilities.locateRecord(zosRes, templateName, sessionID, sessProps.getStartKey());
				// The end-of-data check below never changes this value, because it is negative.
				position = -44;// marks a position set by locating the start key
			} else {
				// A configured start position of -1 keeps the caller's position. Any other value
				// is 1-based, so 10 becomes 9.
				position = sessProps.getStartPosition() == -1 ? position : sessProps.getStartPosition() - 1;// convert to 0 based
			}

			// if requested position is beyond the number of records in the
			// dataset then go to end
			if (numDatasetRecords > 0 && position >= numDatasetRecords)
			{
				// Example: with 500 records, a window of 100 and position 600, the position
				// becomes 400, the last full window. With 50 records and a window of 100, it
				// becomes 0. A record count of 0 or less skips this clamp.
				if (numDatasetRecords > numRecordsRequest)
					position = numDatasetRecords - numRecordsRequest;
				else
					position = 0;
			}
			// now get the records
			DataElement[] dArgs = new DataElement[8];
			dArgs[0] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteDataset(dataset));
			dArgs[1] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteMember(dataset));
			dArgs[2] = RSEClientWrapper.argument(dataset, workstationPath, false);
			dArgs[3] = RSEClientWrapper.argument(dataset, templateName);
			dArgs[4] = RSEClientWrapper.argument(dataset, ClientUtilities.getLocalTemplateName(workstationPath), false);
			// The record count and the position are sent to the host as decimal strings.
			dArgs[5] = RSEClientWrapper.argument(dataset, new String("" + numRecordsRequest));
			dArgs[6] = RSEClientWrapper.argument(dataset, new String("" + position));
			dArgs[7] = RSEClientWrapper.argument(dataset, sessionID);
			monitor.worked(75);
			monitor.setTaskName(Messages.getString("CRRZF0004i")); //$NON-NLS-1$
			DETrace.trace(DataSetImpl.class, 1, "Command = C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX");
			DETrace.trace(DataSetImpl.class, 2, "Args = " + dArgs[0] + "/n" + dArgs[1] + "/n" + dArgs[2] + "/n" + dArgs[3] + "/n" + dArgs[4] + "/n"
					+ dArgs[5] + "/n" + dArgs[6] + "/n" + dArgs[7] + "/n");
			// send the command
			ffsResponse = RSEClientWrapper.command(dataset, "C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX", dArgs, 1000, true, monitor);

			// Unlike a template failure, a record failure also cancels the monitor before the
			// local files are removed and the session is closed.
			if (!ffsResponse.isSuccess()) {
				monitor.setCanceled(true);
				LogUtil.log(new Status(Status.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e",
						new Object[] { "C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX" })));
				ClientUtilities.cleanUpLocalFiles(workstationPath);
				ClientUtilities.sendCloseQuitEditorSessionRequest(null, dataset, sessionID, templateName);
				ClientUtilities.wrapFFSError(ffsResponse);
			}
			monitor.worked(100);
			// Restores the attribute 7 value saved at entry, after the records have been written
			// to the local folder.
			dataStore.setAttribute(7, oldLocalPath);

			// link the local file properties to this dataset
			new PBSystemIFileProperties(file);

			try {
				// Refreshes the whole project so the workspace sees the files the host wrote. A
				// failure here does not fail the open.
				file.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
			} catch (CoreException e) {
				// refresh failures are ignored
			}
		}
		// done is called whether or not either step ran, so the monitor is finished on every
		// normal return.
		monitor.done();
		DETrace.trace(DataSetImpl.class, 3, "getFile EXIT.");
		return file;
	}
}
