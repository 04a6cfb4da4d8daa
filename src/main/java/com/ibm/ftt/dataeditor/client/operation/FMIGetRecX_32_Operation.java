package com.ibm.ftt.dataeditor.client.operation;

import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.ftt.dataeditor.client.ClientException;
import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.DETrace;
import com.ibm.ftt.dataeditor.client.EditSessionProperties;
import com.ibm.ftt.dataeditor.client.Messages;
import com.ibm.ftt.dataeditor.client.RSEClientWrapper;
import com.ibm.ftt.dataeditor.client.resources.zos.filesystem.impl.DataSetImpl;
import com.ibm.ftt.resources.zos.PBSystemIFileProperties;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;
import com.ibm.ftt.resources.zos.zosphysical.IZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.dstore.core.model.DataStore;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * This operation handles issuing the GETRECX methods to the mainframe via FFS.
 */
public class FMIGetRecX_32_Operation extends WorkspaceModifyOperation
{
	public final static String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, " + //$NON-NLS-1$
	                                        "Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government " + //$NON-NLS-1$
	                                        "Users Restricted Rights - Use, duplication or disclosure restricted " + //$NON-NLS-1$
	                                        "by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
    /**
     * The remote resource being edited.
     */
    protected IMVSResource tgtResource;

    /**
     * The name of the FMI template
     */
    protected String templateName;
    
    /**
     * The type of request being made -- browse or edit.
     */
    protected String requestType;
    
    /**
     * The z/OS resource.
     */
	protected IZOSResource zosRes;

	/**
	 * The session ID
	 */
	private String sessionID;

    /**
     * Workspace file
     */
    protected IFile file;
    
    /** 
     * Creates a new GETRECX operation for a remote resource.
     * 
     * @param rsc - The remote resource
     */
    public FMIGetRecX_32_Operation(IMVSResource rsc, String templateName, String requestType)
    {
        super();
        this.tgtResource = rsc;
        this.templateName = templateName;
        this.requestType = requestType;
        this.file = null;

		DETrace.trace(this, 3, "templateName: " + templateName); //$NON-NLS-1$
		DETrace.trace(this, 3, "requestType: " + requestType); //$NON-NLS-1$
    }
    
  
    /**
     * Creates a new GETRECX operation for a remote resource within an existing session.
     * 
     * @param rsc - The remote resource
     */
    public FMIGetRecX_32_Operation(IZOSResource zosRes, IMVSResource rsc, String templateName, String sessionID, String requestType)
    {

	    super();

    	this.zosRes = zosRes;
    	
        this.tgtResource = rsc;
        this.templateName = templateName;
        this.requestType = requestType;
        this.file = null;
        this.sessionID = sessionID; 

		DETrace.trace(this, 3, "templateName: " + templateName); //$NON-NLS-1$
		DETrace.trace(this, 3, "requestType: " + requestType); //$NON-NLS-1$
    }    

    /**
     * returns the local file, if not empty.
     * @return IFile
     */
    public IFile getFile()
    {
        return file;
    }
    
    /**
     * Exceptions are swallowed so that closing the session on an error path never replaces the
     * error that is being reported.
     */
    protected void closeQuitEditSession()
    {
        DETrace.trace(this, 3, "closeQuitEditSession ENTRY/EXIT."); //$NON-NLS-1$
        
        try
        {
            ClientUtilities.sendCloseQuitEditorSessionRequest(new NullProgressMonitor(), tgtResource, sessionID, templateName);
        }
        catch (Exception e) {}
    }
    
    /**
     * Turns a ClientException into a CoreException and always throws it. Before throwing, it
     * cancels the monitor, closes the edit session if one is open, and logs the status.
     */
    protected void throwError(ClientException ce, IProgressMonitor monitor) throws CoreException
    {
        DETrace.trace(this, 3, "throwError ENTRY."); //$NON-NLS-1$
        
        IStatus[] detailStatus = null;
        IStatus parentStatus = null;
        // This is read before the listing step below clears the flag, so the session is still
        // closed even after the detail has been replaced by the compiler listing.
        boolean editOpen = ce.moreDetailAvailable();
        
        // For an FMNBE046 message, the compiler listing is fetched from the host and becomes the
        // detail text. The flag is then cleared so the listing is not fetched again.
        if (ce.moreDetailAvailable() && (ce.getMessage().contains("FMNBE046")))
        {
        	// Pull the compiler listing as the error detail.
            ce.setDetail(ClientUtilities.pullCompilerListing(tgtResource, sessionID, templateName, monitor));
            ce.setMoreDetailAvailable(false);
        }
        
        // A null or empty detail gives a plain error Status. Any other text becomes a child Status
        // under a MultiStatus, so it shows as expandable detail.
        if ((ce.getDetail() != null) && !(ce.getDetail().equals("")))
        {
            detailStatus = new Status[1];
            detailStatus[0] = new Status(IStatus.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0, //$NON-NLS-1$
                                  ce.getDetail(), ce);
        }
        
        parentStatus = (detailStatus == null) ? 
                new Status(IStatus.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0, ce.getMessage(), null) : //$NON-NLS-1$
                new MultiStatus(Messages.getString("FMIClientUtilities.EditorName"), //$NON-NLS-1$
                                0, 
                                detailStatus, 
                                ce.getMessage(), 
                                ce); 
        // The monitor is cancelled before the session close and the log call, so callers see the
        // cancellation even though the exception comes last.
        monitor.setCanceled(true);
        
        if (editOpen)
        {
            closeQuitEditSession();
        }
        
        LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2005e", new Object[] {parentStatus}))); //$NON-NLS-1$ //$NON-NLS-2$
        DETrace.trace(this, 3, "throwError EXIT."); //$NON-NLS-1$
        
        throw new CoreException(parentStatus);
    }


    /**
     * Implementation of WorkspaceModifyOperation: opens a session unless one was handed in, then
     * downloads the template and records and keeps the local file.
     */
    @Override
    protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException 
    {
        try
        {
            file = getFileXML((ZOSResource) zosRes, tgtResource, monitor, templateName, 0, true, false, sessionID == null, requestType);
        }
        catch (ClientException e)
        {
            throwError(e, monitor);
        }
        catch (RemoteFileException e)
        {
            throw new InvocationTargetException(e, e.getMessage());
        }
    }



    /**
	 * Get the file.
	 * 
	 * @param monitor
	 * @return IFile
	 * @throws InterruptedException
	 * @throws RemoteFileException
	 * @throws ClientException
	 */
	public IFile getFileXML(ZOSResource zosRes, IMVSResource dataset, IProgressMonitor monitor, String templateName, int position, boolean pullRecords, boolean readOnly, Boolean editSession, String requestType) throws InterruptedException, RemoteFileException, ClientException
	{
		DETrace.trace(DataSetImpl.class, 3, "getFile ENTRY."); //$NON-NLS-1$

		String workstationPath = ClientUtilities.getLocalPath(dataset);
		FFSResponse ffsResponse = null;
		IFile file = dataset.getLocalResource();
		
		DataElement dataElement = RSEClientWrapper.getObjectForMinerVersion(dataset).getDataElement();
		
		DataStore dataStore = dataElement.getDataStore();
		// Attribute 7 of the shared DataStore is saved here and restored after the records are
		// downloaded.
		String oldLocalPath = dataStore.getAttribute(7);	 	   											
	 			
		// editSession is a Boolean and is unboxed here, so it must not be null. Opening the
		// session comes first because its session ID is passed to both the template and record
		// commands.
		if (editSession)
		{
			String command = "C_FMI_OPEN_EDIT_XML_SESSION_22_DSE";
			String localCommand_descriptor = "CRRZF0002i";

			if (readOnly)
			{
				command = "C_FMI_OPEN_BROWSE_XML_SESSION_21_DSB";
				localCommand_descriptor = "CRRZF0003i";
			}
						
			// set the local parent directory on the data store
			String localPath = file.getParent().getLocation().makeAbsolute().toOSString();	    												
			dataStore.setAttribute(7, localPath); 
		 	   											
			DataElement[] args = new DataElement[8];
			args[0] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteDataset(dataset));		// Remote dataset name (null if member not part of a dataset)
			args[1] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteMember(dataset));	 	// Remote member (null if member not part of a dataset)
			args[2] = RSEClientWrapper.argument(dataset, workstationPath, false);							// Workstation path (temp location)
			args[3] = RSEClientWrapper.argument(dataset, templateName);										// Template name
			args[4] = RSEClientWrapper.argument(dataset, ClientUtilities.getLocalTemplateName(workstationPath), // Local templateName, 
												false);
			args[5] = RSEClientWrapper.argument(dataset, Boolean.toString(ClientUtilities.getRunFMInDebug()));	// FMI debug flag
			args[6] = RSEClientWrapper.argument(dataset, (String)ClientUtilities.getEditorPreferences(ClientUtilities.PREF_COMPILER_LANG)); // Compiler language
			args[7] = RSEClientWrapper.argument(dataset, null); // Session ID...not relevant when starting an edit session.
			
			DETrace.trace(DataSetImpl.class, 1, "Command = " + command);
			DETrace.trace(DataSetImpl.class, 3, "Remote Dataset = "+args[0]);
			DETrace.trace(DataSetImpl.class, 3, "Remote Member = "+args[1]);
			DETrace.trace(DataSetImpl.class, 3, "Workstation path = "+args[2]);
			DETrace.trace(DataSetImpl.class, 3, "Template Name= "+args[3]);
			DETrace.trace(DataSetImpl.class, 3, "Local Template = "+args[4]);
			DETrace.trace(DataSetImpl.class, 3, "Compiler language = "+args[6]);
			DETrace.trace(DataSetImpl.class, 3, "Session ID = "+args[7]);
			monitor.setTaskName(Messages.getString(localCommand_descriptor));
			DETrace.trace(DataSetImpl.class, 1, "Command = " + command);
			
			ffsResponse = RSEClientWrapper.command(dataset, command, args, 60, true, monitor); 
										
			// The session ID is stored in the field before the success check. Later commands and
			// closeQuitEditSession send whatever value is held here.
			sessionID = ffsResponse.getResultsForXML();
			if (!ffsResponse.isSuccess())
			{
				LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[] {command}))); //$NON-NLS-1$ //$NON-NLS-2$
				ClientUtilities.wrapFFSError(ffsResponse);
			}			
			dataElement.setUpdated(true);		
		}
		
		DETrace.trace(DataSetImpl.class, 1, "Pull XML records?..." + pullRecords); //$NON-NLS-1$
		
		if (pullRecords)
		{
			// Download the template first when one is given.
			if (!(templateName == null) && !(templateName.equals("")))
			{	
				DataElement[] templateArgs = new DataElement[6];
				
				templateArgs[0] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteDataset(dataset));    // Remote dataset name (null if member not part of a dataset)
				templateArgs[1] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteMember(dataset));	     // Remote member (null if member not part of a dataset)
				templateArgs[2] = RSEClientWrapper.argument(dataset, templateName);									// Template name
				templateArgs[3] = RSEClientWrapper.argument(dataset, ClientUtilities.getLocalTemplateName(workstationPath), false);     // Local template
				templateArgs[4] = RSEClientWrapper.argument(dataset, requestType);									// Request type
				templateArgs[5] = RSEClientWrapper.argument(dataset, sessionID);									// Session ID					 	 	

				DETrace.trace(DataSetImpl.class, 1, "Sending Command = C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34");
				DETrace.trace(DataSetImpl.class, 2, "Data Element 1-RemoteDataset = " + ClientUtilities.getRemoteDataset(dataset));
				DETrace.trace(DataSetImpl.class, 2, "Data Element 2-templateName = "+templateName);
		        DETrace.trace(DataSetImpl.class, 2, "Data Element 3-local Path = " + ClientUtilities.getLocalTemplateName(workstationPath));
				DETrace.trace(DataSetImpl.class, 2, "Data Element 4-Request Type = "+requestType);
				DETrace.trace(DataSetImpl.class, 2, "Data Element 5-SessionID = " + sessionID);
				
				monitor.setTaskName(Messages.getString("CRRZF2001i"));
				DETrace.trace(DataSetImpl.class, 1, "Command = C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34");
		
				ffsResponse = RSEClientWrapper.command(dataset, "C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34", templateArgs, 20, true, monitor); 

				DETrace.trace(DataSetImpl.class, 1, "Verifying response.....");

				// On failure, the local files are deleted and the remote session is closed before
				// the error is logged and wrapped.
				if (!ffsResponse.isSuccess())
				{
					ClientUtilities.cleanUpLocalFiles(workstationPath);
					ClientUtilities.sendCloseQuitEditorSessionRequest(null, dataset, sessionID, templateName);
					LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[] {"C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34"}))); //$NON-NLS-1$ //$NON-NLS-2$				
					ClientUtilities.wrapFFSError(ffsResponse);
				}
				
				DETrace.trace(DataSetImpl.class, 1, "Response successfull.....");
				monitor.worked(60);
			}			
			
			DETrace.trace(DataSetImpl.class, 1, "Getting Records .....");
			EditSessionProperties sessProps = ClientUtilities.getDatasetProperties(zosRes, dataset);
			
			int numDatasetRecords = ClientUtilities.getNumRecords(dataset);
			// A session record count of zero or less falls back to the window size, so at least
			// one page is always requested.
			int numRecordsRequest = sessProps.getNumRecords() <= 0 ?  ClientUtilities.getWindowSize()
																   : sessProps.getNumRecords();
			
			// A start key takes priority over a start position.
			if(sessProps.getStartKey() != null)
			{
				// Start key has been set, we want to start from this record instead of position 1.
				ClientUtilities.locateRecord(zosRes, templateName, sessionID, sessProps.getStartKey());
				// This value is negative, so the clamp below never changes it.
				position = -44;	// Position used after locating by key.
			}
			else
			{
				// -1 means no start position was set, so the caller's position is kept. Otherwise
				// the 1-based start becomes a 0-based skip count, e.g. start 10 means skip 9.
				position = sessProps.getStartPosition() == -1 ? position
										  	  				 	: sessProps.getStartPosition() - 1;
			}

			
			// Keep the start position inside the data set so that records come back.
			if ((numDatasetRecords > 0) && (position >= numDatasetRecords))
			{
				if (numDatasetRecords > numRecordsRequest)
				{
					position = numDatasetRecords - numRecordsRequest;
				}
				else
				{
					position = 0;
				}
			}			
									
			DataElement[] dArgs = new DataElement[8];
			
			dArgs[0] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteDataset(dataset));								// Remote dataset name (null if member not part of a dataset)
			dArgs[1] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteMember(dataset));	 								// Remote member (null if member not part of a dataset)
			dArgs[2] = RSEClientWrapper.argument(dataset, workstationPath, false);										// Workstation path (temp location)
			dArgs[3] = RSEClientWrapper.argument(dataset, templateName);																	// Template name
			dArgs[4] = RSEClientWrapper.argument(dataset, ClientUtilities.getLocalTemplateName(workstationPath), false);		// Local template name
			// Counts are sent as decimal text.
			dArgs[5] = RSEClientWrapper.argument(dataset, new String("" + numRecordsRequest));						// Number of records to pull
			dArgs[6] = RSEClientWrapper.argument(dataset, new String("" + position));											// position (# of records to skip)
			dArgs[7] = RSEClientWrapper.argument(dataset, sessionID);																// sessionID
		
			monitor.worked(75);
			monitor.setTaskName(Messages.getString("CRRZF0004i")); //$NON-NLS-1$
			DETrace.trace(DataSetImpl.class, 1, "Command = C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX");
			
			DETrace.trace(DataSetImpl.class, 2, "Args = "+dArgs[0]+"/n"+dArgs[1]+"/n"+dArgs[2]+"/n"+dArgs[3]+"/n"+dArgs[4]+"/n"+dArgs[5]+"/n"+dArgs[6]+"/n"+dArgs[7]+"/n");

			ffsResponse = RSEClientWrapper.command(dataset, "C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX", dArgs, 1000, true, monitor); 
			
			if (!ffsResponse.isSuccess()) 								
			{
				monitor.setCanceled(true);
				LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[] {"C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX"}))); //$NON-NLS-1$ //$NON-NLS-2$
				ClientUtilities.cleanUpLocalFiles(workstationPath);					
				ClientUtilities.sendCloseQuitEditorSessionRequest(null, dataset, sessionID, templateName);				
				ClientUtilities.wrapFFSError(ffsResponse);
			}
			
			monitor.worked(100);	
			
			// Set the local path back to how it was, after the download is complete.
	 	   dataStore.setAttribute(7, oldLocalPath); 
	   
	 	    // Initialize properties for the remote resource
	 	    new PBSystemIFileProperties(file);
	 	
	 	    // Now, refresh the project so that the file stored in workspace will show up 
	 	    try
	 	    {   
	 	        file.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
	 	    }
	 	    catch(CoreException e){}
		}
		
		// This is reached whether or not records were pulled. The returned file is the dataset's
		// local resource, not the file field.
		monitor.done();

		DETrace.trace(DataSetImpl.class, 3, "getFile EXIT."); //$NON-NLS-1$

		return file;
	}
}
