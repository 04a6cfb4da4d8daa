/*
 * Fixes the session type of the shared template XML edit-session operation to GETREC for one
 * resource, leaving all further behaviour to AbstractFMIOpenTemplateXMLEditSessionOperation.
 */
package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

public class FMIOpenTemplateXMLEditSessionGetRecOperation extends
		AbstractFMIOpenTemplateXMLEditSessionOperation {
	
    public final static String COPY_RIGHT = "  " + //$NON-NLS-1$
    "Licensed Materials - Property of IBM, 5724-T07,"+ //$NON-NLS-1$
	  " Copyright IBM Corp. 2007, 2010 All rights reserved." + //$NON-NLS-1$
	  "  US Government Users Restricted Rights -"+ //$NON-NLS-1$
	  " Use, duplication or disclosure restricted by"+ //$NON-NLS-1$
	  " GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    
	public FMIOpenTemplateXMLEditSessionGetRecOperation(IMVSResource rsc) {
		// The type is fixed here, so callers pick this mode by choosing this class rather than
		// passing a type.
		super(rsc, OpenTemplateEditSessionType.GETREC);
	}
	
}
