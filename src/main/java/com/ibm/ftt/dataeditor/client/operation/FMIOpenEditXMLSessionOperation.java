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
 * Operation that opens an XML edit or browse session on a dataset or member and
 * downloads its template and records to the workspace.
 */

public class FMIOpenEditXMLSessionOperation extends WorkspaceModifyOperation {
  public final static String COPY_RIGHT = "  " + //$NON-NLS-1$
          "Licensed Materials - Property of IBM, 5724-T07,"+ //$NON-NLS-1$
		  " Copyright IBM Corp. 2007, 2010 All rights reserved." + //$NON-NLS-1$
		  "  US Government Users Restricted Rights -"+ //$NON-NLS-1$
		  " Use, duplication or disclosure restricted by"+ //$NON-NLS-1$
		  " GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
  
  protected IMVSResource tgtResource;
  protected String templateName;
  protected String requestType;
  protected ZOSResource  	zosRes;
  /**
   * Set by the five-argument constructor or by the open-session response in getFileXML; every
   * later host command of the session sends it.
   */
  protected String sessionID;  
  protected IFile file;

  /**
   * Construct with the target resource, the template name and the request type.
   * @param rsc
   * @param templateName
   * @param requestType
   */
   public FMIOpenEditXMLSessionOperation(IMVSResource rsc, String templateName, String requestType) {
     // Leaves zosRes and sessionID null.
     this.tgtResource = rsc;
     this.templateName = templateName;
     this.requestType = requestType;
     this.file = null;
     DETrace.trace(this, 3, "templateName: " + templateName); //$NON-NLS-1$
     DETrace.trace(this, 3, "requestType: "+requestType); //$NON-NLS-1$
   }

   public FMIOpenEditXMLSessionOperation(ZOSResource  lparZOSRes,IMVSResource rsc, String templateName, String requestType) {
       this.zosRes = lparZOSRes;
       this.tgtResource = rsc;
       this.templateName = templateName;
       this.requestType = requestType;
       this.file = null;
       DETrace.trace(this, 3, "templateName: " + templateName); //$NON-NLS-1$
       DETrace.trace(this, 3, "requestType: "+requestType); //$NON-NLS-1$
     }
  
   /**
    * Use this form to join an existing host session through its sessionID.
    */
   public FMIOpenEditXMLSessionOperation(ZOSResource  lparZOSRes,IMVSResource rsc, String templateName, String sessionID, String requestType) {
       this.zosRes = lparZOSRes;
       this.tgtResource = rsc;
       this.templateName = templateName;
       this.sessionID = sessionID;
       this.requestType = requestType;
       this.file = null;
       DETrace.trace(this, 3, "templateName: " + templateName); //$NON-NLS-1$
       DETrace.trace(this, 3, "requestType: "+requestType); //$NON-NLS-1$
     }
   public IFile getFile(){
     return file;
   }
   public String getSessionID(){
	     return sessionID;
	   }
   /**
    * Best effort: any exception from the close request is discarded, so an error path is not
    * interrupted.
    */
   protected void closeQuitEditSession() {
     DETrace.trace(this, 3, "closeQuitEditSession ENTRY/EXIT.");//$NON-NLS-1$
     try {
       ClientUtilities.sendCloseQuitEditorSessionRequest( new NullProgressMonitor(), tgtResource, sessionID, templateName);
     }
     catch (Exception e) {}
   }
   /**
    * Turns a ClientException into a CoreException. It cancels the monitor, closes the session if
    * the exception had detail pending, logs the status and always throws.
    */
   protected void throwError(ClientException ce, IProgressMonitor monitor) throws CoreException {
     DETrace.trace(this, 3, "throwError ENTRY.");//$NON-NLS-1$
     IStatus detailStatus[] = null;
     IStatus parentStatus = null;
     // Captured before the flag is cleared below, so the session is still closed when a compiler
     // listing has been pulled.
     boolean editOpen = ce.moreDetailAvailable();
     // Only an FMNBE046 message with detail pending pulls the compiler listing into the detail.
     if (ce.moreDetailAvailable() && ce.getMessage().contains("FMNBE046")){ //$NON-NLS-1$
       ce.setDetail(ClientUtilities.pullCompilerListing(tgtResource, sessionID, templateName, monitor));
       ce.setMoreDetailAvailable(false);
     }
     if (ce.getDetail()!=null && !ce.getDetail().equals("")){ //$NON-NLS-1$
       detailStatus = new Status[1];
       detailStatus[0] = new Status(IStatus.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0, ce.getDetail(), ce); //$NON-NLS-1$
     }
     // A non-empty detail gives a MultiStatus with one child holding the detail; otherwise a plain
     // Status carries only the message, without the exception.
     parentStatus = detailStatus==null?new Status(IStatus.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0, ce.getMessage(), null):new MultiStatus(Messages.getString("FMIClientUtilities.EditorName"), 0, detailStatus, ce.getMessage(), ce); //$NON-NLS-1$
     monitor.setCanceled(true);
     if (editOpen)
       closeQuitEditSession();
     LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2005e", new Object[] {parentStatus}))); //$NON-NLS-1$ //$NON-NLS-2$
     
     DETrace.trace(this, 3, "throwError EXIT.");//$NON-NLS-1$
     throw new CoreException(parentStatus);
   }
  
  protected void execute(IProgressMonitor monitor)
                                                    throws CoreException,
                                                    InvocationTargetException,
                                                    InterruptedException {
	  execute(monitor, false);
  }
  /**
   * Opens the session unless one was handed in, then downloads the template and records and keeps
   * the local file.
   */
  protected void execute(IProgressMonitor monitor, boolean readOnly) throws CoreException, InvocationTargetException, InterruptedException {
	  try {
		  file = getFileXML(zosRes, tgtResource, monitor, templateName, 0, true, readOnly, sessionID == null, requestType);
	  } catch (ClientException e) {
		  throwError(e, monitor);
	  } catch (RemoteFileException e) {
		  throw new InvocationTargetException(e, e.getMessage());
	  }
  }
  /**
   * Opens the XML session if requested, pulls the template and records and stores them into a local file
   * @param monitor The progress monitor of the current operation
   * @param position The position in reference to the window size
   * @return The filled out file
   * @throws InterruptedException
   * @throws RemoteFileException
   * @throws ClientException
   */
  public IFile getFileXML(ZOSResource zosRes, IMVSResource dataset, IProgressMonitor monitor, String templateName, 
		  				int position, boolean pullRecords, boolean readOnly, Boolean editSession, String requestType) 
  			throws InterruptedException, RemoteFileException, ClientException  {

	  // The parameters zosRes, templateName and requestType shadow the fields of the same name.
	  // sessionID is the field, and the open step overwrites it.
	  DETrace.trace(DataSetImpl.class, 3, "getFile ENTRY."); //$NON-NLS-1$
	  //Compute path in the local filesystem, set on datasets/members/pds's, where its properties are stored
	  String			workstationPath	   = ClientUtilities.getLocalPath(dataset);
	  FFSResponse		ffsResponse		   = null;
	  IFile				file			   = dataset.getLocalResource();
	  DataElement 		dataElement 	   = RSEClientWrapper.getObjectForMinerVersion(dataset).getDataElement();
	  DataStore 		dataStore 		   = dataElement.getDataStore();
	  // Attribute 7 is saved here and restored only after the records are pulled.
	  String 			oldLocalPath	   = dataStore.getAttribute(7);
	  // editSession is unboxed here, so a null value throws NullPointerException.
	  if (editSession){
		  String            openCommand;
		  String            commandDescription;
		  if (readOnly){
		      openCommand = "C_FMI_OPEN_BROWSE_XML_SESSION_21_DSB";  			     //$NON-NLS-1$ 
		      commandDescription = "CRRZF0003i";                                     //$NON-NLS-1$
		  }else{
		      openCommand = "C_FMI_OPEN_EDIT_XML_SESSION_22_DSE";						 //$NON-NLS-1$
		      commandDescription = "CRRZF0002i";										 //$NON-NLS-1$
		  }
	      // Absolute OS path of the folder holding the local file; the file must have a parent.
	      String localParentPath = (file.getParent().getLocation().makeAbsolute().toOSString());
		  dataStore.setAttribute(7, localParentPath); 
		  //Build out the args for the open session call
		  DataElement[]     dArgs    = new DataElement[8]; 
		  
		  // Arguments are positional; keep the order in step with the open command. Slot 7 sends
		  // the sessionID held before this call, which may be null.
		  dArgs[0] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteDataset(dataset));
		  dArgs[1] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteMember(dataset));
		  dArgs[2] = RSEClientWrapper.argument(dataset, workstationPath, false);
		  dArgs[3] = RSEClientWrapper.argument(dataset, templateName);
		  dArgs[4] = RSEClientWrapper.argument(dataset, ClientUtilities.getLocalTemplateName(workstationPath), false);
		  dArgs[5] = RSEClientWrapper.argument(dataset, Boolean.toString(ClientUtilities.getRunFMInDebug()));
		  dArgs[6] = RSEClientWrapper.argument(dataset, (String)ClientUtilities.getEditorPreferences(ClientUtilities.PREF_COMPILER_LANG)); //$NON-NLS-1$
		  dArgs[7] = RSEClientWrapper.argument(dataset, sessionID); //$NON-NLS-1$
		  DETrace.trace(DataSetImpl.class, 1, "Command = " + openCommand); //$NON-NLS-1$
		  DETrace.trace(DataSetImpl.class, 3, "Remote Dataset = " + dArgs[0]); //$NON-NLS-1$
		  DETrace.trace(DataSetImpl.class, 3, "Remote Member = " + dArgs[1]); //$NON-NLS-1$
		  DETrace.trace(DataSetImpl.class, 3, "Workstation path = " + dArgs[2]); //$NON-NLS-1$
		  DETrace.trace(DataSetImpl.class, 3, "Template Name= " + dArgs[3]); //$NON-NLS-1$
		  DETrace.trace(DataSetImpl.class, 3, "Local Template = " + dArgs[4]); //$NON-NLS-1$
		  DETrace.trace(DataSetImpl.class, 3, "Compiler language = " + dArgs[6]); //$NON-NLS-1$
		  DETrace.trace(DataSetImpl.class, 3, "Session ID = " + dArgs[7]); //$NON-NLS-1$

		  monitor.setTaskName( Messages.getString(commandDescription) ); 
		  DETrace.trace(DataSetImpl.class, 1, "Command = " + openCommand); //$NON-NLS-1$
		  // The open command gets 60 for this argument of RSEClientWrapper.command; the template
		  // and record downloads pass 20 and 1000.
		  ffsResponse = RSEClientWrapper.command(dataset, openCommand, dArgs, 60, true, monitor); //$NON-NLS-1$
		  // Taken before the success check; on failure it is replaced by the reason code as a
		  // decimal string.
		  sessionID = ffsResponse.getResultsForXML();

		  //Go to bad place if not good
		  if (!ffsResponse.isSuccess()) {
		      sessionID = Integer.toString(ffsResponse.getReason());
		      LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[] { openCommand}))); //$NON-NLS-1$ //$NON-NLS-2$
		      ClientUtilities.wrapFFSError(ffsResponse); 
		  }
		  dataElement.setUpdated(true);
	  }
	    
	  //Check to see if we need to write any data to the local workstation
	  DETrace.trace(DataSetImpl.class, 1, "Pull XML records?..." + pullRecords);    //$NON-NLS-1$ //$NON-NLS-2$        
	  
	  if (pullRecords) {
		  DataElement[]      dArgs;                   // Input arguments
      
		  //Now lets pull down the XML representations of the records if any ?
		  if ( (templateName != null) && (!templateName.equals("")) ) { //$NON-NLS-1$
			  // 1) Get a copy of the requested template to save locally
		      dArgs      = new DataElement[6]; 
		      dArgs[0] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteDataset(dataset));
		      dArgs[1] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteMember(dataset));
		      dArgs[2] = RSEClientWrapper.argument(dataset, templateName);
		      dArgs[3] = RSEClientWrapper.argument(dataset, ClientUtilities.getLocalTemplateName(workstationPath), false);
		      dArgs[4] = RSEClientWrapper.argument(dataset, requestType);
		      dArgs[5] = RSEClientWrapper.argument(dataset, sessionID);
		      DETrace.trace(DataSetImpl.class, 1, "Sending Command = C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34"); //$NON-NLS-1$
		      DETrace.trace(DataSetImpl.class, 2, "Data Element 1-RemoteDataset = "+ ClientUtilities.getRemoteDataset(dataset)); //$NON-NLS-1$
		      DETrace.trace(DataSetImpl.class, 2, "Data Element 2-templateName = "+ templateName); //$NON-NLS-1$
		      DETrace.trace(DataSetImpl.class, 2, "Data Element 3-local Path = "+ ClientUtilities.getLocalTemplateName(workstationPath)); //$NON-NLS-1$
		      DETrace.trace(DataSetImpl.class, 2, "Data Element 4-Request Type = "+ requestType); 
		      DETrace.trace(DataSetImpl.class, 2, "Data Element 5-SessionID = "+ sessionID); //$NON-NLS-1$
		      monitor.setTaskName(Messages.getString("CRRZF2001i")); //$NON-NLS-1$
		      DETrace.trace(DataSetImpl.class, 1, "Command = C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34"); //$NON-NLS-1$
		      ffsResponse = RSEClientWrapper.command(dataset, "C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34", dArgs, 20, true, monitor); //$NON-NLS-1$
		      //Go to bad place if not good
		      DETrace.trace(DataSetImpl.class, 1, "Verifying response....."); //$NON-NLS-1$
		      // Local files are removed and the session close is requested before the error is
		      // wrapped; no monitor is passed to the close.
		      if (!ffsResponse.isSuccess()) {
		    	  ClientUtilities.cleanUpLocalFiles(workstationPath);
		    	  ClientUtilities.sendCloseQuitEditorSessionRequest(null, dataset, sessionID, templateName);
		          LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[] { "C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34"}))); //$NON-NLS-1$ //$NON-NLS-2$
		          ClientUtilities.wrapFFSError(ffsResponse);
		      }
		      DETrace.trace(DataSetImpl.class, 1, "Response successfull....."); //$NON-NLS-1$
		        monitor.worked(60);
		  }
	    // 2) Get the records
      DETrace.trace(DataSetImpl.class, 1, "Getting Records ....."); //$NON-NLS-1$
	    EditSessionProperties sessProps              = ClientUtilities.getDatasetProperties(zosRes, dataset);
	    int                   numDatasetRecords      = ClientUtilities.getNumRecords(dataset);
	    // A positive session count wins; otherwise the window size is used. For example, count 0
	    // and window size 100 gives 100.
	    int                   numRecordsRequest      = (sessProps.getNumRecords()<=0)?(ClientUtilities.getWindowSize()):(sessProps.getNumRecords());
	    // A start key overrides any start position, and the record is located on the host first.
	    if (sessProps.getStartKey() != null) {
	    	ClientUtilities.locateRecord(zosRes, templateName, sessionID, sessProps.getStartKey());
	    	position = -44; // send keyed position to template
	    }
	    else {
	    	// Send along start position
	    	position = (sessProps.getStartPosition()==-1)?(position):(sessProps.getStartPosition()-1);
	    }
	    //if past end of file, back up to gather last part of file
	    if (numDatasetRecords>0 && position>=numDatasetRecords) {
		    if (numDatasetRecords>numRecordsRequest) {
		    	position = numDatasetRecords-numRecordsRequest;
		    }
		    else {
		    	position = 0;
		    }
	    }
	    // Same positional layout as the open command, with the record count and start position in
	    // slots 5 and 6.
	    dArgs = new DataElement[8]; 
	    dArgs[0] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteDataset(dataset));
	    dArgs[1] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteMember(dataset));
	    dArgs[2] = RSEClientWrapper.argument(dataset, workstationPath,    false);
	    dArgs[3] = RSEClientWrapper.argument(dataset, templateName);
	    dArgs[4] = RSEClientWrapper.argument(dataset, ClientUtilities.getLocalTemplateName(workstationPath), false);
	    // The count and the position are sent as decimal strings.
	    dArgs[5] = RSEClientWrapper.argument(dataset, new String(""+numRecordsRequest)	); //$NON-NLS-1$
	    dArgs[6] = RSEClientWrapper.argument(dataset, new String(""+position)			); //$NON-NLS-1$
	    dArgs[7] = RSEClientWrapper.argument(dataset, sessionID						); //$NON-NLS-1$
	    monitor.worked(75);
	    monitor.setTaskName(Messages.getString("CRRZF0004i")); //$NON-NLS-1$
      DETrace.trace(DataSetImpl.class, 1, "Command = C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX"); //$NON-NLS-1$
      DETrace.trace(DataSetImpl.class, 2, "Args = "+dArgs[0]+"/n"+dArgs[1]+"/n"+dArgs[2]+"/n"+dArgs[3]+"/n"+dArgs[4]+"/n"+dArgs[5]+"/n"+dArgs[6]+"/n"+dArgs[7]+"/n"); //$NON-NLS-1$
      ffsResponse = RSEClientWrapper.command(dataset, "C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX", dArgs, 1000, true, monitor); //$NON-NLS-1$
      //Go to bad place if not good
      if (!ffsResponse.isSuccess()) {
        monitor.setCanceled(true);
        LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[] { "C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX"}))); //$NON-NLS-1$ //$NON-NLS-2$
        ClientUtilities.cleanUpLocalFiles(workstationPath);
        ClientUtilities.sendCloseQuitEditorSessionRequest(null, dataset, sessionID, templateName);
        ClientUtilities.wrapFFSError(ffsResponse);
      }
      monitor.worked(100);
	  // Reset attributes
	  dataStore.setAttribute(7, oldLocalPath);
	  // The instance is not kept; only its construction on file matters here.
	  new PBSystemIFileProperties(file);
	  
	  //Refresh the project so the workspace sees the downloaded files
	  try {
	    // Refresh failures are ignored.
	    file.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
	  } catch (CoreException exc) {}
	  }   

	  
	  // Runs whether or not records were pulled; the dataset's local resource is returned either
	  // way.
	  monitor.done();
	  DETrace.trace(DataSetImpl.class, 3, "getFile EXIT."); //$NON-NLS-1$
	  
	  return file;
  }

}
