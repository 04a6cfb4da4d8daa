package com.ibm.ftt.dataeditor.client;

import com.ibm.ftt.dataeditor.client.operation.FMICheckEditSessionStatusOperation;
import com.ibm.ftt.dataeditor.client.operation.FMIEndSaveEditSessionOperation;
import com.ibm.ftt.dataeditor.client.operation.FMIFindOperation;
import com.ibm.ftt.dataeditor.client.operation.FMIOpenTemplateXMLEditSessionNoDownloadOperation;
import com.ibm.ftt.dataeditor.client.operation.FMIOpenXMLEditSessionNoDownloadOperation;
import com.ibm.ftt.dataeditor.client.operation.FMIQuitEditSessionOperation;
import com.ibm.ftt.dataeditor.client.operation.FMIReconnectOperation;
import com.ibm.ftt.dataeditor.client.operation.FMISaveAs_SAVEAS_15_Operation;
import com.ibm.ftt.dataeditor.client.operation.FMISaveDataset_SAVE_14_Operation;
import com.ibm.ftt.dataeditor.client.operation.FMISave_PUTREC_17_END_12_Operation;
import com.ibm.ftt.dataeditor.client.operation.FMIStepOperation;
import com.ibm.ftt.dataeditor.client.operation.FMITemplateUpdate_PUTREC_17_GETREC_16_Operation;
import com.ibm.ftt.dataeditor.client.operation.FMIUpdate_PUTRECX_33_Operation;
import com.ibm.ftt.dataeditor.client.operation.FMIUpdate_PUTREC_17_Operation;
import com.ibm.ftt.dataeditor.client.operation.FMIValidateCriteriaOperation;
import com.ibm.ftt.dataeditor.client.resources.zos.filesystem.impl.DataSetImpl;
import com.ibm.ftt.dataeditor.client.ui.ClientUiPlugin;
import com.ibm.ftt.resources.core.impl.PhysicalPropertyManager;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.zos.filesystem.IMVSObject;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;
import com.ibm.ftt.resources.zos.filesystem.impl.Member;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.IZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;
import com.ibm.ftt.rse.mvs.util.FFSResponse;
import com.ibm.ftt.rse.mvs.util.IMVSConstants;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.dstore.extra.IDataElement;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.swt.widgets.Shell;

/**
 * These are stateless static helpers that build FM requests for a z/OS resource and translate
 * their results into dialogs, return values or ClientException. The only shared state is
 * editorPreferences.
 */
public class ClientUtilities implements IMVSConstants{

	// This class holds various utilities that are used by various other classes

	public final static String COPY_RIGHT = "  Licensed Materials - Property of Example, " //$NON-NLS-1$
			+ "5724-T07, Copyright Example Corp. 2007, 2010 " + "All rights reserved. " //$NON-NLS-1$ //$NON-NLS-2$
			+ " " + "US Government Users Restricted Rights - Use, duplication or " //$NON-NLS-1$ //$NON-NLS-2$
			+ "disclosure restricted by GSA ADP Schedule Contract with " //$NON-NLS-1$
			+ "Example Corp."; //$NON-NLS-1$ //$NON-NLS-2$

	// property name used to store the name of the template file on the work station
	// for a remote file / member
	private static final String TEMPLATE_PROP_STR = "FM Template"; //$NON-NLS-1$

	// required File Manager version
	public static final String FM_REQUIRED_VERSION = "10.1"; //$NON-NLS-1$

	// required FMI server version
	public static final String FMI_SERVER_REQUIRED_VERSION = "7.6"; //$NON-NLS-1$

	//Editor preferences
	public static Hashtable editorPreferences=new Hashtable<String,String>();
	// preference constants
	static public String PREF_DEBUG = "fmi.debug"; //$NON-NLS-1$

    static public String PREF_PULL_VSAM_METADATA = "fmi.vsam.pullMetadata"; //$NON-NLS-1$
    static public String PREF_COMPILER_LANG = "fmi.compiler.lang"; //$NON-NLS-1$

    static public String PREF_WINDOW_SIZE = "fmi.default.windowSize"; //$NON-NLS-1$
    static public String PREF_STEP_SIZE = "fmi.default.stepSize"; //$NON-NLS-1$

    static public String PREF_COLUMN_WIDTH_SIZE = "fmi.default.columnWidth"; //$NON-NLS-1$
    static public String PREF_COLUMN_STEP_SIZE = "fmi.default.columnStepSize"; //$NON-NLS-1$
    static public String PREF_MAX_RECORDS = "fmi.max.records"; //$NON-NLS-1$
    static public String PREF_USE_SINGLEMODE_TEXT = "fmi.singleMode.useTextButtons"; //$NON-NLS-1$
	static public String PREF_UNDO_LIMIT = "fmi.undo.limit"; //$NON-NLS-1$
	static public String PREF_KEY_COLOR = "fmi.key.color"; //$NON-NLS-1$

    //preference defaults
    public static final int DEFAULT_WINDOW_SIZE=200;
    public static final int DEFAULT_STEP_SIZE=200;
    public static final int DEFAULT_COLUMN_WIDTH_SIZE=1000;
    public static final int DEFAULT_COLUMN_STEP_SIZE=1000;
    public static final int DEFAULT_MAX_RECORDS=400;
    public static final boolean DEFAULT_USE_SINGLEMODE_TEXT=false;
    public static final int DEFAULT_UNDO_LIMIT=10;
    public static final int DEFAULT_COLOR=9;


	public final static String RSE_VERSION_EQUAL_GREATER_76="7.6";
	public final static String RSE_VERSION_LESS_761="7.6.1";

	// Given the local data set name, this routine gets the current name of the
	// local template file for that dataset
	public static String getLocalTemplateName(String localDataset){
		DETrace.trace(ClientUtilities.class,3,"getLocalTemplateName ENTRY."); //$NON-NLS-1$
		// get the extension from the passed in file and add the suffix to the file
		// name
		int extPoint = localDataset.lastIndexOf('.');
		if (extPoint == -1)
			return null;
		String extension = localDataset.substring(extPoint);
		String dataSetWithoutExtension = localDataset.substring(0, extPoint);
		String localTemplate = dataSetWithoutExtension + "_TMPL" + extension; //$NON-NLS-1$
		DETrace.trace(ClientUtilities.class,1,"Local Template = " + localTemplate); //$NON-NLS-1$
		DETrace.trace(ClientUtilities.class,3,"getLocalTemplateName EXIT."); //$NON-NLS-1$
		return localTemplate;
	}

	// clean up both the templateand dataset files on the local machine
	public static void cleanUpLocalFiles(String localPath){
		DETrace.trace(ClientUtilities.class,3,"cleanUpLocalFiles ENTRY/EXIT."); //$NON-NLS-1$
		cleanUpRecordsFile(localPath);
		cleanUpTemplateFile(localPath);
	}

	public static void cleanUpRecordsFile(String localPath){
		DETrace.trace(ClientUtilities.class,3,"cleanUpRecordsFile ENTRY."); //$NON-NLS-1$
		// delete the dataset file on the local machine
		File datasetFile = new File(localPath);
		if (datasetFile.exists())
			datasetFile.delete();
		DETrace.trace(ClientUtilities.class,1,"Deleted dataset = " + localPath); //$NON-NLS-1$
		DETrace.trace(ClientUtilities.class,3,"cleanUpRecordsFile EXIT."); //$NON-NLS-1$
	}

	/**
	 * The template file name comes from getLocalTemplateName, so localPath must contain a '.'.
	 * Without one, new File receives null.
	 */
	public static void cleanUpTemplateFile(String localPath){
		DETrace.trace(ClientUtilities.class,3,"cleanUpTemplateFile ENTRY."); //$NON-NLS-1$
		// delete the template file on the workstation for a passed in data set name
		File templateFile = new File(getLocalTemplateName(localPath));
		if (templateFile.exists())
			templateFile.delete();
		DETrace.trace(ClientUtilities.class,1,"Deleted local template = " + localPath); //$NON-NLS-1$
		DETrace.trace(ClientUtilities.class,3,"cleanUpTemplateFile EXIT."); //$NON-NLS-1$
	}

	/**
	 * issue the "SAVE AS" request; errors are shown in a dialog
	 */
	public static void doSaveAs(Object rsc, String templateName, Shell activeShell, String newDSN, String newMember, String refresh){
		DETrace.trace(ClientUtilities.class,3,"doSaveAs ENTRY."); //$NON-NLS-1$
		IMVSResource mvsResource = ((ZOSResource) rsc).getMvsResource();
		FMISaveAs_SAVEAS_15_Operation saveAsOperation = new FMISaveAs_SAVEAS_15_Operation(mvsResource, null, templateName, newDSN, newMember, refresh, null);
		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(activeShell);
		try
		{
			progressDialog.run(false, false, saveAsOperation);
		} catch (Exception e)
		{
			ErrorDialog.openError(
					RSEUIPlugin.getActiveWorkbenchShell(),
					Messages.getString("FMIClientUtilities.SaveDataError"), Messages.getString("FMIClientUtilities.SaveErrorPrefix"), //$NON-NLS-1$ //$NON-NLS-2$
					new Status(Status.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0, e.getMessage(), null)); //$NON-NLS-1$
		}
		DETrace.trace(ClientUtilities.class,3,"doSaveAs EXIT."); //$NON-NLS-1$
	}

	// get the name of the tempFile for an ISLK segment
	public static String getSegmentTempFileLocalPath(IMVSResource rsc){
		DETrace.trace(ClientUtilities.class,3,"getSegmentTempFileLocalPath ENTRY/EXIT."); //$NON-NLS-1$
		String localPath = getLocalPathWithoutExtension(rsc);
		localPath = localPath + ".tmpSeg"; //$NON-NLS-1$
		return localPath;
	}

	/**
	 * validate the expression argument
	 * @param rsc - the zos resource
	 * @param segType- the segment type
	 * @param symbolNumber - the symbol we're validating for
	 * @param expression - the criteria expression
	 * @param activeShell - the current workbench shell
	 * @return the segment bytes if successful
	 */
	public static byte[] validateCriteriaExpression(Object rsc, int segType, int symbolNumber, String expression,
			Shell activeShell) {
		DETrace.trace(ClientUtilities.class,3,"validateCriteriaExpression ENTRY/EXIT."); //$NON-NLS-1$
		ZOSResource resource = (ZOSResource) rsc;
		IMVSResource mvsResource = resource.getMvsResource();
		String segTempFilePath = getSegmentTempFileLocalPath(mvsResource);
		DETrace.trace(ClientUtilities.class,1,"Validate expression = "+expression); //$NON-NLS-1$
		FMIValidateCriteriaOperation validateOperation = new FMIValidateCriteriaOperation(mvsResource, segTempFilePath, segType,
				symbolNumber, expression);
		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(activeShell);
		try
		{
			progressDialog.run(false, false, validateOperation);
		} catch (Exception e)
		{
			ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), Messages.getString("FMIClientUtilities.ValidationError"), Messages.getString("FMIClientUtilities.ValidationError"), //$NON-NLS-1$ //$NON-NLS-2$
					new Status(Status.ERROR, Messages.getString("FMIClientUtilities.ValidationError"), 0, e.getMessage(), null)); //$NON-NLS-1$
		}

		// The segment bytes come back only through the temporary file. Its absence means no
		// result, including after the error dialog has been shown. The file is deleted after it is
		// read, so a stale copy cannot be taken as the result of a later call.
		File file = new File(segTempFilePath);
		if (!file.exists()) {
			DETrace.trace(ClientUtilities.class,3,"validateCriteriaExpression EXIT : NULL."); //$NON-NLS-1$
			return null;
		}
		byte[] segContents = FileUtilities.getRawContents(file);
		file.delete();
		DETrace.trace(ClientUtilities.class,3,"validateCriteriaExpression EXIT."); //$NON-NLS-1$
		return segContents;
	}

	/**
	 * Get the remote dataset name
	 * @param dataset
	 * @return name of dataset
	 */
	public static String getRemoteDataset(IMVSResource dataset){
		DETrace.trace(ClientUtilities.class,3,"getRemoteDataset ENTRY."); //$NON-NLS-1$
		if (dataset instanceof Member){
			String parentPath = ((Member) dataset).getPartitionedDataSet().getName();
			DETrace.trace(ClientUtilities.class,3,"getRemoteDataset EXIT_1."); //$NON-NLS-1$
			return parentPath;
		}
		DETrace.trace(ClientUtilities.class,3,"getRemoteDataset EXIT_2."); //$NON-NLS-1$
		return dataset.getName();
	}

	/**
	 * Sometimes people want just the member name
	 *
	 * @param dataset
	 * @return just the member name
	 */
	public static String getRemoteMember(IMVSResource dataset){
		DETrace.trace(ClientUtilities.class,3,"getRemoteMember ENTRY/EXIT."); //$NON-NLS-1$
		String member=null;
		if (dataset instanceof Member){
			member=dataset.getName();
		}
		DETrace.trace(ClientUtilities.class,1,"Getting dataset = "+dataset); //$NON-NLS-1$
		return member;
	}


	/**
	 * The file name is joined with "/" whatever the platform separator is. Only the parent folder
	 * comes from toOSString.
	 */
	public static String getLocalPath(IMVSResource dataset){
		DETrace.trace(ClientUtilities.class,3,"getLocalPath ENTRY/EXIT."); //$NON-NLS-1$
		String localParentPath =dataset.getLocalResource().getParent().getLocation().makeAbsolute().toOSString();
		return localParentPath +"/"+getFileNameWithExtension(dataset); //$NON-NLS-1$
	}

	/**
	 * Get the file name with it's extension appended (if there is an extension)
	 * @param dataset
	 * @return name of file including extension
	 */
	public static String getFileNameWithExtension(IMVSResource dataset){
		DETrace.trace(ClientUtilities.class,3,"getFileNameWithExtension ENTRY/EXIT."); //$NON-NLS-1$
		String fileName=dataset.getName();
		if (dataset.getExtension()!=null && dataset.getExtension().length()>0){
			fileName=fileName+"."+dataset.getExtension(); //$NON-NLS-1$
		}
		return fileName;
	}

	/**
	 * Everything from the last '.' onward is cut off. For example, ".../USER.DATA.txt" becomes
	 * ".../USER.DATA". For a resource without an extension, the last qualifier is cut instead:
	 * ".../USER.DATA" becomes ".../USER". The path must contain a '.'.
	 */
	public static String getLocalPathWithoutExtension(IMVSResource dataset){
		DETrace.trace(ClientUtilities.class,3,"getLocalPathWithoutExtension ENTRY/EXIT."); //$NON-NLS-1$
		String fullName = getLocalPath(dataset);
		return fullName.substring(0,fullName.lastIndexOf('.'));
	}


	public static String getTemplateName(IPhysicalResource dataset){
		DETrace.trace(ClientUtilities.class,3,"getTemplateName ENTRY."); //$NON-NLS-1$
		PhysicalPropertyManager physicalManager = (PhysicalPropertyManager) PhysicalPropertyManager.getManager();
		DETrace.trace(ClientUtilities.class,3,"getTemplateName EXIT."); //$NON-NLS-1$
		return physicalManager.getPersistentProperty(dataset, TEMPLATE_PROP_STR);
	}

	/**
	 * Reconnect to FM for the given resource
	 * @param monitor
	 * @param zosResource
	 * @param position
	 * @param properties
	 * @return success or failure
	 */
	public static boolean reconnectToFM(IProgressMonitor monitor, Object zosResource, int position, EditSessionProperties properties) {
		DETrace.trace(ClientUtilities.class,3,"reconnectToFM ENTRY."); //$NON-NLS-1$
		ZOSResource rsc = (ZOSResource) zosResource;
		String templateName=getTemplateName(rsc);
		FMIReconnectOperation reconOp = new FMIReconnectOperation(rsc.getMvsResource(), templateName, position, properties.noUpdate());
		try
		{
			reconOp.run(monitor);
		} catch (Exception e)
		{
			ErrorDialog.openError(
					RSEUIPlugin.getActiveWorkbenchShell(),
					Messages.getString("FMIClientUtilities.CouldNotReconnect"), Messages.getString("FMIClientUtilities.CouldNotReconnect"), //$NON-NLS-1$ //$NON-NLS-2$
					new Status(Status.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0, e.getMessage(), null)); //$NON-NLS-1$
			DETrace.trace(ClientUtilities.class,3,"reconnectToFM EXIT : FALSE."); //$NON-NLS-1$
			return false;
		}
		DETrace.trace(ClientUtilities.class,3,"reconnectToFM EXIT : TRUE."); //$NON-NLS-1$
		return true;
	}

	public static boolean moveCursorToTop(IProgressMonitor monitor, Object editObject) throws ClientDisconnectedException, ClientException {
		DETrace.trace(ClientUtilities.class,3,"moveCursorToTop EXIT."); //$NON-NLS-1$
		try {
			// ClientDisconnectedException must stay caught ahead of the general Exception, so that
			// a lost connection reaches the caller as itself. Every other failure becomes
			// ClientException(46, 94) with the download error.
			ZOSResource zRsc = (ZOSResource) editObject;
			IMVSResource rsc = zRsc.getMvsResource();
			String templateName=getTemplateName(zRsc);
			DataSetImpl.moveCursorToTop(rsc,monitor,templateName,true);

		} catch (ClientDisconnectedException ce) {
			throw ce;
		} catch (Exception e) {
			throw new ClientException(46, 94, Messages.getString("FMIClientUtilities.DownloadError")); //$NON-NLS-1$
		}
		DETrace.trace(ClientUtilities.class,3,"moveCursorToTop EXIT."); //$NON-NLS-1$
		return true;
	}

	public static boolean moveCursorToBottom(IProgressMonitor monitor, Object editObject) throws ClientDisconnectedException, ClientException {
		DETrace.trace(ClientUtilities.class,3,"moveCursorToBottom ENTRY."); //$NON-NLS-1$
		try {
			ZOSResource zRsc = (ZOSResource) editObject;
			IMVSResource rsc = zRsc.getMvsResource();
			String templateName=getTemplateName(zRsc);
			DataSetImpl.moveCursorToBottom(rsc,monitor,templateName,true);

		} catch (ClientDisconnectedException ce) {
				throw ce;
		} catch (Exception e) {
			throw new ClientException(46, 94, Messages.getString("FMIClientUtilities.DownloadError")); //$NON-NLS-1$
		}
		DETrace.trace(ClientUtilities.class,3,"moveCursorToBottom EXIT."); //$NON-NLS-1$
		return true;
	}

	public static boolean reposition(IProgressMonitor monitor, int positionChange, Object editObject) throws ClientDisconnectedException, ClientException {
		DETrace.trace(ClientUtilities.class,3,"reposition ENTRY."); //$NON-NLS-1$
		try {
			ZOSResource zRsc = (ZOSResource) editObject;
			IMVSResource rsc = zRsc.getMvsResource();
			String templateName=getTemplateName(zRsc);
			DataSetImpl.moveCursor(rsc,monitor,templateName,positionChange,true);

		} catch (ClientDisconnectedException ce) {
				throw ce;
		} catch (Exception e) {
			throw new ClientException(46, 94, Messages.getString("FMIClientUtilities.DownloadError")); //$NON-NLS-1$
		}
		DETrace.trace(ClientUtilities.class,3,"reposition EXIT."); //$NON-NLS-1$
		return true;
	}

	/**
	 * Step through the file using the step size preference
	 * @param monitor
	 * @param newLayoutSymbol
	 * @param newPosition
	 * @param editObject
	 * @param atEnd
	 * @return success or failure
	 * @throws ClientDisconnectedException
     */
	public static boolean stepFile(IProgressMonitor monitor, Integer newLayoutSymbol, int newPosition, Object editObject, boolean atEnd) throws ClientException, ClientDisconnectedException {
		// The step size is read from the editorPreferences map, not from the preference store. The
		// entry must be a numeric String, or the cast or Integer.parseInt throws.
		DETrace.trace(ClientUtilities.class,3,"stepFile ENTRY/EXIT."); //$NON-NLS-1$
		return ClientUtilities.stepFile(monitor, newLayoutSymbol, newPosition, Integer.parseInt((String) getEditorPreferences(PREF_STEP_SIZE)), editObject, atEnd);
	}

	/**
	 * Step through the file by the given number of records
	 * @param monitor
	 * @param newLayoutSymbol
	 * @param newPosition
	 * @param numRecords
	 * @param editObject
	 * @param atEnd
	 * @return success or failure
	 */
	public static boolean stepFile(IProgressMonitor monitor, Integer newLayoutSymbol, int newPosition, int numRecords, Object editObject, boolean atEnd) throws ClientException, ClientDisconnectedException {
		DETrace.trace(ClientUtilities.class,3,"stepFile ENTRY."); //$NON-NLS-1$
		ZOSResource zRsc = (ZOSResource) editObject;
		IMVSResource rsc = zRsc.getMvsResource();
		String templateName=getTemplateName(zRsc);
		try {
			FMIStepOperation stepOp = new FMIStepOperation(rsc, templateName, null, newPosition, numRecords);
			ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(RSEUIPlugin.getActiveWorkbenchShell());
			// The step runs in the UI thread, because fork is false, and it cannot be cancelled.
			progressDialog.run(false, false, stepOp);
		} catch (ClientDisconnectedException ce) {
				throw ce;
		} catch (Exception e) {
			throw new ClientException(46, 94, Messages.getString("FMIClientUtilities.DownloadError")); //$NON-NLS-1$
		}
		DETrace.trace(ClientUtilities.class,3,"stepFile EXIT."); //$NON-NLS-1$
		return true;
	}

	/**
	 * Retrieves the number of records from data set properties
	 * Use RSEClientWrapper to handle miner version differences
	 * @param rsc
	 * @return int - number of records
	 */
	public static int getNumRecords(IMVSResource rsc){
		// This returns -1 when there is no nested data or no "fmi.numRec" element.
		DETrace.trace(ClientUtilities.class,3,"getNumRecords ENTRY."); //$NON-NLS-1$
		DataElement resourceElement = RSEClientWrapper.getObjectForMinerVersion(rsc).getDataElement();
		List<IDataElement> elements = resourceElement.getNestedData();
		if(elements == null) return -1;
		for (IDataElement de : elements) {
			String key = getAttributeType(de);
			if (key.equals("fmi.numRec")){ //$NON-NLS-1$
				String value = getAttributeName(de);
				int records=Integer.parseInt(value);
				DETrace.trace(ClientUtilities.class,1,"number of records = "+records); //$NON-NLS-1$
				if (key.equals("fmi.numRec")){ //$NON-NLS-1$
					DETrace.trace(ClientUtilities.class,1,"number of records = "+records); //$NON-NLS-1$
					DETrace.trace(ClientUtilities.class,3,"getNumRecords EXIT."); //$NON-NLS-1$
					return records;
				}
			}
		}
		DETrace.trace(ClientUtilities.class,3,"getNumRecords (-1) EXIT."); //$NON-NLS-1$
		return -1;
	}

	/**
	 * Use RSEClientWrapper to handle miner version differences
	 * @param rsc
	 * @return true if all records are loaded
	 */
	public static boolean getAllRecdsLoaded(IMVSResource rsc){
		DETrace.trace(ClientUtilities.class,3,"getAllRecdsLoaded ENTRY."); //$NON-NLS-1$
		DataElement resourceElement = RSEClientWrapper.getObjectForMinerVersion(rsc).getDataElement();
		List<IDataElement> elements = resourceElement.getNestedData();
		if(elements == null) return false;
		for (IDataElement de : elements) {
			String key = getAttributeType(de);
			if (key.equals("fmi.allRecdsLoaded")){ //$NON-NLS-1$
				String value = getAttributeName(de);
				boolean allRecdsLoaded=convertStringToBoolean(value);
				DETrace.trace(ClientUtilities.class,1,"getAllRecdsLoaded = "+allRecdsLoaded); //$NON-NLS-1$
				if (key.equals("fmi.allRecdsLoaded")){ //$NON-NLS-1$
					DETrace.trace(ClientUtilities.class,3,"getAllRecdsLoaded EXIT."); //$NON-NLS-1$
					return allRecdsLoaded;
				}
			}
		}
		DETrace.trace(ClientUtilities.class,3,"getAllRecdsLoaded (false) EXIT."); //$NON-NLS-1$
		return false;
	}

	/**
	 * Clears the FMI properties from the dataset
	 * @param rsc
	 *            The dataset
	 */
	public static void clearDatasetProperties(IMVSResource rsc){
		DETrace.trace(ClientUtilities.class,3,"clearDatasetProperties ENTRY."); //$NON-NLS-1$
		DataElement resourceElement = rsc.getDataElement();
		if (resourceElement == null) return;
		List<IDataElement> elements = resourceElement.getNestedData();
		if (elements == null) return;

		// When the child count equals RESOURCE_ITEMS.length, every child is taken to be an FMI
		// property and the list is cleared. Otherwise only the children whose type matches one of
		// those keys are removed.
		if (elements.size() != ClientConstants.RESOURCE_ITEMS.length) {
			// clear only the FMI properties, leave other data intact
			for (String key : ClientConstants.RESOURCE_ITEMS) {
				for (IDataElement elem : elements) {
					if (getAttributeType(elem).equals(key)) {
						// At most one element is removed per key, and the break leaves the
						// for-each right after the removal. Iterating on after removing would
						// throw ConcurrentModificationException with the standard java.util lists.
						elements.remove(elem);
						break;
					}
				}
			}
		} else {
			// get rid of all the properties
			elements.clear();
		}
		DETrace.trace(ClientUtilities.class,3,"clearDatasetProperties EXIT."); //$NON-NLS-1$
	}

	/**
	 * Reads the edit session properties of a given data set
	 *
	 * @param zosRes
	 * @param rsc
	 * Use RSEClientWrapper to handle miner version differences
	 * @return FMIEditSessionProperties
	 */
	public static EditSessionProperties getDatasetProperties(ZOSResource zosRes,IMVSResource rsc){
		DETrace.trace(ClientUtilities.class,3,"FMIEditSessionProperties EXIT."); //$NON-NLS-1$
		EditSessionProperties props = new EditSessionProperties();
		DataElement resourceElement = RSEClientWrapper.getObjectForMinerVersion(rsc).getDataElement();
		List<IDataElement> elements = resourceElement.getNestedData();

		PhysicalPropertyManager physicalManager = (PhysicalPropertyManager) PhysicalPropertyManager.getManager();

		for(IDataElement de : elements) {
			String key = getAttributeType(de);
			String value = getAttributeName(de);
			// Numeric keys go through Integer.parseInt, so a non-numeric value throws
			// NumberFormatException.
			if(key.equals("fmi.isKSDS")) props.setKSDS(convertStringToBoolean(value)); //$NON-NLS-1$
			else if(key.equals("fmi.keyLen")) props.setKeyLen(Integer.parseInt(value)); //$NON-NLS-1$
			else if(key.equals("fmi.allRecdsLoaded")) props.setAllRecdsLoaded(convertStringToBoolean(value)); //$NON-NLS-1$
			else if(key.equals("fmi.keyOffset")) props.setKeyOffset(Integer.parseInt(value)); //$NON-NLS-1$
			else if(key.equals("fmi.maxRECL")) props.setMaxRECL(Integer.parseInt(value)); //$NON-NLS-1$
			else if(key.equals("fmi.minRECL")) props.setMinRECL(Integer.parseInt(value)); //$NON-NLS-1$
			else if(key.equals("fmi.numRec")) {
				// The record count comes from the workstation persistent property, not from the
				// element's own value. If that property is empty, the count is left unset.
				String val=physicalManager.getPersistentProperty(zosRes, "fmi.numRec");
				if (val!=null && !val.equals("")){
					props.setNumRecords(Integer.parseInt(val));
				}
			}
			else if(key.equals("fmi.noAppend")) props.setNoAppend(convertStringToBoolean(value)); //$NON-NLS-1$
			else if(key.equals("fmi.fixedLen")) props.setFixedLen(convertStringToBoolean(value)); //$NON-NLS-1$
			else if(key.equals("fmi.noMove")) props.setNoMove(convertStringToBoolean(value)); //$NON-NLS-1$
			else if(key.equals("fmi.noRecLenChange")) props.setNoRecLenChange(convertStringToBoolean(value)); //$NON-NLS-1$
			else if(key.equals("fmi.noUpdates")) props.setNoUpdate(convertStringToBoolean(value)); //$NON-NLS-1$
			else if(key.equals("fmi.insertDelete")){
				// The persistent "fmi.insertDelete" property wins over the element value, which is
				// used only when the property is null or empty.
				String val=physicalManager.getPersistentProperty(zosRes, "fmi.insertDelete");	
				if (val!=null && !val.equals("")){
					props.setNoInsertDelete(convertStringToBoolean(val));
				}
				else props.setNoInsertDelete(convertStringToBoolean(value));
			}
			else if(key.equals("fmi.isQSAM")) props.setQSAM(convertStringToBoolean(value)); //$NON-NLS-1$
			else if(key.equals("fmi.isRRDS")) props.setRRDS(convertStringToBoolean(value)); //$NON-NLS-1$
		}

		// get the startPosition if there is one
		String val=physicalManager.getPersistentProperty(zosRes, "fmi.startPosition");	
		if (val!=null && !val.equals("")){
			props.setStartPosition(Integer.parseInt(val));
		}else props.setStartPosition(-1);


		// get the startKey if there is one
		val= physicalManager.getPersistentProperty(zosRes, "fmi.startKey");
		if (val!=null && !val.equals(""))
			props.setStartKey(val);
		else props.setStartKey(null);


		DETrace.trace(ClientUtilities.class,3,"FMIEditSessionProperties EXIT."); //$NON-NLS-1$
		return props;
	}

	/**
	 * Keys are attribute 0, getAttributeName returns attribute 2 and getAttributeValue returns
	 * attribute 3. The dataset properties read attribute 2, while FFS status responses read
	 * attribute 3. Any element that is not a DataElement yields "", so it never matches a key.
	 */
	public static String getAttributeType(IDataElement de){
		if(de instanceof DataElement)
			return ((DataElement)de).getAttribute(0);
		else return ""; 
	}


	/**
	 * get the codepage associated with the selected item
	 * @param resource
	 * @return codepage - host codepage of file
	 */
	public static String getCodepage(Object resource) {
		ZOSResource zosResource = (ZOSResource) resource;
		IMVSResource mvsResource = zosResource.getMvsResource();
		return mvsResource.getHostCp();
	}

	public static String getAttributeName(IDataElement de){
		if(de instanceof DataElement)
			return ((DataElement)de).getAttribute(2);
		else return "";
	}

	public static String getAttributeValue(IDataElement de){
		if(de instanceof DataElement)
			return ((DataElement)de).getAttribute(3);
		else return "";
	}

	/**
	 * Converts a property value to a boolean; "Y" or "true" mean true
	 * @param val
	 * @return boolean
	 */
	public static boolean convertStringToBoolean(String val){
		return (val.equals("Y") || val.equalsIgnoreCase("true"));  //$NON-NLS-1$ //$NON-NLS-2$
	}

	// get preference values from widget
	public static int getWindowSize() {
		int storedVal=ClientUiPlugin.getDefault().getPreferenceStore().getInt(PREF_WINDOW_SIZE);
		return storedVal==0 ? DEFAULT_WINDOW_SIZE : storedVal;
	}

	 /**
	  * A stored 0, or no stored value, falls back to DEFAULT_STEP_SIZE.
	  */
	 public static int getStepSize() {
	    	int storedVal=ClientUiPlugin.getDefault().getPreferenceStore().getInt(PREF_STEP_SIZE);
	    	return storedVal==0 ? DEFAULT_STEP_SIZE : storedVal;
	    }

	 /**
	  * A stored 0, or no stored value, falls back to DEFAULT_COLUMN_WIDTH_SIZE.
	  */
	 public static int getColumnWidth() {
		int storedVal=ClientUiPlugin.getDefault().getPreferenceStore().getInt(PREF_COLUMN_WIDTH_SIZE);
		return storedVal==0 ? DEFAULT_COLUMN_WIDTH_SIZE : storedVal;
	}

	/**
	 * A stored 0, or no stored value, falls back to DEFAULT_COLUMN_STEP_SIZE.
	 */
	public static int getColumnStepSize() {
		int storedVal=ClientUiPlugin.getDefault().getPreferenceStore().getInt(PREF_COLUMN_STEP_SIZE);
		return storedVal==0 ? DEFAULT_COLUMN_STEP_SIZE : storedVal;
	}

	/**
	 * A stored 0, or no stored value, falls back to DEFAULT_MAX_RECORDS.
	 */
	public static int getMaxNumLocalRecords() {
		int storedVal=ClientUiPlugin.getDefault().getPreferenceStore().getInt(PREF_MAX_RECORDS);
		return storedVal==0 ? DEFAULT_MAX_RECORDS : storedVal;
	}

	public static boolean getRunFMInDebug() {
		// An absent key means debug is off.
		if(!ClientUiPlugin.getDefault().getPreferenceStore().contains(PREF_DEBUG)) return false;
		return ClientUiPlugin.getDefault().getPreferenceStore().getBoolean(PREF_DEBUG);
	}

	/**
	 * pulls the compiler listing information and returns it
	 * @param dataset - the dataset
	 * @param sessionID - the session id of the edit session
	 * @param templateName - the template name
	 * @param monitor - a progress monitor
	 * @return - the information found
	 */
	public static String pullCompilerListing(IMVSResource dataset, String sessionID, String templateName, IProgressMonitor monitor) {
		DETrace.trace(ClientUtilities.class,3,"pullCompilerListing ENTRY."); //$NON-NLS-1$
		DataElement[] templateArgs = new DataElement[5];
		String workstationPath = getLocalPath(dataset);
		templateArgs[0] = RSEClientWrapper.argument(dataset,getRemoteDataset(dataset));
		templateArgs[1] = RSEClientWrapper.argument(dataset,getRemoteMember(dataset));
		templateArgs[2] = RSEClientWrapper.argument(dataset,templateName);
		templateArgs[3] = RSEClientWrapper.argument(dataset,getLocalTemplateName(workstationPath), false);

		// Miners in the 7.6 to 7.6.1 range get session ID "1" no matter what the caller passed.
		if(isRSEVersionRange76_761(dataset)) {
			sessionID = "1";  //$NON-NLS-1$
		}
		templateArgs[4] = RSEClientWrapper.argument(dataset,sessionID);
		monitor.setTaskName(Messages.getString("FMIDataSetImpl.DownloadingListing"));  //$NON-NLS-1$
		DETrace.trace(ClientUtilities.class,1,"Command = C_FMI_GET_MSG_DETAIL"); //$NON-NLS-1$
		DETrace.trace(ClientUtilities.class,2,"Args = "+templateArgs[0]+"\n"+templateArgs[1]+"\n"+templateArgs[2]+"\n"+templateArgs[3]+"\n"+templateArgs[4]+"\n"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// get the listing data
			FFSResponse ffsResponse = RSEClientWrapper.command(dataset, "C_FMI_GET_MSG_DETAIL", templateArgs, 20, true, monitor); //$NON-NLS-1$
			// check to see if succeeded or not
			if (!ffsResponse.isSuccess())
				return Messages.getString("FMIClientUtilities.ErrorPullingListing") +"\n"+ffsResponse.getMessageString();
		} catch (Exception e) {
			return Messages.getString("FMIClientUtilities.ErrorPullingListing");
		}
		// get the data produced into a string buffer
		byte[] rawData = FileUtilities.getRawContents(getLocalTemplateName(workstationPath));
		int curIndex = 0;
		int length = 0;
		StringBuffer listingBuf = new StringBuffer(""); //$NON-NLS-1$
		// Each record in the downloaded listing file is a 4-byte length, read with
		// FileUtilities.byteArrayToInt, followed by that many CP1047 bytes. For example, lengths 3
		// and 2 with records "ABC" and "DE" take 4+3+4+2 = 13 bytes and give "ABC\nDE". curIndex
		// goes 0, 4, 7, 11, 13, and the loop stops at 13 = rawData.length. Each record must be
		// complete, or System.arraycopy throws IndexOutOfBoundsException.
		while (curIndex < rawData.length) {
			// get the length stored inthe first 4 bytes
			length = FileUtilities.byteArrayToInt(rawData, curIndex);
			curIndex += 4;
			byte[] tempBuf = new byte[length];
			// get the current record
			System.arraycopy(rawData, curIndex, tempBuf, 0, length);
			try {
				String curRec = new String(tempBuf, "CP1047"); //$NON-NLS-1$
				listingBuf.append(curRec);
			} catch (UnsupportedEncodingException e) {
				return Messages.getString("FMIClientUtilities.ErrorPullingListing");
			}
			curIndex += length;
			// A newline separates records but is not added after the last one, so an empty file
			// gives "".
			if (curIndex < rawData.length)
				listingBuf.append('\n');
		}

		DETrace.trace(ClientUtilities.class,3,"pullCompilerListing EXIT."); //$NON-NLS-1$
		return listingBuf.toString();
	}

	/**
	 * Parse status returned and throw it as a ClientException
	 * @param response
	 * @throws ClientException
	 */
	public static void wrapFFSError(FFSResponse response)throws ClientException {
		DETrace.trace(ClientUtilities.class,3,"wrapFFSError ENTRY."); //$NON-NLS-1$
		if (response.getMessage().contains("C_FMI_")) {
			DETrace.trace(ClientUtilities.class,3,"wrapFFSError EXIT1 ....:  "+response.getMessage()); //$NON-NLS-1$
			throw new ClientException(22,94, Messages.getString("CRRZF6001e"));
		}
		if (response.getStatus()==null) {
			DETrace.trace(ClientUtilities.class,3,"wrapFFSError EXIT2.....: NULL ");  //$NON-NLS-1$
			throw new ClientException(22, 90, response.getMessage());
		}
		List<IDataElement> elements = response.getStatus().getNestedData();
		boolean moreDetailAvailable=false;
		String detailMessage=null;
		String sessionID=null;
		if (elements==null) {
			DETrace.trace(ClientUtilities.class,3,"wrapFFSError EXIT3.....: NULL ");  //$NON-NLS-1$
			throw new ClientException(22, 90, response.getMessage());
		}
		for(IDataElement de : elements){
			if (getAttributeType(de).equals("fmi.moreErrorDetail")){
				// Only an exact "Y" marks more detail as available. If a key repeats, the last
				// element wins.
				moreDetailAvailable=getAttributeValue(de).equals("Y");
			} else if (getAttributeType(de).equals("fmi.errorDetail")){
				detailMessage=getAttributeValue(de);
			} else if (getAttributeType(de).equals("fmi.sessionID")){
				sessionID=getAttributeValue(de);
			}
		}
		// Empty detail and session strings count as absent, so the detailed exception is used only
		// when there is something to show.
		if (moreDetailAvailable || (detailMessage!=null && !detailMessage.equals("")) || (sessionID!=null && !sessionID.equals(""))){ //$NON-NLS-1$
			DETrace.trace(ClientUtilities.class,3,"wrapFFSError EXIT4.....:  "+response.getMessage()); //$NON-NLS-1$
			throw new ClientException(22, 90,response.getMessage(),detailMessage,moreDetailAvailable,sessionID);
		}
		else {
			DETrace.trace(ClientUtilities.class,3,"wrapFFSError EXIT5.....:  "+response.getMessage()); //$NON-NLS-1$
			throw new ClientException(22, 90, response.getMessage());
		}
	}

	/**
	 * gets the fully qualified path of the passed in resource
	 * @param rsc
	 * @return the fully qualified path
	 */
	public static String getFullyQualifiedRemotePath(IMVSResource rsc){
		DETrace.trace(ClientUtilities.class,3,"getFullyQualifiedRemotePath ENTRY/EXIT."); //$NON-NLS-1$
		String member=getRemoteMember(rsc);
		String dsn=getRemoteDataset(rsc);
		if (member==null) {
			return dsn;
		}
		else if (dsn!=null) return dsn+"("+member+")"; //$NON-NLS-1$ //$NON-NLS-2$
		return null;

	}

	/**
	 * create and issue FM VERSION command will the resource info
	 * @param rsc
	 * @return the FM version name as a String
	 */
	public static String getFMVersion(IMVSResource rsc, boolean debugMode, boolean dialogOnError) {
		DETrace.trace(ClientUtilities.class,3,"getFMVersion ENTRY."); //$NON-NLS-1$
		NullProgressMonitor monitor = new NullProgressMonitor();
		DataElement[] args = new DataElement[2];
		String versionTempFilePath = getVersionTempFilePath(rsc);
		args[0] = RSEClientWrapper.argument(rsc,Boolean.toString(debugMode));
		args[1] = RSEClientWrapper.argument(rsc,versionTempFilePath, false);
		FFSResponse response = null;
		DETrace.trace(ClientUtilities.class,1,".getFMVersion Command = C_FMI_VER"); //$NON-NLS-1$
		DETrace.trace(ClientUtilities.class,2,".getFMVersion Args = "+args[0]+"/n"+args[1]+"/n"); //$NON-NLS-1$
		try {
			response = RSEClientWrapper.command(rsc,"C_FMI_VER", args, 10, true, monitor); //$NON-NLS-1$
		} catch (RemoteFileException e1) {
			// dialogOnError only governs the RemoteFileException case. An InterruptedException
			// always shows a dialog.
			if (dialogOnError) {
				ErrorDialog.openError(
						RSEUIPlugin.getActiveWorkbenchShell(),
						Messages.getString("FMIClientUtilities.ErrorCheckingFMVersion"), Messages.getString("CRRZF6001e"),  //$NON-NLS-1$ //$NON-NLS-2$
						new Status(Status.ERROR, "FMIEditor", 0, e1.getMessage(), null)); //$NON-NLS-1$
			}
			return null;
		} catch (InterruptedException e1) {
			ErrorDialog.openError(
					RSEUIPlugin.getActiveWorkbenchShell(),
					Messages.getString("FMIClientUtilities.ErrorCheckingFMVersion"), Messages.getString("CRRZF6001e"),  //$NON-NLS-1$ //$NON-NLS-2$
					new Status(Status.ERROR, "FMIEditor", 0, e1.getMessage(), null)); //$NON-NLS-1$
			return null;
		}
		// check the return status
		try {
			// check to see if succeeded or not
			if (!response.isSuccess()) {
				// The monitor is cancelled before the error is wrapped and shown, and null is
				// returned.
				if (monitor != null){
					monitor.setCanceled(true);
					try {
						wrapFFSError(response);
					} catch (ClientException e) {
						ErrorDialog.openError(
								RSEUIPlugin.getActiveWorkbenchShell(),
								Messages.getString("FMIClientUtilities.ErrorCheckingFMVersion"), Messages.getString("CRRZF6001e"),  //$NON-NLS-1$ //$NON-NLS-2$
								new Status(Status.ERROR, "FMIEditor", 0, e.getMessage(), null)); //$NON-NLS-1$
					}
				}
				return null;
			}

		} catch (Exception e) {
			ErrorDialog.openError(
					RSEUIPlugin.getActiveWorkbenchShell(),
					Messages.getString("FMIClientUtilities.ErrorCheckingFMVersion"), Messages.getString("CRRZF6001e"),  //$NON-NLS-1$ //$NON-NLS-2$
					new Status(Status.ERROR, "FMIEditor", 0, Messages.getString("CRRZF6001e"), null)); //$NON-NLS-1$
			return null;
		}

		// The version is read from the temporary file as Cp1047 text, and the file is then
		// deleted. If the file is missing, null is returned.
		File file = new File(versionTempFilePath);
		if (!file.exists())
			return null;
		byte[] versionBytes = FileUtilities.getRawContents(file);
		file.delete();
		String version= null;
		try {
			version = new String(versionBytes, "Cp1047"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			ErrorDialog.openError(
					RSEUIPlugin.getActiveWorkbenchShell(),
					Messages.getString("FMIClientUtilities.ErrorCheckingFMVersion"), Messages.getString("CRRZF6001e"),  //$NON-NLS-1$ //$NON-NLS-2$
					new Status(Status.ERROR, "FMIEditor", 0, e.getMessage(), null));  //$NON-NLS-1$
			return null;
		}
		DETrace.trace(ClientUtilities.class,3,"getFMVersion EXIT."); //$NON-NLS-1$
		return version;
	}

	/**
	 * @return null when the host's FM version is at least fmVersionRequired and its miner at least
	 *         fmiServerVersionRequired, else the text saying that FM is not available
	 */
	public static String actionsAvailableSpecificVersion(IMVSResource mvsRsc, String fmVersionRequired, String fmiServerVersionRequired) throws ClientException {
		String version = getFMVersion(mvsRsc, getRunFMInDebug(), false);
		if (version != null && isVersionSince(version.trim(), fmVersionRequired) && mvsRsc.isMinerSince(fmiServerVersionRequired))
			return null;
		return "FM is not available.";
	}

	/**
	 * Compares dotted versions number by number: "11.1" is since "10.1", "10" is not since "10.1".
	 */
	private static boolean isVersionSince(String version, String required) {
		String[] have = version.split("\\."), want = required.split("\\."); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < Math.max(have.length, want.length); i++) {
			int h = i < have.length ? Integer.parseInt(have[i]) : 0;
			int w = i < want.length ? Integer.parseInt(want[i]) : 0;
			if (h != w)
				return h > w;
		}
		return true;
	}

	/**
	 * get the file path for the version file
	 * @param rsc
	 * @return the version file path
	 */
	private static String getVersionTempFilePath(IMVSResource rsc) {
		DETrace.trace(ClientUtilities.class,3,"getVersionTempFilePath ENTRY/EXIT."); //$NON-NLS-1$
		String localPath = getLocalPathWithoutExtension(rsc); // find the local path of the file
		return localPath + ".fmver"; //$NON-NLS-1$
	}

	/**
	 * Issue an "END_SAVE_EDIT" request In the trigger, the caller may need to properly
	 * handle the exception
	 *
	 * @param monitor
	 * @param tgtResource
	 * @param templateName
	 * @throws InterruptedException
	 */
	public static void sendCloseSaveEditorSessionRequest(IProgressMonitor monitor, IMVSResource tgtResource, String templateName) throws InterruptedException, RemoteFileException {
		DETrace.trace(ClientUtilities.class,3,"sendCloseSaveEditorSessionRequest ENTRY."); //$NON-NLS-1$
		DataElement[] args = new DataElement[3];
		// prepare the call arguments
		args[0] = RSEClientWrapper.argument(tgtResource,getRemoteDataset(tgtResource));
		args[1] = RSEClientWrapper.argument(tgtResource,getRemoteMember(tgtResource));
		args[2] = RSEClientWrapper.argument(tgtResource,templateName);
		DETrace.trace(ClientUtilities.class,1,"Command = C_FMI_END_SAVE_EDIT_12_END"); //$NON-NLS-1$
		DETrace.trace(ClientUtilities.class,2,"Args = "+args[0]+"/n"+args[1]+"/n"+args[2]+"/n"); //$NON-NLS-1$
		// issue the call
		FFSResponse response = RSEClientWrapper.command(tgtResource,"C_FMI_END_SAVE_EDIT_12_END", args, 0, monitor); //$NON-NLS-1$
		// handle results - since this is at end of session throw exception
		if (!response.isSuccess()) {
			if (monitor != null)
				monitor.setCanceled(true);
			throw new RemoteFileException(response.getMessage());
		}

		DETrace.trace(ClientUtilities.class,3,"sendCloseSaveEditorSessionRequest EXIT."); //$NON-NLS-1$
	}

	/**
	 * issue the "END SAVE" request
	 * @param datasetResource
	 * @param activeShell
	 */
	public static void closeEditorSaveSession(Object datasetResource, Shell activeShell) {
		DETrace.trace(ClientUtilities.class,3,"closeEditorSaveSession ENTRY."); //$NON-NLS-1$
		ZOSResource rsc = (ZOSResource) datasetResource;
		IMVSResource mvsResource = rsc.getMvsResource();
		// create the "END SAVE" request
		FMIEndSaveEditSessionOperation endEditSessionOperation = new FMIEndSaveEditSessionOperation(mvsResource,
				getLocalPathWithoutExtension(mvsResource),
				getTemplateName(rsc));
		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(activeShell);
		try
		{
			// Failures are shown in a dialog and not propagated.
			progressDialog.run(false, false, endEditSessionOperation);
		} catch (Exception e)
		{
			ErrorDialog.openError(
					RSEUIPlugin.getActiveWorkbenchShell(),
					Messages.getString("FMIClientUtilities.CloseError"), Messages.getString("FMIClientUtilities.CloseErrorPrefix"), //$NON-NLS-1$ //$NON-NLS-2$
					new Status(Status.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0, e.getMessage(), null)); //$NON-NLS-1$
		}
		DETrace.trace(ClientUtilities.class,3,"closeEditorSaveSession EXIT."); //$NON-NLS-1$
	}

	/**
	 * issue the quit request
	 * @param datasetResource
	 * @param sessionID
	 * @param activeShell
	 */
	public static void closeQuitEditorSession(Object datasetResource, String sessionID, Shell activeShell) {
		DETrace.trace(ClientUtilities.class,3,"closeQuitEditorSession ENTRY."); //$NON-NLS-1$
		ZOSResource rsc = (ZOSResource) datasetResource;
		IMVSResource mvsResource = rsc.getMvsResource();
		// create the "QUIT" request
		final FMIQuitEditSessionOperation endEditSessionOperation = new FMIQuitEditSessionOperation(mvsResource,sessionID,
				getLocalPathWithoutExtension(mvsResource),
				getTemplateName(rsc));
		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(activeShell);
		try
		{
			// Failures are shown in a dialog and not propagated.
			progressDialog.run(false, false, endEditSessionOperation);
		} catch (Exception e)
		{
			ErrorDialog.openError(
					RSEUIPlugin.getActiveWorkbenchShell(),
					Messages.getString("FMIClientUtilities.CloseError"), Messages.getString("FMIClientUtilities.CloseErrorPrefix"), //$NON-NLS-1$ //$NON-NLS-2$
					new Status(Status.ERROR,
							Messages.getString("FMIClientUtilities.EditorName"), 0, e.getMessage(), null)); //$NON-NLS-1$
		}
		DETrace.trace(ClientUtilities.class,3,"closeQuitEditorSession EXIT."); //$NON-NLS-1$
	}

	/**
	 * Issue an "QUIT_EDIT" request; errors are ignored
	 *
	 * @param monitor
	 * @param tgtResource
	 * @param sessionID
	 * @param templateName
	 * @throws InterruptedException
	 */
	public static void sendCloseQuitEditorSessionRequest(IProgressMonitor monitor, IMVSResource tgtResource,
			String sessionID, String templateName) throws InterruptedException, RemoteFileException {
		DETrace.trace(ClientUtilities.class,3,"sendCloseQuitEditorSessionRequest ENTRY."); //$NON-NLS-1$
		DataElement[] args = new DataElement[4];
		// prepare the call arguments
		args[0] = RSEClientWrapper.argument(tgtResource,getRemoteDataset(tgtResource));
		args[1] = RSEClientWrapper.argument(tgtResource,getRemoteMember(tgtResource));
		args[2] = RSEClientWrapper.argument(tgtResource,templateName);
		if(isRSEVersionRange76_761(tgtResource)) {
			sessionID = "1";  //$NON-NLS-1$
		}
		args[3] = RSEClientWrapper.argument(tgtResource,sessionID);
		DETrace.trace(ClientUtilities.class,1,"Command = C_FMI_QUIT_EDIT_13_QUIT"); //$NON-NLS-1$
		DETrace.trace(ClientUtilities.class,2,"Args = "+args[0]+"\n"+args[1]+"\n"+args[2]+"\n"+args[3]+"\n");  //$NON-NLS-1$
		try {
			// issue the call
			FFSResponse response = RSEClientWrapper.command(tgtResource,"C_FMI_QUIT_EDIT_13_QUIT", args, 0, monitor); //$NON-NLS-1$

			// handle results - since this is at end of session throw exception
			if (!response.isSuccess()) {
				if (monitor != null)
					monitor.setCanceled(true);
				throw new RemoteFileException(response.getMessage());
			}

		}catch (Exception e) {
			// errors are ignored
		}
		DETrace.trace(ClientUtilities.class,3,"sendCloseQuitEditorSessionRequest EXIT."); //$NON-NLS-1$
	}

	/**
	 * Issue an "PUTREC" request
	 * @param monitor
	 * @param zosResource
	 * @param changedRecords
	 * @return success of failure
	 */
	public static boolean saveToFM(IProgressMonitor monitor, Object zosResource, byte[] changedRecords) throws ClientException, ClientDisconnectedException {

		DETrace.trace(ClientUtilities.class,3,"saveToFM ENTRY."); //$NON-NLS-1$

		ZOSResource rsc = (ZOSResource) zosResource;
		// do the save
		FMISave_PUTREC_17_END_12_Operation saveOp = new FMISave_PUTREC_17_END_12_Operation(rsc, changedRecords);
		try
		{
			saveOp.run(monitor);
		} catch (Exception e)
		{
			ErrorDialog.openError(
					RSEUIPlugin.getActiveWorkbenchShell(),
					Messages.getString("FMIClientUtilities.SaveDataError"), Messages.getString("FMIClientUtilities.SaveErrorPrefix"), //$NON-NLS-1$ //$NON-NLS-2$
					new Status(Status.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0, e.getMessage(), null)); //$NON-NLS-1$
			// check if client disconnected
			if (e.getMessage() != null && e.getMessage().startsWith("62")) //$NON-NLS-1$
				throw new ClientDisconnectedException(e.getMessage());
			DETrace.trace(ClientUtilities.class,3,"saveToFM EXIT : FALSE."); //$NON-NLS-1$
			return false;
		}
		DETrace.trace(ClientUtilities.class,3,"saveToFM EXIT : TRUE."); //$NON-NLS-1$
		return true;
	}

	/**
	 * Issue a "SAVE" request
	 * @param monitor
	 * @param zosResource
	 * @param sessionID
	 * @param changedRecords
	 * @return success of failure
	 */
	public static boolean saveDatasetWithoutPutToFM(IProgressMonitor monitor, Object zosResource, String sessionID, byte[] changedRecords) throws ClientException, ClientDisconnectedException {

		DETrace.trace(ClientUtilities.class,3,"saveDatasetWithoutPutToFM ENTRY."); //$NON-NLS-1$
		ZOSResource rsc = (ZOSResource) zosResource;
		// do the save
		FMISaveDataset_SAVE_14_Operation saveOp = new FMISaveDataset_SAVE_14_Operation(rsc, sessionID);
		try
		{
			saveOp.run(monitor);
		} catch (InvocationTargetException e)
		{
			String errorMessage = null;
			IStatus errorStatus = null;
			// A ClientException inside the InvocationTargetException supplies both the dialog
			// message and its detail status. Any other cause is shown with the generic save
			// prefix. This path does not check for disconnection.
			if (e.getTargetException() instanceof ClientException){
				errorMessage = ((ClientException)e.getTargetException()).getMessage();
				errorStatus = new Status(Status.ERROR, Messages.getString("FMIClientUtilities.EditorName"), ((ClientException)e.getTargetException()).getDetail()); //$NON-NLS-1$
			} else {
				errorMessage = Messages.getString("FMIClientUtilities.SaveErrorPrefix");	 //$NON-NLS-1$
				errorStatus = new Status(Status.ERROR, Messages.getString("FMIClientUtilities.EditorName"),e.getTargetException().getMessage(),e.getTargetException()); //$NON-NLS-1$
			}
			ErrorDialog.openError(
					RSEUIPlugin.getActiveWorkbenchShell(),
					Messages.getString("FMIClientUtilities.SaveDataError"), errorMessage, //$NON-NLS-1$
					errorStatus);
			DETrace.trace(ClientUtilities.class,3,"saveDatasetWithoutPutToFM EXIT : FALSE."); //$NON-NLS-1$
			return false;
		} catch (Exception e)
		{
			ErrorDialog.openError(
					RSEUIPlugin.getActiveWorkbenchShell(),
					Messages.getString("FMIClientUtilities.SaveDataError"), Messages.getString("FMIClientUtilities.SaveErrorPrefix"), //$NON-NLS-1$ //$NON-NLS-2$
					new Status(Status.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0, e.getMessage(), null)); //$NON-NLS-1$
			// check if client disconnected
			if (e.getMessage() != null && e.getMessage().startsWith("62")) //$NON-NLS-1$
				throw new ClientDisconnectedException(e.getMessage());
			DETrace.trace(ClientUtilities.class,3,"saveDatasetWithoutPutToFM EXIT : FALSE."); //$NON-NLS-1$
			return false;
		}
		DETrace.trace(ClientUtilities.class,3,"saveToFM EXIT : TRUE."); //$NON-NLS-1$
		return true;
	}

	/**
	 * Issue a "PUTREC" / "GETREC" request for the template
	 * @param monitor
	 * @param zosResource
	 * @param sessionID
	 * @param changedRecords
	 * @param requestType
	 * @return the file containing the changed template
	 */
	public static IFile updateTemplateToFM(IProgressMonitor monitor, Object zosResource, String sessionID, byte[] changedRecords, String requestType) throws Exception {
		DETrace.trace(ClientUtilities.class,3,"updateTemplateToFM ENTRY."); //$NON-NLS-1$
		IFile fileLoc;
		ZOSResource resource = (ZOSResource) zosResource;
		IMVSResource mvsResource = resource.getMvsResource();
		// do the save
		FMITemplateUpdate_PUTREC_17_GETREC_16_Operation updateOp = new FMITemplateUpdate_PUTREC_17_GETREC_16_Operation(mvsResource, sessionID, changedRecords, requestType);
		try
		{
			updateOp.run(monitor);
			fileLoc = updateOp.getFile();
		} catch (Exception e){
			// check if client disconnected
			if (e.getMessage() != null && e.getMessage().startsWith("62")) //$NON-NLS-1$
				throw new ClientDisconnectedException(e.getMessage());
			// throw the error up to the caller to handle
			throw e;
		}
		DETrace.trace(ClientUtilities.class,3,"updateTemplateToFM EXIT : TRUE."); //$NON-NLS-1$
		return fileLoc;
	}

	/**
	 * Issue a "PUTREC" request.
	 * @param monitor
	 * @param zosResource
	 * @param sessionID
	 * @param changedRecords
	 * @param requestType
	 * @return success or failure
	 */
	public static boolean updateChanges(IProgressMonitor monitor, Object zosResource, String sessionID, byte[] changedRecords, String requestType) throws ClientException, ClientDisconnectedException {
		DETrace.trace(ClientUtilities.class,3,"updateChanges ENTRY."); //$NON-NLS-1$
		ZOSResource resource = (ZOSResource) zosResource;
		IMVSResource mvsResource = resource.getMvsResource();
		// do the save
		FMIUpdate_PUTREC_17_Operation updateOp = new FMIUpdate_PUTREC_17_Operation(mvsResource, sessionID, changedRecords, requestType);
		try
		{
			updateOp.run(monitor);
		} catch (Exception e)
		{
			ErrorDialog.openError(
					RSEUIPlugin.getActiveWorkbenchShell(),
					Messages.getString("FMIClientUtilities.SaveDataError"), Messages.getString("FMIClientUtilities.SaveErrorPrefix"), //$NON-NLS-1$ //$NON-NLS-2$
					new Status(Status.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0, e.getMessage(), null)); //$NON-NLS-1$
			// check if client disconnected
			if (e.getMessage() != null && e.getMessage().startsWith("62")) //$NON-NLS-1$
				throw new ClientDisconnectedException(e.getMessage());
			DETrace.trace(ClientUtilities.class,3,"updateChanges EXIT : FALSE."); //$NON-NLS-1$
			return false;
		}
		DETrace.trace(ClientUtilities.class,3,"updateChanges EXIT : TRUE."); //$NON-NLS-1$
		return true;
	}


	/**
	 * Issue an C_FMI_SHOW_27_XX request.
	 * @param showObject
	 * @param template
	 * @param sessionID
	 * @param show_ALL_NOT_SUP_ON_OFF
	 * @return true if no error was raised
	 */
	public static boolean showRecords(Object showObject, String template, String sessionID, String show_ALL_NOT_SUP_ON_OFF) throws ClientException {
		DETrace.trace(ClientUtilities.class,3,"showRecords ENTRY."); //$NON-NLS-1$
		ZOSResource zosResource=((ZOSResource)showObject);
		IMVSResource dataset=zosResource.getMvsResource();
		DataElement[] dArgs = new DataElement[5];

		dArgs[0] = RSEClientWrapper.argument(dataset,getRemoteDataset(dataset));
		dArgs[1] = RSEClientWrapper.argument(dataset,template);
		dArgs[2] = RSEClientWrapper.argument(dataset,show_ALL_NOT_SUP_ON_OFF); //$NON-NLS-1$
		dArgs[3] = RSEClientWrapper.argument(dataset,Boolean.toString(getRunFMInDebug())); //$NON-NLS-1$
		if(isRSEVersionRange76_761(dataset)) {
			sessionID = "1";  //$NON-NLS-1$
		}
		dArgs[4] = RSEClientWrapper.argument(dataset,sessionID);
		FFSResponse ffsResponse = null;
		DETrace.trace(ClientUtilities.class,1,"Command = C_FMI_SHOW_27_SHOW"); //$NON-NLS-1$
		DETrace.trace(ClientUtilities.class,2,"Args = " + dArgs[0] + "/n" + dArgs[1] + dArgs[2] + "/n" + dArgs[3] + "/n"); //$NON-NLS-1$
		try {

			ffsResponse = RSEClientWrapper.command(dataset,"C_FMI_SHOW_27_SHOW", dArgs, 20,true,null); //$NON-NLS-1$

		} catch (Exception e) {
			throw new ClientException(111,94, e.getMessage());
		}

		// This returns true or throws. A failed response always ends in wrapFFSError.
		if(!ffsResponse.isSuccess())
			wrapFFSError(ffsResponse);

		DETrace.trace(ClientUtilities.class,3,"showRecords EXIT."); //$NON-NLS-1$
		return true;
	}

	/**
	 * Issue an C_FMI_CHANGE_27_XX request.
	 * @param changeObject
	 * @param template
	 * @param sessionID
	 * @param changeSyntax
	 * @return the result of the change.
	 */
	public static ChangeResult changeRecord(Object changeObject, String template, String sessionID, String changeSyntax) throws ClientException {
		DETrace.trace(ClientUtilities.class,3,"changeRecord ENTRY."); //$NON-NLS-1$
		ZOSResource zosResource=((ZOSResource)changeObject);
		IMVSResource dataset=zosResource.getMvsResource();
		DataElement[] dArgs = new DataElement[5];

		dArgs[0] = RSEClientWrapper.argument(dataset,getRemoteDataset(dataset));
		dArgs[1] = RSEClientWrapper.argument(dataset,template);
		dArgs[2] = RSEClientWrapper.argument(dataset,changeSyntax);
		dArgs[3] = RSEClientWrapper.argument(dataset,Boolean.toString(getRunFMInDebug())); //$NON-NLS-1$
		if(isRSEVersionRange76_761(dataset)) {
			sessionID = "1";  //$NON-NLS-1$
		}
		dArgs[4] = RSEClientWrapper.argument(dataset,sessionID);
		FFSResponse ffsResponse = null;
		DETrace.trace(ClientUtilities.class,1,"Command = C_FMI_CHANGE_27_CHG"); //$NON-NLS-1$
		DETrace.trace(ClientUtilities.class,2,"Args = " + dArgs[0] + "/n" + dArgs[1] + dArgs[2] + "/n" + dArgs[3] + "/n"); //$NON-NLS-1$
		try {

			ffsResponse = RSEClientWrapper.command(dataset,"C_FMI_CHANGE_27_CHG", dArgs, 5000,true,new NullProgressMonitor()); //$NON-NLS-1$

		} catch (Exception e) {
			throw new ClientException(111,94, e.getMessage());
		}

		// A failure with a null message is not wrapped. It falls through, and the counts are read
		// from whatever status came back.
		if(!ffsResponse.isSuccess() && ffsResponse.getMessage()!=null)
			wrapFFSError(ffsResponse);
		List<IDataElement> elements = ffsResponse.getStatus().getNestedData();
		int recordsTraversed=0;
		int numStringsChanged=0;
		int inRecords=0;
		String stringFound=null;
		int foundInRecords=0;
		String stringChangedTo=null;
		int timesChanged=0;
		for(IDataElement de : elements){
			if (getAttributeType(de).equals("fmi.num.strings.changed")){
				// An empty or missing numeric value counts as 0. Any other non-numeric text makes
				// Integer.parseInt throw NumberFormatException.
				numStringsChanged=getAttributeValue(de)!=null && !getAttributeValue(de).equals("") ? Integer.parseInt(getAttributeValue(de)) : 0;
			} else if (getAttributeType(de).equals("fmi.in.records")){
				inRecords=getAttributeValue(de)!=null && !getAttributeValue(de).equals("") ? Integer.parseInt(getAttributeValue(de)) : 0;
			} else if (getAttributeType(de).equals("fmi.records.traversed")){
				recordsTraversed=getAttributeValue(de)!=null && !getAttributeValue(de).equals("") ? Integer.parseInt(getAttributeValue(de)) : 0;
			} else if (getAttributeType(de).equals("fmi.string.found")){
				stringFound=getAttributeValue(de);
			} else if (getAttributeType(de).equals("fmi.found.in.records")){
				foundInRecords=getAttributeValue(de)!=null && !getAttributeValue(de).equals("") ? Integer.parseInt(getAttributeValue(de)) : 0;
			} else if (getAttributeType(de).equals("fmi.string.changed.to")){
				stringChangedTo=getAttributeValue(de);
			} else if (getAttributeType(de).equals("fmi.times.changed")){
				timesChanged=getAttributeValue(de)!=null && !getAttributeValue(de).equals("") ? Integer.parseInt(getAttributeValue(de)) : 0;
			}
		}
		DETrace.trace(ClientUtilities.class,3,"changeRecord EXIT."); //$NON-NLS-1$
		return new ChangeResult(recordsTraversed, stringFound, foundInRecords, inRecords, numStringsChanged, stringChangedTo, timesChanged);
	}


	/**
	 * Issues a Generic 27 request from the Command line
	 *
	 * @param commandObject
	 * @param template
	 * @param genericCommand
	 * @param sessionID
	 * @return String[]
	 * @throws ClientException
	 */
	public static String[] Generic27(Object commandObject, String template, String genericCommand, String sessionID) throws ClientException {
		DETrace.trace(ClientUtilities.class,3,"Generic Command27 ENTRY."); //$NON-NLS-1$
		ZOSResource zosResource=((ZOSResource)commandObject);
		IMVSResource dataset=zosResource.getMvsResource();
		DataElement[] dArgs = new DataElement[5];

		dArgs[0] = RSEClientWrapper.argument(dataset,getRemoteDataset(dataset));
		dArgs[1] = RSEClientWrapper.argument(dataset,template);
		dArgs[2] = RSEClientWrapper.argument(dataset,genericCommand); // Generic Syntax from Command Line
		dArgs[3] = RSEClientWrapper.argument(dataset,Boolean.toString(getRunFMInDebug())); //$NON-NLS-1$
		if(isRSEVersionRange76_761(dataset)) {
			sessionID = "1";  //$NON-NLS-1$
		}
		dArgs[4] = RSEClientWrapper.argument(dataset,sessionID);
		FFSResponse ffsResponse = null;
		DETrace.trace(ClientUtilities.class,1,"Command = C_FMI_CHANGE_27_GENERIC"); //$NON-NLS-1$
		DETrace.trace(ClientUtilities.class,2,"Args = " + dArgs[0] + "/n" + dArgs[1] + dArgs[2] + "/n" + dArgs[3] + "/n"); //$NON-NLS-1$
		try {
			ffsResponse = RSEClientWrapper.command(dataset,"C_FMI_CHANGE_27_GENERIC", dArgs, 20,true,null); //$NON-NLS-1$
		} catch (Exception e) {
			throw new ClientException(111,94, e.getMessage());
		}
		DETrace.trace(ClientUtilities.class,3,"Generic Command27 EXIT."); //$NON-NLS-1$

		String messages[] = null;

		if(!ffsResponse.isSuccess() && ffsResponse.getMessage()!=null)
			wrapFFSError(ffsResponse);

		List<IDataElement> elements = ffsResponse.getStatus().getNestedData();
		int size = 0, i = 0;
		// The "fmi.records.messages-Length" element sizes the messages array, and every other
		// element fills it in order. The length element must therefore come before the rest, and
		// its value must cover all of them. If the response has no elements, the result is null.
		for(IDataElement de : elements){
			if (getAttributeType(de).equals("fmi.records.messages-Length")){
				size=Integer.parseInt(getAttributeValue(de));
				messages = new String[size];
				DETrace.trace(ClientUtilities.class,3,"Response msg size: "+size); //$NON-NLS-1$
			} else {
				messages[i]=getAttributeValue(de);
				DETrace.trace(ClientUtilities.class,3,"Response Message: "+messages[i]); //$NON-NLS-1$
				i++;
			}
		}

		DETrace.trace(ClientUtilities.class,3,"Generic27 EXIT."); //$NON-NLS-1$
		return messages;
	}

	/**
	 * Use 27 to position you at a record
	 *
	 * @param locateObject
	 *            The Object being acted against, should be ZOSResource
	 * @param template
	 * @param sessionId
	 * @param locateSyntax
	 * @return true if the request succeeded
	 * @throws ClientException
	 */
	public static boolean locateRecord(Object locateObject, String template, String sessionId, String locateSyntax)
			throws ClientException {
		DETrace.trace(ClientUtilities.class,3,"locateRecord ENTRY."); //$NON-NLS-1$
		ZOSResource zosResource = ((ZOSResource) locateObject);
		IMVSResource dataset = zosResource.getMvsResource();
		DataElement[] dArgs = new DataElement[5];

		dArgs[0] = RSEClientWrapper.argument(dataset, getRemoteDataset(dataset));
		dArgs[1] = RSEClientWrapper.argument(dataset, template);
		dArgs[2] = RSEClientWrapper.argument(dataset, locateSyntax);
		dArgs[3] = RSEClientWrapper.argument(dataset, Boolean.toString(getRunFMInDebug())); //$NON-NLS-1$
		// Unlike showRecords, changeRecord and Generic27, this sends sessionId unchanged, even for
		// miners in the 7.6 to 7.6.1 range.
		dArgs[4] = RSEClientWrapper.argument(dataset, sessionId);
		FFSResponse ffsResponse = null;
		DETrace.trace(ClientUtilities.class,1,"Command = C_FMI_CHANGE_27_LOCATE"); //$NON-NLS-1$
		DETrace.trace(ClientUtilities.class,2,"Args = " + dArgs[0] + "/n" + dArgs[1] + dArgs[2] + "/n" + dArgs[3] + "/n"); //$NON-NLS-1$
		try {
			ffsResponse = RSEClientWrapper.command(dataset,"C_FMI_CHANGE_27_LOCATE", dArgs, 20,true,null); //$NON-NLS-1$
		} catch (Exception e) {
			throw new ClientException(111,94, e.getMessage());
		}
		DETrace.trace(ClientUtilities.class,3,"locateRecord EXIT."); //$NON-NLS-1$

        // A failed locate is reported as false without wrapping the response status.
        if(ffsResponse.isSuccess()) {
            return true;
        } else{
            return false;
        }
    }

    /**
	 * perform the find / find next on the dataset
	 * @param editObject - the dataset
	 * @throws ClientException -any client side errors
	 */
	public static SearchResult findNextMatch(Object editObject, String sessionID, String searchString) throws ClientException {
		DETrace.trace(ClientUtilities.class,3,"SearchResult ENTRY/EXIT."); //$NON-NLS-1$
		return findMatch(editObject, sessionID, searchString, true);
	}

	/**
	 * find the previous match
	 * @param editObject - the dataset
	 * @throws ClientException - client side errors
	 */
	public static SearchResult findPrevMatch(Object editObject, String sessionID, String searchString) throws ClientException {
		return findMatch(editObject, sessionID, searchString, false);
	}

	/**
	 * perform the find / find next on the dataset
	 * @param editObject - the dataset
	 * @param sessionID - the current session ID
	 * @param searchString - the string being search for
	 * @param forward - true if we are looking for next, previous if false
	 * @return the result of the search
	 * @throws ClientException - any client side errors
	 */
	public static SearchResult findMatch(Object editObject, String sessionID, String searchString, boolean forward) throws ClientException {
		DETrace.trace(ClientUtilities.class,3,"stepFile ENTRY."); //$NON-NLS-1$
		ZOSResource zRsc = (ZOSResource) editObject;
		SearchResult sr = null;
		try {
			FMIFindOperation findOp = new FMIFindOperation(zRsc, sessionID, searchString, forward);
			ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(RSEUIPlugin.getActiveWorkbenchShell());
			progressDialog.run(false, false, findOp);
			sr = findOp.getSearchResult();
		} catch (ClientDisconnectedException ce) {
			// A disconnection reaches the caller as itself. Other failures become
			// ClientException(46, 94).
			throw ce;
		} catch (Exception e) {
			throw new ClientException(46, 94, Messages.getString("FMIClientUtilities.DownloadError")); //$NON-NLS-1$
		}
		DETrace.trace(ClientUtilities.class,3,"stepFile EXIT."); //$NON-NLS-1$
		return sr;
	}

	/**
	 * Issue an "PUTRECX" request
	 * @param monitor
	 * @param zosResource
	 * @param sessionID
	 * @param templateName
	 * @param changedRecords
	 * @param requestType
	 * @return success of failure
	 */
	public static boolean updateDatasetChanges(IProgressMonitor monitor, Object zosResource, String sessionID, String templateName, byte[] changedRecords, String requestType) throws ClientException, ClientDisconnectedException {
		DETrace.trace(ClientUtilities.class,3,"updateDatasetChanges ENTRY."); //$NON-NLS-1$
		ZOSResource resource = (ZOSResource) zosResource;
		IMVSResource mvsResource = resource.getMvsResource();
		// do the save
		FMIUpdate_PUTRECX_33_Operation updateOp = new FMIUpdate_PUTRECX_33_Operation(mvsResource, templateName, sessionID, changedRecords, requestType);
		try
		{
			updateOp.run(monitor);
		} catch (Exception e)
		{
			ErrorDialog.openError(
					RSEUIPlugin.getActiveWorkbenchShell(),
					Messages.getString("FMIClientUtilities.SaveDataError"), Messages.getString("FMIClientUtilities.SaveErrorPrefix"), //$NON-NLS-1$ //$NON-NLS-2$
					new Status(Status.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0, e.getMessage(), null)); //$NON-NLS-1$
			// check if client disconnected
			if (e.getMessage() != null && e.getMessage().startsWith("62")) //$NON-NLS-1$
				throw new ClientDisconnectedException(e.getMessage());
			DETrace.trace(ClientUtilities.class,3,"updateDatasetChanges EXIT : FALSE."); //$NON-NLS-1$
			return false;
		}
		DETrace.trace(ClientUtilities.class,3,"updateDatasetChanges EXIT : TRUE."); //$NON-NLS-1$
		return true;
	}

	/**
	 * Issue genericFMCall request
	 * @param mvsObject
	 * @param targetDataSet
	 * @param fmFunction
	 * @param syntax
	 * @return success of failure
	 */
	public static boolean genericFMCall(Object mvsObject, String targetDataSet, String fmFunction, String syntax) throws ClientException {

		DETrace.trace(ClientUtilities.class,3,"genericFMCall ENTRY."); //$NON-NLS-1$
		// Only MVSFileResource, ZOSResource and IMVSObject are recognised. For any other type,
		// dataset stays null when it is passed to RSEClientWrapper.
		IMVSObject dataset=null;
		if(mvsObject instanceof MVSFileResource){
			MVSFileResource fileResource = (MVSFileResource) mvsObject;
			ZOSResource zosResource=(ZOSResource)fileResource.getZOSResource();
			dataset=zosResource.getMvsResource();

		} else if(mvsObject instanceof ZOSResource){

			ZOSResource zosResource=(ZOSResource)mvsObject;
			dataset=zosResource.getMvsResource();

		} else if(mvsObject instanceof IMVSObject){
			dataset=(IMVSObject)mvsObject;
		}

		FFSResponse ffsResponse = null;
		DataElement[] dArgs = new DataElement[4];

		dArgs[0] = RSEClientWrapper.argument(dataset,targetDataSet);
		dArgs[1] = RSEClientWrapper.argument(dataset,fmFunction);
		dArgs[2] = RSEClientWrapper.argument(dataset,syntax);
		dArgs[3] = RSEClientWrapper.argument(dataset,Boolean.toString(getRunFMInDebug()));
		DETrace.trace(ClientUtilities.class,1,"Command = C_FMI_GENERIC_CALL_20"); //$NON-NLS-1$
		DETrace.trace(ClientUtilities.class,2,"Args = " + dArgs[0] + "/n" + dArgs[1] + "/n" + dArgs[2] + "/n" + dArgs[3] + "/n"); //$NON-NLS-1$
		try {
			ffsResponse = RSEClientWrapper.command(dataset,"C_FMI_GENERIC_CALL_20", dArgs, 20,true,null); //$NON-NLS-1$
		} catch (Exception e) {
			throw new ClientException(111,94, e.getMessage());
		}

		// A failure whose reason is 0 is not treated as an error, and true is still returned.
		if(!ffsResponse.isSuccess() && ffsResponse.getReason()!=0)
			wrapFFSError(ffsResponse);
		DETrace.trace(ClientUtilities.class,3,"genericFMCall EXIT."); //$NON-NLS-1$
		return true;
	}

	/**
	 * Get the active editor preferences
	 * @return preferences
	 */
	public static Object getEditorPreferences(String key) {
		if (editorPreferences!=null){
			return editorPreferences.get(key);
		}
		return null;
	}

	/**
	 * This runs outside any progress dialog with a NullProgressMonitor, and errors propagate to
	 * the caller.
	 */
	public static boolean isEditSessionAvailable(IZOSResource zosResource, String template,String sessionID) throws InvocationTargetException, InterruptedException {
			FMICheckEditSessionStatusOperation op=new FMICheckEditSessionStatusOperation(zosResource,template,sessionID);
			op.run(new NullProgressMonitor());
		return op.isSessionAvailable();
	}

	public static String openTemplateXMLEditSessionNoDownload(IZOSResource zosResource) throws InvocationTargetException, InterruptedException {
		FMIOpenTemplateXMLEditSessionNoDownloadOperation op=new FMIOpenTemplateXMLEditSessionNoDownloadOperation(((ZOSResource)zosResource).getMvsResource());
			op.run(new NullProgressMonitor());
		return op.getSessionID();
	}

	/**
	 * This runs with a NullProgressMonitor, and errors propagate to the caller.
	 */
	public static String openXMLEditSessionNoDownload(ZOSResource zosResource, String templateName) throws InvocationTargetException, InterruptedException {
	    //does not download records, just returns the session ID of the open editor
		FMIOpenXMLEditSessionNoDownloadOperation op=new FMIOpenXMLEditSessionNoDownloadOperation(zosResource, zosResource.getMvsResource(), templateName);
		op.run(new NullProgressMonitor());
		return op.getSessionID();
	}

	/**
	 * validates that the RSE is in a range
	 */
	public static boolean isRSEVersionRange76_761(IMVSResource rsc) {
		boolean FMIRSEClientWrapperVersionLessThan761=false;
		if(rsc.isMinerSince(ClientUtilities.RSE_VERSION_LESS_761)) {
			FMIRSEClientWrapperVersionLessThan761=false;
		}else if (rsc.isMinerSince(ClientUtilities.RSE_VERSION_EQUAL_GREATER_76)) {
			FMIRSEClientWrapperVersionLessThan761=true;
		}
		return FMIRSEClientWrapperVersionLessThan761;
	}

		
}
