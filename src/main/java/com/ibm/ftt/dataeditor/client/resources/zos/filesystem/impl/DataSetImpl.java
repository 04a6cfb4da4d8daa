/*
 * Runs a remote data set editing session by sending a series of server commands through
 * RSEClientWrapper.command. getFile opens an edit or browse session and can then download the
 * template and the first window of records into local files beside the data set's local resource.
 * stepFile fetches another block of records from a given position, the three reposition methods
 * move the server cursor, and the template methods fetch a layout into the local template file.
 * Each call builds a positional DataElement array whose slot order must match what the server
 * command reads. On an unsuccessful FFSResponse it logs an error status and hands the response to
 * ClientUtilities.wrapFFSError. getFile and stepFile point attribute 7 of the DataStore at the
 * local file's folder so downloads land there.
 */
package com.ibm.ftt.dataeditor.client.resources.zos.filesystem.impl;

import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.ftt.dataeditor.client.ClientException;
import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.DETrace;
import com.ibm.ftt.dataeditor.client.Messages;
import com.ibm.ftt.dataeditor.client.RSEClientWrapper;
import com.ibm.ftt.resources.zos.PBSystemIFileProperties;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.dstore.core.model.DataStore;
import org.eclipse.rse.services.files.RemoteFileException;

/**
 * Holds only static helpers and keeps no instance state; each helper works from its parameters,
 * the DataStore reached through the data set, and the server session.
 */
public class DataSetImpl {
	
	public static final String COPY_RIGHT= "  Licensed Materials - Property of Sample Vendor, 5724-T07, Copyright Sample Vendor 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor."; //$NON-NLS-1$
    
	
	/**
	 * Opens a browse session when readOnly is true and an edit session otherwise. Only if
	 * pullRecords is set does it go on to download the template and up to one window of records
	 * starting at position. Every return path gives back the data set's local IFile; with
	 * pullRecords false only the session is opened. Progress goes to 25 after the arguments are
	 * built, 60 after a template, 75 before the records command and 100 after it.
	 */
	public static IFile getFile(IMVSResource dataset, IProgressMonitor monitor, String templateName,  int position, boolean pullRecords, boolean readOnly) throws InterruptedException, RemoteFileException, ClientException{
		
		DETrace.trace(DataSetImpl.class, 3, "getFile ENTRY."); //$NON-NLS-1$
		
		String command = "C_FMI_OPEN_EDIT_SESSION"; //$NON-NLS-1$
	    String commandDetail = "CRRZF0002i";		//$NON-NLS-1$
	    
	    // The command and its progress message key are switched as a pair, so the task name always
	    // matches the session kind being opened.
	    if (readOnly){
    	    command = "C_FMI_OPEN_BROWSE_SESSION"; //$NON-NLS-1$
    	    commandDetail = "CRRZF0003i";	    //$NON-NLS-1$
	    }
			
		// get the file
		
		DataElement applicationRoot = RSEClientWrapper.getObjectForMinerVersion(dataset).getDataElement();
		DataStore dstore = applicationRoot.getDataStore();
		
		IFile objFile = dataset.getLocalResource();
        // The absolute OS path of the folder holding the local file; the server's downloads are
        // directed there through attribute 7 below.
        String tempDir = objFile.getParent().getLocation().makeAbsolute().toOSString();
        // Set the data store temporary directory to that of the file that needs to be pulled down. 
        String saveTempDir = dstore.getAttribute(7);
        dstore.setAttribute(7 , tempDir);
	     
		// Seven slots in the order the open command reads them: remote data set, member, local
		// path, template name, local template name, debug flag and compiler language.
		DataElement[] args = new DataElement[7];
		
		String localPath = ClientUtilities.getLocalPath(dataset);
		
	    args[0] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteDataset(dataset));
		args[1] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteMember(dataset));
		// The same localPath is reused below to derive the local template name, so the records
		// file and template file are addressed from one base path.
		args[2] = RSEClientWrapper.argument(dataset, localPath, false);
		args[3] = RSEClientWrapper.argument(dataset, templateName);
		args[4] = RSEClientWrapper.argument(dataset, ClientUtilities.getLocalTemplateName(localPath), false);
		
		//if we are in debug mode, set trace on for the file manager
		args[5] = RSEClientWrapper.argument(dataset, Boolean.toString( ClientUtilities.getRunFMInDebug()));	
		// Send the compiler language preference to the server.  
		args[6] = RSEClientWrapper.argument(dataset, (String)ClientUtilities.getEditorPreferences(ClientUtilities.PREF_COMPILER_LANG));	
		
		//log the arguments
		DETrace.trace(DataSetImpl.class, 1, "Command = " + command); //$NON-NLS-1$
		DETrace.trace(DataSetImpl.class, 3, "Remote Dataset = " + args[0]); //$NON-NLS-1$
		DETrace.trace(DataSetImpl.class, 3, "Remote Member = " + args[1]); //$NON-NLS-1$
		DETrace.trace(DataSetImpl.class, 3, "Workstation path = " + args[2]); //$NON-NLS-1$
	    DETrace.trace(DataSetImpl.class, 3, "Template Name= " + args[3]); //$NON-NLS-1$
	    DETrace.trace(DataSetImpl.class, 3, "Local Template = " + args[4]); //$NON-NLS-1$
	    DETrace.trace(DataSetImpl.class, 3, "Compiler language = " + args[6]); //$NON-NLS-1$

		monitor.worked(25);
			
		
		// Open the session
		monitor.setTaskName(Messages.getString(commandDetail));				
		// Properties are cleared before the session is opened, so the record count read further
		// down is taken after the open command has run.
		ClientUtilities.clearDatasetProperties(dataset);
		FFSResponse response = null;
		int timeout = 60;	
		
			DETrace.trace(DataSetImpl.class, 1, "Command = " + command); //$NON-NLS-1$
			response = RSEClientWrapper.command(dataset, command, args, timeout, true, monitor);

			// No local files exist yet at this point, so unlike the later failure branches nothing
			// is cleaned up before the error is logged.
			if(!( response.isSuccess())){					
				LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[]{command}))); //$NON-NLS-1$ //$NON-NLS-2$
				ClientUtilities.wrapFFSError(response);				
			}
			
			applicationRoot.setUpdated(true);
		
		if (pullRecords){
			// Write the template file before the records file
			
			if (templateName != null && !templateName.equals("")){ //$NON-NLS-1$
			
					downloadTemplate(dataset, monitor, "C_FMI_DOWNLOAD_TEMPLATE", templateName, localPath); //$NON-NLS-1$
					monitor.worked(60);
			
			}
			
			// download the first xxx records for this file
			
			// If there are no records, don't bother opening a file.
			int numRecords = ClientUtilities.getNumRecords(dataset);
			int sliderSize = ClientUtilities.getWindowSize();
			// With zero records the method returns at once, before the records download, the
			// project refresh and the property binding below.
			if (numRecords == 0){
				monitor.done();
				return objFile;
				}
			// Picks how many records to request: a negative count or one larger than the window
			// requests the whole window, otherwise exactly the count. With a window of 100, a
			// count of 40 requests 40, while 500 or -1 requests 100.
			if(numRecords < 0 || numRecords > sliderSize){
				// we will load sliderSize entries
			}
			else{
			    sliderSize = numRecords;
			}


			// The first five slots repeat the open command's layout; slot 5 carries the record
			// count and slot 6 the start position, both as decimal strings.
			DataElement[] commandArgs = new DataElement[7];
			commandArgs[0] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteDataset(dataset));
			commandArgs[1] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteMember(dataset));
			commandArgs[2] = RSEClientWrapper.argument(dataset, localPath, false);					
			commandArgs[3] = RSEClientWrapper.argument(dataset, templateName);					
			commandArgs[4] = RSEClientWrapper.argument(dataset, ClientUtilities.getLocalTemplateName(localPath), false);					
			commandArgs[5] = RSEClientWrapper.argument(dataset, new String(""+sliderSize)); //the number of entries to obtain //$NON-NLS-1$
			commandArgs[6] = RSEClientWrapper.argument(dataset, new String(position + "")); //the position				 //$NON-NLS-1$
			
			monitor.worked(75);
			monitor.setTaskName(Messages.getString("CRRZF0004i"));							 //$NON-NLS-1$
			command = "C_FMI_DOWNLOAD_RECORDS"; //$NON-NLS-1$		
			DETrace.trace(DataSetImpl.class, 1, "Command = " + command); //$NON-NLS-1$
			DETrace.trace(DataSetImpl.class, 2, "Args = " + commandArgs[0]+ "/n" + commandArgs[1] + "/n" + commandArgs[2] + "/n" + commandArgs[3] + "/n" + commandArgs[4] + "/n" + commandArgs[5] + "/n" + commandArgs[6] + "/n"); //$NON-NLS-1$
			
			// This download uses a timeout of 20, against 60 for opening the session and 200 in
			// stepFile.
			response = RSEClientWrapper.command(dataset, command, commandArgs, 20, true, monitor);
			if(!( response.isSuccess())){		
				// Local files for localPath are removed before logging, as in downloadTemplate;
				// stepFile removes only the records file instead.
				ClientUtilities.cleanUpLocalFiles(localPath);
				LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[]{command}))); //$NON-NLS-1$ //$NON-NLS-2$
				ClientUtilities.wrapFFSError(response);
			}
			
			monitor.worked(100);
					
			// Set the data store temporary directory back to what it was.
			dstore.setAttribute(7, saveTempDir);

			// The properties object is built on the local file before the refresh, and the data
			// set is bound to it only after the refresh has run.
			PBSystemIFileProperties properties = new PBSystemIFileProperties(objFile);
	    	try {
				// Refreshes the whole project so the workspace picks up the files written to disk
				// by the server download; a refresh failure does not stop the method from
				// returning the file.
				objFile.getProject().refreshLocal( IResource.DEPTH_INFINITE, null );
			} catch (CoreException e) {
				// a failed refresh is ignored
			} 
			properties.setMVSResource(dataset);
		}
			
		monitor.done();
		
		DETrace.trace(DataSetImpl.class, 3, "getFile EXIT."); //$NON-NLS-1$
		return objFile;
	}
	
	/**
	 * Moves the server session's cursor to a numeric record position and downloads nothing.
	 * progressMonitor gates only worked and done, while the task name is set regardless. On
	 * failure the monitor is marked canceled before the error is logged and passed on.
	 */
	public static void moveCursor(IMVSResource dataset, IProgressMonitor monitor, String templateName,  int position, boolean progressMonitor) throws InterruptedException, RemoteFileException, ClientException{
		
		DETrace.trace(DataSetImpl.class, 3, "moveCursor ENTRY."); //$NON-NLS-1$
		
		DataElement[] commandArgs = new DataElement[4];
		commandArgs[0] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteDataset(dataset));
		commandArgs[1] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteMember(dataset));
		commandArgs[2] = RSEClientWrapper.argument(dataset, templateName);
		// The position travels as its decimal text, so 250 is sent as "250"; moveCursorToTop and
		// moveCursorToBottom send a keyword in this slot instead.
		commandArgs[3] = RSEClientWrapper.argument(dataset, new String(""+position)); //$NON-NLS-1$
		
		if (progressMonitor) monitor.worked(25);
		monitor.setTaskName(Messages.getString("CRRZF0000i")); //$NON-NLS-1$
		String command = "C_FMI_REPOSITION"; //$NON-NLS-1$		
		DETrace.trace(DataSetImpl.class, 1, "Command = " + command); //$NON-NLS-1$
	    DETrace.trace(DataSetImpl.class, 2, "Args = " + commandArgs[0]+ "/n" + commandArgs[1] + "/n" + commandArgs[2] + "/n" + commandArgs[3] + "/n"); //$NON-NLS-1$
		int timeout = 20;
		FFSResponse response = RSEClientWrapper.command(dataset, command, commandArgs, timeout, true, monitor);
		if(!( response.isSuccess())){
			monitor.setCanceled(true);
			LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[]{command}))); //$NON-NLS-1$ //$NON-NLS-2$
		ClientUtilities.wrapFFSError(response);
		}		
		if (progressMonitor) monitor.done();
		DETrace.trace(DataSetImpl.class, 3, "moveCursor EXIT."); //$NON-NLS-1$
	}
	
	/**
	 * Sends the same reposition command as moveCursor with the keyword TOP in the position slot;
	 * unlike the other two reposition methods, it writes no command or argument trace.
	 */
	public static void moveCursorToTop(IMVSResource dataset, IProgressMonitor monitor, String templateName,  boolean progressMonitor) throws InterruptedException, RemoteFileException, ClientException{
		
		DETrace.trace(DataSetImpl.class, 3, "moveCursorToTop ENTRY."); //$NON-NLS-1$
		
		
		DataElement[] commandArgs = new DataElement[4];
		commandArgs[0] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteDataset(dataset));
		commandArgs[1] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteMember(dataset));
		commandArgs[2] = RSEClientWrapper.argument(dataset, templateName);
		commandArgs[3] = RSEClientWrapper.argument(dataset, new String("TOP")); //$NON-NLS-1$
		
		if (progressMonitor) monitor.worked(25);
		monitor.setTaskName(Messages.getString("CRRZF0000i")); //$NON-NLS-1$
		String command = "C_FMI_REPOSITION"; //$NON-NLS-1$		
		int timeout = 20;
		FFSResponse response = RSEClientWrapper.command(dataset, command, commandArgs, timeout, true, monitor);
		if(!( response.isSuccess())){
			monitor.setCanceled(true);
			LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[]{command}))); //$NON-NLS-1$ //$NON-NLS-2$
		ClientUtilities.wrapFFSError(response);
		}
		if (progressMonitor) monitor.done();
		DETrace.trace(DataSetImpl.class, 3, "moveCursorToTop EXIT."); //$NON-NLS-1$
	}
	
	/**
	 * Same reposition command with the keyword BOTTOM in the position slot; failure handling and
	 * progress gating match moveCursor.
	 */
	public static void moveCursorToBottom(IMVSResource dataset, IProgressMonitor monitor, String templateName,  boolean progressMonitor) throws InterruptedException, RemoteFileException, ClientException{
		
		DETrace.trace(DataSetImpl.class, 3, "moveCursorToBottom ENTRY."); //$NON-NLS-1$
		
		DataElement[] commandArgs = new DataElement[4];
		commandArgs[0] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteDataset(dataset));
		commandArgs[1] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteMember(dataset));
		commandArgs[2] = RSEClientWrapper.argument(dataset, templateName);
		commandArgs[3] = RSEClientWrapper.argument(dataset, new String("BOTTOM")); //$NON-NLS-1$
		
		if (progressMonitor) monitor.worked(25);
		monitor.setTaskName(Messages.getString("CRRZF0000i")); //$NON-NLS-1$
		String command = "C_FMI_REPOSITION"; //$NON-NLS-1$	
		
		DETrace.trace(DataSetImpl.class, 1, "Command = " + command); //$NON-NLS-1$
		DETrace.trace(DataSetImpl.class, 2, "Args = " + commandArgs[0]+ "/n" + commandArgs[1] + "/n" + commandArgs[2] + "/n" + commandArgs[3] + "/n"); //$NON-NLS-1$

		int timeout = 20;
		FFSResponse response = RSEClientWrapper.command(dataset, command, commandArgs, timeout, true, monitor);
		if(!( response.isSuccess())){
			monitor.setCanceled(true);
			LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[]{command}))); //$NON-NLS-1$ //$NON-NLS-2$
		    ClientUtilities.wrapFFSError(response);
		}
		if (progressMonitor) monitor.done();
		DETrace.trace(DataSetImpl.class, 3, "moveCursorToBottom EXIT."); //$NON-NLS-1$

	}

	/**
	 * Downloads numRecords records starting at position into the local records file for the given
	 * session. It sets DataStore attribute 7 to the local folder as getFile does, but does not
	 * save or restore the previous value. Progress starts at 75, and the timeout of 200 is the
	 * longest of any command here.
	 */
	public static IFile stepFile(IMVSResource dataset, IProgressMonitor monitor, String templateName, String sessionID,  int position, int numRecords) throws InterruptedException, RemoteFileException, ClientException{
		
		DETrace.trace(DataSetImpl.class, 3, "stepFile ENTRY."); //$NON-NLS-1$
				
		DataElement applicationRoot = RSEClientWrapper.getObjectForMinerVersion(dataset).getDataElement();
		DataStore dstore = applicationRoot.getDataStore();
		
		String command = "C_FMI_DOWNLOAD_RECORDS"; //$NON-NLS-1$	
		IFile objFile = dataset.getLocalResource();
        String tempDir = objFile.getParent().getLocation().makeAbsolute().toOSString();
        // Set the data store temporary directory to that of the file that needs to be pulled down. 
        dstore.setAttribute(7, tempDir);

		//	then download the changed records
        String localPath = ClientUtilities.getLocalPath(dataset);
		// Eight slots: the first seven follow getFile's records layout, with the count in slot 5
		// and the position in slot 6, and the session id is added in slot 7.
		DataElement commandArgs[] = new DataElement[8];
		commandArgs[0] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteDataset(dataset));
		commandArgs[1] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteMember(dataset));
		commandArgs[2] = RSEClientWrapper.argument(dataset, localPath, false);
		commandArgs[3] = RSEClientWrapper.argument(dataset, templateName);					
		commandArgs[4] = RSEClientWrapper.argument(dataset, ClientUtilities.getLocalTemplateName(localPath), false);					
		commandArgs[5] = RSEClientWrapper.argument(dataset, new String(""+numRecords)); //$NON-NLS-1$
		commandArgs[6] = RSEClientWrapper.argument(dataset, new String(""+position)); //the position //$NON-NLS-1$
		// the session id is always "1" for RSE versions 7.6 to 7.6.1
		if (ClientUtilities.isRSEVersionRange76_761(dataset)){
		    // When this range check holds, the caller's sessionID is ignored and replaced.
		    sessionID = "1"; //$NON-NLS-1$
		}
		commandArgs[7] = RSEClientWrapper.argument(dataset, sessionID);
		
   	    monitor.worked(75);
		monitor.setTaskName(Messages.getString("CRRZF0001i")); //$NON-NLS-1$
		DETrace.trace(DataSetImpl.class, 1, "Command = " + command); //$NON-NLS-1$
		DETrace.trace(DataSetImpl.class, 2, "Args = " + commandArgs[0]+ "/n" + commandArgs[1] + "/n" + commandArgs[2] + "/n" + commandArgs[3] + "/n" + commandArgs[4] + "/n" + commandArgs[5] + "/n" + commandArgs[6] + "/n"); //$NON-NLS-1$
		int timeout = 200;
		FFSResponse response = RSEClientWrapper.command(dataset, command, commandArgs, timeout, true, monitor);
		if(!( response.isSuccess())){
			monitor.setCanceled(true);
			// Only the records file is removed on failure, so any template file already in place
			// is kept.
			ClientUtilities.cleanUpRecordsFile(localPath);
			LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[]{command}))); //$NON-NLS-1$ //$NON-NLS-2$
		    ClientUtilities.wrapFFSError(response);
		    
		}
		monitor.worked(100);	
		monitor.done();
	
		DETrace.trace(DataSetImpl.class, 3, "stepFile EXIT."); //$NON-NLS-1$
		return objFile;
	}
	
	/**
	 * Downloads the template into the local template file of localPath, in the form of getFile's
	 * template step: on failure the local files are removed before the error is raised.
	 */
	private static void downloadTemplate(IMVSResource dataset, IProgressMonitor monitor, String command, String templateName, String localPath) throws InterruptedException, RemoteFileException, ClientException{
		// get the template
		DataElement[] templateCommandArgs = new DataElement[4];
		// Four slots: remote data set, member, template name and local template file name; the
		// template name may be null when called from getTemplate.
		templateCommandArgs[0] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteDataset(dataset));
		templateCommandArgs[1] = RSEClientWrapper.argument(dataset, ClientUtilities.getRemoteMember(dataset));
		templateCommandArgs[2] = RSEClientWrapper.argument(dataset, templateName);
		templateCommandArgs[3] = RSEClientWrapper.argument(dataset, ClientUtilities.getLocalTemplateName(localPath), false);
						
		// Sets the task name but reports no work units; callers such as getFile advance the
		// monitor themselves after this returns.
		monitor.setTaskName(Messages.getString("CRRZF2001i"));							 //$NON-NLS-1$
				
		DETrace.trace(DataSetImpl.class, 1, "Command = " + command); //$NON-NLS-1$
		DETrace.trace(DataSetImpl.class, 2, "Args = " + templateCommandArgs[0]+ "/n" + templateCommandArgs[1] + "/n" + templateCommandArgs[2] + "/n" + templateCommandArgs[3] + "/n"); //$NON-NLS-1$
		
		// Uses a fixed timeout of 20 for both template commands.
		FFSResponse response = RSEClientWrapper.command(dataset, command, templateCommandArgs, 20, true, monitor);
		if(!( response.isSuccess())){
			ClientUtilities.cleanUpLocalFiles(localPath);
			LogUtil.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[]{command}))); //$NON-NLS-1$ //$NON-NLS-2$
			ClientUtilities.wrapFFSError(response);
		}
							
	}

	/**
	 * Downloads the session's own template into the local template file, and returns the data set's
	 * local file.
	 */
	public static IFile getTemplate(IMVSResource dataset, IProgressMonitor monitor) throws InterruptedException, ClientException, RemoteFileException{
		DETrace.trace(DataSetImpl.class, 3, "getTemplate ENTRY/EXIT."); //$NON-NLS-1$
		// Passes null as the template name, unlike getTemplateXML, which forwards the caller's
		// name; both write to the template file derived from the data set's local path.
		downloadTemplate(dataset, monitor, "C_FMI_DOWNLOAD_TEMPLATE", null, ClientUtilities.getLocalPath(dataset)); //$NON-NLS-1$
		monitor.done();
		return dataset.getLocalResource();
	}
	
	/**
	 * Downloads the named template into the local template file, and returns the data set's local
	 * file.
	 */
	public static IFile getTemplateXML(String template, IMVSResource dataset, IProgressMonitor monitor) throws InterruptedException, ClientException, RemoteFileException{
		DETrace.trace(DataSetImpl.class, 3, "getTemplateXML ENTRY/EXIT."); //$NON-NLS-1$
		// Uses a different command name with the same four-slot argument layout and failure
		// cleanup as getTemplate.
		downloadTemplate(dataset, monitor, "C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34", template, ClientUtilities.getLocalPath(dataset)); //$NON-NLS-1$
		monitor.done();
		return dataset.getLocalResource();
	}
	
	
}
