/*
 * Fixes the session type of the shared template XML edit-session operation to NO_DOWNLOAD for one
 * resource.
 */
package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.resources.zos.filesystem.IMVSResource;

public class FMIOpenTemplateXMLEditSessionNoDownloadOperation extends
		AbstractFMIOpenTemplateXMLEditSessionOperation {

	public FMIOpenTemplateXMLEditSessionNoDownloadOperation(IMVSResource mvsRes) {
		super(mvsRes,OpenTemplateEditSessionType.NO_DOWNLOAD);
	}

}
