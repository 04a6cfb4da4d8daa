package com.ibm.ftt.dataeditor.client;

/**
 * Constants of the data editor client.
 */
public class ClientConstants {

	/** The keys of the fmi.* data set properties that the host puts on a resource it opens. */
	public static final String[] RESOURCE_ITEMS = { "fmi.isKSDS", "fmi.keyLen", "fmi.allRecdsLoaded", "fmi.keyOffset", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"fmi.maxRECL", "fmi.minRECL", "fmi.numRec", "fmi.noAppend", "fmi.fixedLen", "fmi.noMove", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"fmi.noRecLenChange", "fmi.noUpdates", "fmi.insertDelete", "fmi.isQSAM", "fmi.isRRDS" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
}
