/*
 * Stand-in for the maker's host response, which no registry serves: reads the status element a
 * command came back with (see DataStore.Miner for its attributes).
 */
package com.ibm.ftt.rse.mvs.util;

import org.eclipse.dstore.core.model.DataElement;

public class FFSResponse {

	private final DataElement status;

	public FFSResponse(DataElement status) {
		this.status = status;
	}

	public boolean isSuccess() {
		return "done".equals(status.getAttribute(3)); //$NON-NLS-1$
	}

	public int getReason() {
		String reason = status.getAttribute(1);
		return reason == null ? 0 : Integer.parseInt(reason);
	}

	public String getMessage() {
		return status.getAttribute(2);
	}

	/** @return the message with its reason code */
	public String getMessageString() {
		return getMessage() + " (" + getReason() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getResultsForXML() {
		return status.getAttribute(4);
	}

	public DataElement getStatus() {
		return status;
	}
}
