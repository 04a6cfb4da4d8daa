/*
 * Asks the host to check a selection expression against a template in one checked command. The
 * constructor captures the expression, its length and the host code page. execute sends these,
 * together with the template path, the temp file path and the segment type, as six string
 * arguments.
 */
package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.dataeditor.client.ClientException;
import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.RSEClientWrapper;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class FMIValidateCriteriaOperation extends WorkspaceModifyOperation {

	public static final String COPY_RIGHT = 
		"  Licensed Materials - Property of ExampleCo, 5724-T07," +
		" Copyright ExampleCo 2007, 2010 All rights reserved." +
		"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" +
		" Schedule Contract with ExampleCo."; //$NON-NLS-1$

	private IMVSResource template;
	private String tempFilePath;
	private int segmentType;
	@SuppressWarnings("unused")
	private int symbolNumber;
	private int expressionLength; 
	private String expression;
	private String hostCp;

		public FMIValidateCriteriaOperation(IMVSResource template,
				String segTempFilePath, 
				int segType, 
				int symbolNumber01Level, 
				String expression)
		{
			  this.template = template;
			  this.tempFilePath = segTempFilePath;
			  this.segmentType =  segType;
			  this.symbolNumber = symbolNumber01Level;
			  // The length is the count of Java chars and is sent as text, for example "5" for "A
			  // = 1". A null expression fails here with a NullPointerException.
			  this.expressionLength = expression.length();
			  this.expression = expression;
			  // The code page is read once here, so execute sends the value the template had at
			  // construction.
			  this.hostCp = template.getHostCp();

		}

	/**
	 * The host checks the expression and writes the segment, in the host code page, to the segment
	 * temp file.
	 */
	public void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		   
		DataElement[] args = new DataElement[6];
		args[0] = RSEClientWrapper.argument(template, ClientUtilities.getFullyQualifiedRemotePath(template));
		args[1] = RSEClientWrapper.argument(template, tempFilePath, false);
		args[2] = RSEClientWrapper.argument(template, Integer.toString(segmentType));
		args[3] = RSEClientWrapper.argument(template, Integer.toString(expressionLength));
		args[4] = RSEClientWrapper.argument(template, expression);
		args[5] = RSEClientWrapper.argument(template, hostCp);
		try {
			// This request passes 20 where the record commands pass 200. Client and remote errors
			// come back wrapped in an InvocationTargetException.
			RSEClientWrapper.checkedCommand(template, "C_FMI_VALIDATE_CRITERIA", args, 20, monitor); //$NON-NLS-1$
		} catch (ClientException | RemoteFileException e) {
			throw new InvocationTargetException(e, e.getMessage());
		}
	
	}
	
}
