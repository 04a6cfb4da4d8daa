/*
 * Runs two host steps in order inside one workspace operation. First, a nested
 * FMIUpdate_PUTREC_17_Operation uploads the changed records with request type PUTREC. Then the
 * close-save request ends the session, using the template name looked up for the resource. The
 * nested operation runs with the same monitor, so if it throws, the close-save request is never
 * sent.
 */
package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.DETrace;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Save operation for changed records: puts them into the session, then ends it with save. The
 * caller's byte array is stored as given, not copied.
 */
public class FMISave_PUTREC_17_END_12_Operation extends WorkspaceModifyOperation {
    public static final String COPY_RIGHT =
        "  Licensed Materials - Property of Example Vendor Corp. " +
         "All rights reserved."; //$NON-NLS-1$

	private byte[] changedRecords;
    private ZOSResource resource;

    public FMISave_PUTREC_17_END_12_Operation(ZOSResource resource, byte[] changedRecords)
    {
       this.resource = resource;
       this.changedRecords = changedRecords;
       DETrace.trace(this,3,"FMISave_PUTREC_17_END_12_Operation ENTRY.");
    }

    protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
        // Any exception from the nested run propagates directly, because only the close-save call
        // below is inside the try.
        new FMIUpdate_PUTREC_17_Operation(resource.getMvsResource(), null, changedRecords, "PUTREC").run(monitor); //$NON-NLS-1$
        try {
            // A RemoteFileException from the close-save request is wrapped in an
            // InvocationTargetException with its message kept.
            ClientUtilities.sendCloseSaveEditorSessionRequest(monitor, resource.getMvsResource(), ClientUtilities.getTemplateName(resource));
        } catch (RemoteFileException e) {
            throw new InvocationTargetException(e, e.getMessage());
        }
    }
}
