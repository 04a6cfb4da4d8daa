package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.dataeditor.client.SearchResult;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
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
	 * Not yet supported; always throws a CoreException.
	 * 
	 * @param monitor
	 *            the progress monitor
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException,
			InvocationTargetException, InterruptedException {

		// TODO: Need to be ported from FMI to zIDE.
		throw new CoreException(new Status(IStatus.ERROR,
				"com.ibm.ftt.dataeditor.client", //$NON-NLS-1$
				"Need to be ported from FMI to zIDE.", null)); //$NON-NLS-1$
	}


	/**
	 * Returns null unless a search has stored a result.
	 */
	public SearchResult getSearchResult() {
		return this.searchResult;
	}

}
