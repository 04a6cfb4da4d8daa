package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.dataeditor.client.ClientException;
import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.RSEClientWrapper;
import com.ibm.ftt.dataeditor.client.SearchResult;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.dstore.extra.IDataElement;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Searches an edit session for searchString, forward or backward. run() wraps a CoreException from
 * execute in an InvocationTargetException.
 */
public class FMIFindOperation extends WorkspaceModifyOperation {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$;

	private ZOSResource resource;

	private String templateName;

	private SearchResult searchResult;

	private int numRecords;

	private String searchString;

	private String sessionID;

	private boolean forward;

	/**
	 * Creates a find operation for an edit session.
	 * 
	 * @param editObject
	 *            the resource to operate on
	 * @param sessionID
	 *            the edit session ID
	 * @param searchString
	 *            the string to search for
	 * @param forward
	 *            whether to search forward
	 */
	public FMIFindOperation(ZOSResource editObject, String sessionID,
			String searchString, boolean forward) {
		resource = editObject;
		this.searchString = searchString;
		this.forward = forward;

		// The constructor leaves templateName, numRecords and searchResult unset.
		this.sessionID = sessionID;
	}

	/**
	 * Sends a FIND of the search string, NEXT or PREV, on the resource's session and keeps where
	 * the host found it.
	 * 
	 * @param monitor
	 *            the progress monitor
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException,
			InvocationTargetException, InterruptedException {

		IMVSResource dataset = resource.getMvsResource();
		templateName = ClientUtilities.getTemplateName(resource);
		DataElement[] dArgs = new DataElement[5];
		dArgs[0] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteDataset(dataset));
		dArgs[1] = RSEClientWrapper.argument(dataset, templateName);
		dArgs[2] = RSEClientWrapper.argument(dataset, "FIND '" + searchString + "' " + (forward ? "NEXT" : "PREV")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		dArgs[3] = RSEClientWrapper.argument(dataset, Boolean.toString(ClientUtilities.getRunFMInDebug()));
		if (ClientUtilities.isRSEVersionRange76_761(dataset)) {
			sessionID = "1"; //$NON-NLS-1$
		}
		dArgs[4] = RSEClientWrapper.argument(dataset, sessionID);
		try {
			FFSResponse response = RSEClientWrapper.checkedCommand(dataset, "C_FMI_CHANGE_27_FIND", dArgs, 20, monitor); //$NON-NLS-1$
			int record = 0;
			int column = 0;
			for (IDataElement de : response.getStatus().getNestedData()) {
				if (ClientUtilities.getAttributeType(de).equals("fmi.found.record")) //$NON-NLS-1$
					record = Integer.parseInt(ClientUtilities.getAttributeValue(de));
				else if (ClientUtilities.getAttributeType(de).equals("fmi.found.column")) //$NON-NLS-1$
					column = Integer.parseInt(ClientUtilities.getAttributeValue(de));
			}
			searchResult = new SearchResult(searchString, record, column);
		} catch (ClientException | RemoteFileException e) {
			throw new InvocationTargetException(e, e.getMessage());
		}
	}


	/**
	 * Returns null unless a search has stored a result.
	 */
	public SearchResult getSearchResult() {
		return this.searchResult;
	}

}
