package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Operation to end and save an edit session.
 */
public class FMIEndSaveEditSessionOperation extends WorkspaceModifyOperation {
	/**
	 * The constant is never read by this class.
	 */
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$;

	private IMVSResource tgtResource;

	private String templateName;

	/**
	 * Creates the FMIEndSaveEditSession operation.
	 * 
	 * @param rsc
	 *            the target resource
	 * @param datasetName
	 *            not used
	 * @param templateName
	 *            the template name
	 */
	public FMIEndSaveEditSessionOperation(IMVSResource rsc, String datasetName,
			String templateName) {
		// Only the resource and template name are kept. No session ID is stored here.
		this.tgtResource = rsc;
		this.templateName = templateName;
	}

	/**
	 * Sends the end-and-save request for the resource's session.
	 * 
	 * @param monitor
	 *            the progress monitor
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException,
			InvocationTargetException, InterruptedException {
		try {
			ClientUtilities.sendCloseSaveEditorSessionRequest(monitor, tgtResource, templateName);
		} catch (RemoteFileException e) {
			throw new InvocationTargetException(e, e.getMessage());
		}
	}
}
