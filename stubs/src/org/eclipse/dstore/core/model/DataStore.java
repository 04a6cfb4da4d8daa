/*
 * Stand-in for RSE dstore's DataStore, which no registry serves: keeps the connection's string
 * attributes, makes elements, and hands each command to the host side (a Miner) in-process.
 */
package org.eclipse.dstore.core.model;

public class DataStore {

	/** The host side of the connection. */
	public interface Miner {
		/**
		 * Carries out a command on the subject. The answer goes into status: attribute 3 "done" or
		 * "failed", 1 the reason code, 2 the message, 4 the results; nested elements for items.
		 */
		void handleCommand(String command, DataElement[] args, DataElement subject, DataElement status);
	}

	private final Miner miner;
	private final String[] attributes = new String[16];

	public DataStore(Miner miner) {
		this.miner = miner;
	}

	public String getAttribute(int index) {
		return attributes[index];
	}

	public void setAttribute(int index, String value) {
		attributes[index] = value;
	}

	public DataElement createObject(DataElement parent, String type, String name) {
		DataElement element = new DataElement(this, type, name);
		if (parent != null)
			parent.getNestedData().add(element);
		return element;
	}

	/** @return the status element of the command, or null when no host is connected */
	public DataElement command(String command, DataElement[] args, DataElement subject) {
		if (miner == null)
			return null;
		DataElement status = createObject(null, "status", null); //$NON-NLS-1$
		miner.handleCommand(command, args, subject, status);
		return status;
	}
}
