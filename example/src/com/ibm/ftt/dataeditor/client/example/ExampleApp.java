/*
 * Drives the data editor client from the console. start reads the arguments, sets the system
 * property fm.host.dir to the host folder, and builds one MVSFileSystem, the resource for the data
 * set or member, and the ZOSResource that wraps it. It then runs each line of standard input as
 * one command, which run dispatches on its first word. All commands share the fields system,
 * dataset, resource, template, sessionID and templateSessionID, so an open-style command must run
 * before the commands that pass sessionID. Each command's result, error or logged dialogs are
 * printed on that command's output line.
 */
package com.ibm.ftt.dataeditor.client.example;

import com.ibm.ftt.dataeditor.client.ChangeResult;
import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.DECoreException;
import com.ibm.ftt.dataeditor.client.EditSessionProperties;
import com.ibm.ftt.dataeditor.client.SearchResult;
import com.ibm.ftt.dataeditor.client.operation.FMICreateNewTemplateXML;
import com.ibm.ftt.dataeditor.client.operation.FMICreateNewTemplateXMLSimple;
import com.ibm.ftt.dataeditor.client.operation.FMIGetRecX_32_Operation;
import com.ibm.ftt.dataeditor.client.operation.FMINewRecX_NEWRECX_36_Operation;
import com.ibm.ftt.dataeditor.client.operation.FMIOpenBrowseXMLSessionOperation;
import com.ibm.ftt.dataeditor.client.operation.FMIOpenEditXMLSessionOperation;
import com.ibm.ftt.dataeditor.client.operation.FMIOpenTemplateXMLEditSessionGetRecOperation;
import com.ibm.ftt.dataeditor.client.operation.FMIUpdateRecX_UPDRECX_35_Operation;
import com.ibm.ftt.dataeditor.client.operation.FMIUpdateTemplateXML;
import com.ibm.ftt.dataeditor.client.properties.PropertyGroupUtils;
import com.ibm.ftt.dataeditor.client.resources.zos.filesystem.impl.DataSetImpl;
import com.ibm.ftt.properties.ICategoryInstance;
import com.ibm.ftt.resources.core.impl.PhysicalPropertyManager;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;
import com.ibm.ftt.resources.zos.filesystem.impl.MVSFileSystem;
import com.ibm.ftt.resources.zos.filesystem.impl.Member;
import com.ibm.ftt.resources.zos.filesystem.impl.PartitionedDataSet;
import com.ibm.ftt.resources.zos.filesystem.impl.SequentialDataSet;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSPartitionedDataSet;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Plays the part of the IDE that loads the plug-in: points the host stand-in at a folder, makes the
 * z/OS resource of a data set or member (with its template), and runs one job per command read
 * from standard input, printing its result on one line.
 * Arguments: host folder, DSN or DSN(MEMBER), and optionally the template DSN(MEMBER).
 */
public class ExampleApp implements IApplication {

	/**
	 * Returned by run for any first word it does not match, including a misspelt command; keep it
	 * in step with the case labels in run.
	 */
	static final String USAGE = "commands: open [pos] | browse [pos] | xmlopen | xmlbrowse | getrecx | opennodownload" //$NON-NLS-1$
			+ " | step pos [count] | top | bottom | reposition n | props | clearprops | prefs | version | available | names" //$NON-NLS-1$
			+ " | cleanup | show ALL|NOT|SUP|ON|OFF | change old new [ALL] | command line | locate key|n | call dsn function [syntax]" //$NON-NLS-1$
			+ " | find s | findprev s | validate expr | edit n text | save | savedata | put | putx | updrecx n text | newrecx n text" //$NON-NLS-1$
			+ " | saveas dsn[(member)] | topen | tgetrec | tupdaterec lines | tupdate lines | tcreate pds member lines" //$NON-NLS-1$
			+ " | tcopybook pds member copybook | template | templatexml dsn(member) | listing | check [id] | end | quit" //$NON-NLS-1$
			+ " | setc|setp|seta KEY=VALUE... | exit   (lines: text with '|' between lines)"; //$NON-NLS-1$

	/**
	 * Created once in start and given to every resource that resourceOf and pds build, so they all
	 * belong to the same system.
	 */
	private MVSFileSystem system;
	/**
	 * The data set or member named by the second argument; the local record file, data set
	 * properties and remote names are all looked up through it.
	 */
	private IMVSResource dataset;
	/**
	 * The wrapper of dataset that most ClientUtilities calls and operations take.
	 */
	private ZOSResource resource;
	/**
	 * Null when no third argument was given; commands that resolve it with resourceOf need it set.
	 */
	private String template;
	/**
	 * Set by xmlopen, xmlbrowse and opennodownload, reset to null by open and browse, and passed
	 * to the commands that act within a session.
	 */
	private String sessionID;
	/**
	 * Set by topen and tgetrec; tupdaterec sends it back with the template update.
	 */
	private String templateSessionID;

	/**
	 * Returns EXIT_OK both after printing the usage and after the loop ends; the workspace is
	 * saved only in the second case.
	 */
	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		if (args == null || args.length < 2) {
			System.out.println("usage: run-example.sh <host folder> <DSN or DSN(MEMBER)> [<template DSN(MEMBER)>]"); //$NON-NLS-1$
			return EXIT_OK;
		}
		// Set before any resource is built; hostFile reads this property back to find the host
		// copy of the data set.
		System.setProperty("fm.host.dir", args[0]); //$NON-NLS-1$
		system = new MVSFileSystem("EXAMPLE"); //$NON-NLS-1$
		dataset = resourceOf(args[1]);
		resource = new ZOSResource(dataset);
		template = args.length > 2 ? args[2] : null;
		// Stores the template name, which may be null, as a persistent property of the resource.
		PhysicalPropertyManager.getManager().setPersistentProperty(resource, "FM Template", template); //$NON-NLS-1$
		// the editor's preferences
		ClientUtilities.editorPreferences.put(ClientUtilities.PREF_STEP_SIZE, "2"); //$NON-NLS-1$
		// These entries go into a shared preferences map; the prefs command reads PREF_STEP_SIZE
		// back from it.
		ClientUtilities.editorPreferences.put(ClientUtilities.PREF_COMPILER_LANG, "COBOL"); //$NON-NLS-1$
		ErrorDialog.AUTOMATED_MODE = true;
		// an error dialog in automated mode goes to the log: show it on the line of the command that opened it
		List<String> dialogs = new ArrayList<>();
		// Keeps only statuses whose plugin is org.eclipse.jface and folds each newline and the
		// spaces around it into one space, so "Cannot open\n  file" becomes "Cannot open file" and
		// stays on one output line.
		Platform.addLogListener((status, plugin) -> {
			if ("org.eclipse.jface".equals(status.getPlugin())) //$NON-NLS-1$
				dialogs.add(" / error: " + status.getMessage().replaceAll("\\s*\n\\s*", " ")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		});
		// Makes this thread own the default SWT display before any command runs.
		Display.getDefault();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		// Stops at end of input or at a line whose trimmed text is exit, so " exit " also ends the
		// loop.
		for (String line; (line = in.readLine()) != null && !line.trim().equals("exit");) { //$NON-NLS-1$
			// Blank lines and lines starting with # are skipped without being echoed.
			if (line.isBlank() || line.startsWith("#")) //$NON-NLS-1$
				continue;
			// Echoes the command, then indents by two spaces so that the result printed next
			// continues on the same line.
			System.out.print("> " + line.trim() + "\n  "); //$NON-NLS-1$ //$NON-NLS-2$
			// Cleared for each command, so only dialogs logged while this command ran are appended
			// to its line.
			dialogs.clear();
			try {
				System.out.print(run(line.trim()));
			} catch (InvocationTargetException e) {
				System.out.print(error(e.getTargetException()));
			} catch (Exception e) {
				System.out.print(error(e));
			}
			// Joined with no separator because each entry already begins with " / error: ";
			// println ends the command's line.
			System.out.println(String.join("", dialogs)); //$NON-NLS-1$
		}
		ResourcesPlugin.getWorkspace().save(true, null);
		return EXIT_OK;
	}

	public void stop() {
	}

	/**
	 * Splits the line into the command word and rest, the text after the first run of whitespace;
	 * p is rest split on whitespace. For "change abc xyz ALL", rest is "abc xyz ALL" and p is
	 * {abc, xyz, ALL}. Commands that take free text pass rest whole, and the others index p.
	 */
	private String run(String line) throws Exception {
		String[] words = line.split("\\s+", 2); //$NON-NLS-1$
		String rest = words.length > 1 ? words[1] : ""; //$NON-NLS-1$
		// An empty rest gives an empty array, not the one-element array {""} that split would
		// return.
		String[] p = rest.isEmpty() ? new String[0] : rest.split("\\s+"); //$NON-NLS-1$
		switch (words[0]) {
		case "open": //$NON-NLS-1$
		case "browse": //$NON-NLS-1$
			EditSessionProperties properties = new EditSessionProperties();
			properties.setNoUpdate(words[0].equals("browse")); //$NON-NLS-1$
			sessionID = null; // such a session has no ID: its commands go by the data set
			// The start position is the first word after the command, or 0 when none is given.
			boolean connected = ClientUtilities.reconnectToFM(monitor(), resource, p.length > 0 ? Integer.parseInt(p[0]) : 0, properties);
			return connected ? "opened: " + records(dataset) : "could not open"; //$NON-NLS-1$ //$NON-NLS-2$
		case "xmlopen": //$NON-NLS-1$
		case "xmlbrowse": //$NON-NLS-1$
			// The browse operation is a subtype of the edit one, so one variable and one run call
			// serve both commands.
			FMIOpenEditXMLSessionOperation open = words[0].equals("xmlopen") //$NON-NLS-1$
					? new FMIOpenEditXMLSessionOperation(resource, dataset, template, "GETRECX") //$NON-NLS-1$
					: new FMIOpenBrowseXMLSessionOperation(resource, dataset, template, "GETRECX"); //$NON-NLS-1$
			open.run(monitor());
			sessionID = open.getSessionID();
			return "session " + sessionID + ": " + records(dataset); //$NON-NLS-1$ //$NON-NLS-2$
		case "getrecx": //$NON-NLS-1$
			// Uses the current sessionID, which is null after open or browse.
			new FMIGetRecX_32_Operation(resource, dataset, template, sessionID, "GETRECX").run(monitor()); //$NON-NLS-1$
			return records(dataset);
		case "opennodownload": //$NON-NLS-1$
			sessionID = ClientUtilities.openXMLEditSessionNoDownload(resource, template);
			return "session " + sessionID; //$NON-NLS-1$
		case "step": //$NON-NLS-1$
			// With a count the four-int stepFile is used; otherwise the three-int form is used.
			if (p.length > 1)
				ClientUtilities.stepFile(monitor(), null, Integer.parseInt(p[0]), Integer.parseInt(p[1]), resource, false);
			else
				ClientUtilities.stepFile(monitor(), null, Integer.parseInt(p[0]), resource, false);
			return records(dataset);
		case "top": //$NON-NLS-1$
			return "top " + ClientUtilities.moveCursorToTop(monitor(), resource); //$NON-NLS-1$
		case "bottom": //$NON-NLS-1$
			return "bottom " + ClientUtilities.moveCursorToBottom(monitor(), resource); //$NON-NLS-1$
		case "reposition": //$NON-NLS-1$
			return "reposition " + ClientUtilities.reposition(monitor(), Integer.parseInt(p[0]), resource); //$NON-NLS-1$
		case "props": //$NON-NLS-1$
			return "records " + ClientUtilities.getNumRecords(dataset) + ", all loaded " + ClientUtilities.getAllRecdsLoaded(dataset) //$NON-NLS-1$ //$NON-NLS-2$
					+ ", read-only " + ClientUtilities.getDatasetProperties(resource, dataset).noUpdate(); //$NON-NLS-1$
		case "clearprops": //$NON-NLS-1$
			ClientUtilities.clearDatasetProperties(dataset);
			return "records " + ClientUtilities.getNumRecords(dataset); //$NON-NLS-1$
		case "prefs": //$NON-NLS-1$
			return "window " + ClientUtilities.getWindowSize() + ", step " + ClientUtilities.getStepSize() + ", column width " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ ClientUtilities.getColumnWidth() + ", column step " + ClientUtilities.getColumnStepSize() + ", max records " //$NON-NLS-1$ //$NON-NLS-2$
					+ ClientUtilities.getMaxNumLocalRecords() + ", debug " + ClientUtilities.getRunFMInDebug() + ", editor step " //$NON-NLS-1$ //$NON-NLS-2$
					+ ClientUtilities.getEditorPreferences(ClientUtilities.PREF_STEP_SIZE);
		case "version": //$NON-NLS-1$
			return "File Manager " + ClientUtilities.getFMVersion(dataset, false, true); //$NON-NLS-1$
		case "available": //$NON-NLS-1$
			// Null means the required File Manager and server versions are met; otherwise the
			// returned text is printed as it is.
			String missing = ClientUtilities.actionsAvailableSpecificVersion(dataset, ClientUtilities.FM_REQUIRED_VERSION,
					ClientUtilities.FMI_SERVER_REQUIRED_VERSION);
			return missing == null ? "available" : missing; //$NON-NLS-1$
		case "names": //$NON-NLS-1$
			String localPath = ClientUtilities.getLocalPath(dataset);
			return "data set " + ClientUtilities.getRemoteDataset(dataset) + ", member " + ClientUtilities.getRemoteMember(dataset) //$NON-NLS-1$ //$NON-NLS-2$
					+ ", full " + ClientUtilities.getFullyQualifiedRemotePath(dataset) + ", local " + localPath + ", local template " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ ClientUtilities.getLocalTemplateName(localPath) + ", segment " + ClientUtilities.getSegmentTempFileLocalPath(dataset) //$NON-NLS-1$
					+ ", template " + ClientUtilities.getTemplateName(resource) + ", code page " + ClientUtilities.getCodepage(resource); //$NON-NLS-1$ //$NON-NLS-2$
		case "cleanup": //$NON-NLS-1$
			ClientUtilities.cleanUpLocalFiles(ClientUtilities.getLocalPath(dataset));
			return "local files removed"; //$NON-NLS-1$
		case "show": //$NON-NLS-1$
			return "show " + ClientUtilities.showRecords(resource, template, sessionID, rest); //$NON-NLS-1$
		case "change": //$NON-NLS-1$
			ChangeResult change = ClientUtilities.changeRecord(resource, template, sessionID, rest);
			return change.getNumStringsChanged() + " string(s) " + change.getStringFound() + " changed to " //$NON-NLS-1$ //$NON-NLS-2$
					+ change.getStringChangedTo() + " in " + change.getInRecords() + " record(s), " + change.getRecordsTraversed() //$NON-NLS-1$ //$NON-NLS-2$
					+ " traversed"; //$NON-NLS-1$
		case "command": //$NON-NLS-1$
			return String.join(" | ", ClientUtilities.Generic27(resource, template, rest, sessionID)); //$NON-NLS-1$
		case "locate": //$NON-NLS-1$
			return "located " + ClientUtilities.locateRecord(resource, template, sessionID, rest); //$NON-NLS-1$
		case "call": //$NON-NLS-1$
			// Takes the text from the third word onward so that spaces inside it survive: "call
			// A.B FN X Y" gives "X Y", and "call A.B FN" gives "".
			String syntax = p.length > 2 ? rest.split("\\s+", 3)[2] : ""; //$NON-NLS-1$ //$NON-NLS-2$
			return "call " + ClientUtilities.genericFMCall(resource, p[0], p[1], syntax); //$NON-NLS-1$
		case "find": //$NON-NLS-1$
		case "findprev": //$NON-NLS-1$
			SearchResult found = words[0].equals("find") ? ClientUtilities.findNextMatch(resource, sessionID, rest) //$NON-NLS-1$
					: ClientUtilities.findPrevMatch(resource, sessionID, rest);
			// A null result means no match in that direction.
			return found == null ? "not found" : "found " + found.getSearchString() + " at record " + found.getRecord() + " column " + found.getColumn(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		case "validate": //$NON-NLS-1$
			// A null segment means the expression was rejected; otherwise the bytes are decoded
			// with the charset whose name dataset.getHostCp returns.
			byte[] segment = ClientUtilities.validateCriteriaExpression(resource, 1, 1, rest, null);
			return segment == null ? "invalid" : "valid: " + segment.length + " bytes in " + dataset.getHostCp() + ": " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ new String(segment, Charset.forName(dataset.getHostCp()));
		case "edit": //$NON-NLS-1$
			// Replaces line n, counted from 1, of the local record file with the text after n, so
			// "edit 3 NEW TEXT" sets the third line to "NEW TEXT". Only the local file changes;
			// save, put or putx send it to the host.
			Path local = Path.of(ClientUtilities.getLocalPath(dataset));
			List<String> lines = new ArrayList<>(Files.readAllLines(local));
			lines.set(Integer.parseInt(p[0]) - 1, rest.split("\\s+", 2)[1]); //$NON-NLS-1$
			Files.write(local, lines);
			return records(dataset);
		case "save": //$NON-NLS-1$
			// Sends every byte of the local record file.
			return "saved " + ClientUtilities.saveToFM(monitor(), resource, localBytes()); //$NON-NLS-1$
		case "savedata": //$NON-NLS-1$
			return "saved " + ClientUtilities.saveDatasetWithoutPutToFM(monitor(), resource, sessionID, null); //$NON-NLS-1$
		case "put": //$NON-NLS-1$
			// put sends the request named PUTREC without the template; putx sends PUTRECX with it.
			return "put " + ClientUtilities.updateChanges(monitor(), resource, sessionID, localBytes(), "PUTREC"); //$NON-NLS-1$ //$NON-NLS-2$
		case "putx": //$NON-NLS-1$
			return "put " + ClientUtilities.updateDatasetChanges(monitor(), resource, sessionID, template, localBytes(), "PUTRECX"); //$NON-NLS-1$ //$NON-NLS-2$
		case "updrecx": //$NON-NLS-1$
			// The record body is the XML form that record builds from p[0] and the text after it.
			new FMIUpdateRecX_UPDRECX_35_Operation(resource, sessionID, record(p[0], rest), "UPDRECX").run(monitor()); //$NON-NLS-1$
			return "record " + p[0] + " updated"; //$NON-NLS-1$ //$NON-NLS-2$
		case "newrecx": //$NON-NLS-1$
			new FMINewRecX_NEWRECX_36_Operation(resource, sessionID, record(p[0], rest), "NEWRECX").run(monitor()); //$NON-NLS-1$
			return "record inserted after " + p[0]; //$NON-NLS-1$
		case "saveas": //$NON-NLS-1$
			// target[1] is null for a plain DSN; the host is then asked whether the copy exists.
			String[] target = split(rest);
			ClientUtilities.doSaveAs(resource, template, null, target[0], target[1], null);
			return target[0] + (target[1] == null ? "" : "(" + target[1] + ")") + " exists: " + system.getHost().exists(target[0], target[1]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		case "topen": //$NON-NLS-1$
			// Builds a fresh resource for the template each time.
			templateSessionID = ClientUtilities.openTemplateXMLEditSessionNoDownload(new ZOSResource(resourceOf(template)));
			return "template session " + templateSessionID; //$NON-NLS-1$
		case "tgetrec": //$NON-NLS-1$
			IMVSResource templateMember = resourceOf(template);
			FMIOpenTemplateXMLEditSessionGetRecOperation getRec = new FMIOpenTemplateXMLEditSessionGetRecOperation(templateMember);
			getRec.run(monitor());
			templateSessionID = getRec.getSessionID();
			return "template session " + templateSessionID + ": " + records(templateMember); //$NON-NLS-1$ //$NON-NLS-2$
		case "tupdaterec": //$NON-NLS-1$
			// The IFile that comes back is read and its lines are printed.
			IFile file = ClientUtilities.updateTemplateToFM(monitor(), new ZOSResource(resourceOf(template)), templateSessionID, lines(rest), "PUTREC"); //$NON-NLS-1$
			return String.join(" | ", Files.readAllLines(file.getLocation().toFile().toPath())); //$NON-NLS-1$
		case "tupdate": //$NON-NLS-1$
			// The cast needs template in DSN(MEMBER) form, because resourceOf returns a Member
			// only then.
			new FMIUpdateTemplateXML(new ZOSDataSetMember((Member) resourceOf(template)), lines(rest), null).run(monitor());
			return template + " updated"; //$NON-NLS-1$
		case "tcreate": //$NON-NLS-1$
			// The lines start at the third word, after the PDS and member names.
			new FMICreateNewTemplateXML(pds(p[0]), p[1], lines(rest.split("\\s+", 3)[2]), null).run(monitor()); //$NON-NLS-1$
			return p[0] + "(" + p[1] + ") created"; //$NON-NLS-1$ //$NON-NLS-2$
		case "tcopybook": //$NON-NLS-1$
			// p[2] must be in DSN(MEMBER) form for the cast to Member.
			new FMICreateNewTemplateXMLSimple(pds(p[0]), p[1], new ZOSDataSetMember((Member) resourceOf(p[2])), null).run(monitor());
			return p[0] + "(" + p[1] + ") created from " + p[2]; //$NON-NLS-1$ //$NON-NLS-2$
		case "template": //$NON-NLS-1$
			// Fetches the template, then template(dataset) prints the local file it was written
			// to.
			DataSetImpl.getTemplate(dataset, monitor());
			return template(dataset);
		case "templatexml": //$NON-NLS-1$
			DataSetImpl.getTemplateXML(rest, dataset, monitor());
			return template(dataset);
		case "listing": //$NON-NLS-1$
			// Uses the given session ID or the current one; newlines become '|' so the listing
			// stays on one line.
			return ClientUtilities.pullCompilerListing(dataset, p.length > 0 ? p[0] : sessionID, template, monitor()).replace('\n', '|');
		case "check": //$NON-NLS-1$
			String id = p.length > 0 ? p[0] : sessionID;
			return "session " + id + " open: " + ClientUtilities.isEditSessionAvailable(resource, template, id); //$NON-NLS-1$ //$NON-NLS-2$
		case "end": //$NON-NLS-1$
			// Closes the session with a save, then prints the host file itself rather than the
			// local copy.
			ClientUtilities.closeEditorSaveSession(resource, null);
			return "ended; the data set holds: " + String.join(" | ", Files.readAllLines(hostFile())); //$NON-NLS-1$ //$NON-NLS-2$
		case "quit": //$NON-NLS-1$
			ClientUtilities.closeQuitEditorSession(resource, sessionID, null);
			return "quit"; //$NON-NLS-1$
		case "setc": //$NON-NLS-1$
			// setc, setp and seta build the options command from the KEY=VALUE words in p.
			return PropertyGroupUtils.getCobolCompilationOptionsCommand(instance(p));
		case "setp": //$NON-NLS-1$
			return PropertyGroupUtils.getPLICompilationOptionsCommand(instance(p));
		case "seta": //$NON-NLS-1$
			return PropertyGroupUtils.getHLASMCompilationOptionsCommand(instance(p));
		default:
			return USAGE;
		}
	}

	/**
	 * A new monitor for each call; it is never cancelled, so the cancellation check in
	 * RSEClientWrapper.command never fires.
	 */
	private static IProgressMonitor monitor() {
		return new NullProgressMonitor();
	}

	/**
	 * "A.PDS(M1)" becomes member M1 of partitioned data set A.PDS; a name without '(' becomes a
	 * sequential data set.
	 */
	private IMVSResource resourceOf(String name) {
		String[] dsn = split(name);
		return dsn[1] == null ? new SequentialDataSet(system, dsn[0]) : new Member(new PartitionedDataSet(system, dsn[0]), dsn[1]);
	}

	private ZOSPartitionedDataSet pds(String dsn) {
		return new ZOSPartitionedDataSet(new PartitionedDataSet(system, dsn));
	}

	/** @return {dsn, member} of "DSN(MEMBER)", member null for "DSN" */
	private static String[] split(String name) {
		// For "A.B(C)", open is 3, giving "A.B" and substring(4, 5), "C"; the last character is
		// dropped as the closing parenthesis.
		int open = name.indexOf('(');
		return open < 0 ? new String[] { name, null } : new String[] { name.substring(0, open), name.substring(open + 1, name.length() - 1) };
	}

	private Path hostFile() {
		// The host copy is <dir>/DSN for a sequential data set and <dir>/DSN/MEMBER for a member.
		Path dir = Path.of(System.getProperty("fm.host.dir")); //$NON-NLS-1$
		String member = ClientUtilities.getRemoteMember(dataset);
		return member == null ? dir.resolve(ClientUtilities.getRemoteDataset(dataset)) : dir.resolve(ClientUtilities.getRemoteDataset(dataset)).resolve(member);
	}

	private static String records(IMVSResource rsc) throws Exception {
		Path local = Path.of(ClientUtilities.getLocalPath(rsc));
		// Prints a marker instead of failing when no local copy has been made yet.
		return Files.exists(local) ? String.join(" | ", Files.readAllLines(local)) : "(no local file)"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String template(IMVSResource rsc) throws Exception {
		return String.join(" | ", Files.readAllLines(Path.of(ClientUtilities.getLocalTemplateName(ClientUtilities.getLocalPath(rsc))))); //$NON-NLS-1$
	}

	private byte[] localBytes() throws Exception {
		// Sends the local file's bytes unchanged, with no recoding.
		return Files.readAllBytes(Path.of(ClientUtilities.getLocalPath(dataset)));
	}

	/** @return the text with '|' between lines, as lines */
	private static byte[] lines(String text) {
		// Splits on '|' together with the whitespace around it and ends every line with '\n', so
		// "a | b" gives "a\nb\n".
		return (String.join("\n", text.split("\\s*\\|\\s*")) + "\n").getBytes(StandardCharsets.UTF_8); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** @return the XML records form holding one record numbered n */
	private static byte[] record(String n, String rest) {
		// '&' is escaped first so that the ampersands added for '<' and '>' are not escaped again;
		// "updrecx 5 A<B" gives <record n="5">A&lt;B</record>.
		String text = rest.split("\\s+", 2)[1].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		return ("<records>\n<record n=\"" + n + "\">" + text + "</record>\n</records>\n").getBytes(StandardCharsets.UTF_8); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** @return a property category instance of KEY=VALUE pairs */
	private static ICategoryInstance instance(String[] pairs) {
		// Splits each pair at its first '=', so "K=V=W" maps K to "V=W"; a repeated key keeps its
		// last value.
		Map<String, String> values = new HashMap<>();
		for (String pair : pairs)
			values.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		// The method reference answers each lookup from the map, so a key that was not given
		// yields null.
		return values::get;
	}

	private static String error(Throwable e) {
		// Starts from the exception's own message and then appends the status children and the
		// compiler listing, each on the same line.
		String text = "error: " + e.getMessage(); //$NON-NLS-1$
		if (e instanceof CoreException)
			for (IStatus child : ((CoreException) e).getStatus().getChildren())
				text += " / " + child.getMessage().replace('\n', '|'); //$NON-NLS-1$
		if (e instanceof DECoreException)
			text += " / listing: " + ((DECoreException) e).getCompilerListing().replace('\n', '|'); //$NON-NLS-1$
		return text;
	}
}
