package com.ibm.ftt.dataeditor.client;

import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.ftt.resources.zos.filesystem.IMVSObject;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.dstore.core.model.DataStore;
import org.eclipse.rse.services.files.RemoteFileException;

/**
 * Sends File Manager commands through the DataStore of a z/OS resource's host connection.
 */
public class RSEClientWrapper {

	/**
	 * @return the object whose element holds the host's properties of rsc for the connected miner
	 */
	public static IMVSObject getObjectForMinerVersion(IMVSObject rsc) {
		return rsc;
	}

	/** @return a positional argument holding a host value */
	public static DataElement argument(IMVSObject rsc, String value) {
		return argument(rsc, value, true);
	}

	/**
	 * @param hostValue - false for a workstation value such as a local path
	 * @return a positional argument holding value
	 */
	public static DataElement argument(IMVSObject rsc, String value, boolean hostValue) {
		DataStore dataStore = rsc.getDataElement().getDataStore();
		return dataStore.createObject(null, hostValue ? "argument" : "local.argument", value); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static FFSResponse command(IMVSObject rsc, String command, DataElement[] args, int timeout, IProgressMonitor monitor)
			throws InterruptedException, RemoteFileException {
		return command(rsc, command, args, timeout, true, monitor);
	}

	/**
	 * Sends the command on rsc and waits for its answer.
	 * @throws InterruptedException when the monitor is cancelled
	 * @throws RemoteFileException when the host is not connected
	 */
	public static FFSResponse command(IMVSObject rsc, String command, DataElement[] args, int timeout, boolean wait, IProgressMonitor monitor)
			throws InterruptedException, RemoteFileException {
		if (monitor != null && monitor.isCanceled())
			throw new InterruptedException(command);
		DataElement subject = rsc.getDataElement();
		DataElement status = subject.getDataStore().command(command, args, subject);
		if (status == null)
			throw new RemoteFileException(Messages.getString("CRRZF6002e", new Object[] { command })); //$NON-NLS-1$
		return new FFSResponse(status);
	}

	/**
	 * Sends the command on rsc; a failure is logged with CRRZF6002e and handed to
	 * ClientUtilities.wrapFFSError.
	 * @return the successful response
	 */
	public static FFSResponse checkedCommand(IMVSObject rsc, String command, DataElement[] args, int timeout, IProgressMonitor monitor)
			throws InterruptedException, RemoteFileException, ClientException {
		DETrace.trace(RSEClientWrapper.class, 1, "Command = " + command); //$NON-NLS-1$
		FFSResponse response = command(rsc, command, args, timeout, true, monitor);
		if (!response.isSuccess()) {
			LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[] { command }))); //$NON-NLS-1$ //$NON-NLS-2$
			ClientUtilities.wrapFFSError(response);
		}
		return response;
	}
}
