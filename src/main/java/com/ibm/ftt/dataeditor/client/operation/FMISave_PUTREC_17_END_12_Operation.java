package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.dataeditor.client.DETrace;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Save operation for changed records. The caller's byte array is stored as given, not copied.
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
       // The ENTRY trace is written when the operation is constructed, not when it runs.
       DETrace.trace(this,3,"FMISave_PUTREC_17_END_12_Operation ENTRY.");
    }

    /**
     * Always throws. Callers of run receive this status inside an InvocationTargetException.
     */
    protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
        throw new CoreException(new Status(Status.ERROR, "com.ibm.ftt.dataeditor.client", "Need to be ported from FMI to zIDE.", null));
    }
}
