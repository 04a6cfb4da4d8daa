package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Operation for validating a criteria expression against a template segment.
 */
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
			  // A null expression or template throws a NullPointerException here. The length
			  // counts Java UTF-16 chars, not bytes in hostCp; for example, "A=1" gives 3.
			  this.expressionLength = expression.length();
			  this.expression = expression;
			  // The host code page is read once here, so later changes to the template are not
			  // seen.
			  this.hostCp = template.getHostCp();

		}

	public void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		   
		throw new CoreException(new Status(IStatus.ERROR,
           "com.ibm.ftt.dataeditor.client", //$NON-NLS-1$
            "Need to be ported from FMI to zIDE.",
            null)
           );
	
	}
	
}
