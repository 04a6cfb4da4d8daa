/*
 * Opens a read-only browse XML session by reusing the edit-session operation it extends. Its only
 * override passes true to the superclass's two-argument execute, and the constructor forwards its
 * arguments unchanged.
 */
package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.resources.zos.filesystem.IMVSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Operation for opening a new BROWSE XML session; a variant of FMIOpenEditXMLSessionOperation.
 */
public class FMIOpenBrowseXMLSessionOperation extends FMIOpenEditXMLSessionOperation
{
	public final static String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, " + //$NON-NLS-1$
                                            "Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government " + //$NON-NLS-1$
                                            "Users Restricted Rights - Use, duplication or disclosure restricted " + //$NON-NLS-1$
                                            "by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	/**
	 * Adds no fields of its own; all four values go straight to the superclass constructor.
	 */
	public FMIOpenBrowseXMLSessionOperation(ZOSResource zosRes, IMVSResource rsc, String templateName, String requestType) 
	{
		super(zosRes, rsc, templateName, requestType);
	}	
	
    /**
     * Implementation of WorkspaceModifyOperation: opens the session read-only.
     */
    @Override
    protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException 
    {
    	// Everything else, including any exceptions, comes from the inherited
    	// execute(IProgressMonitor, boolean).
    	execute(monitor, true);
    }
}
