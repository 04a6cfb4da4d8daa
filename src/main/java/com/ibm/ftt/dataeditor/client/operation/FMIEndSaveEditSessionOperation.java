package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Operation to end and save an edit session; not yet supported.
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
}
