/*
 * Builds a throwaway host for tests: a temporary directory in which each sequential data set is a
 * file named by its data set name and each partitioned data set is a directory of member files.
 * The fm.host.dir property points the client at that directory, so the most recently built fixture
 * is the one in effect. The constructor also puts error dialogs in automated mode and sets the
 * step size preference. Static helpers wrap a data set as a resource and read back the local copy
 * and local template that ClientUtilities places.
 */
package com.ibm.ftt.dataeditor.client.tests;

import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.resources.core.impl.PhysicalPropertyManager;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;
import com.ibm.ftt.resources.zos.filesystem.impl.MVSFileSystem;
import com.ibm.ftt.resources.zos.filesystem.impl.Member;
import com.ibm.ftt.resources.zos.filesystem.impl.PartitionedDataSet;
import com.ibm.ftt.resources.zos.filesystem.impl.SequentialDataSet;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.jface.dialogs.ErrorDialog;

/** A fresh host folder, pointed at by fm.host.dir, and a host connection on it. */
final class HostFixture {

	/**
	 * Static, so connection names go HOST1, HOST2 and on across every fixture in the JVM.
	 */
	private static int connections;

	final Path dir;
	final MVSFileSystem system;

	HostFixture() throws Exception {
		// Puts JFace error dialogs in automated mode for the test run.
		ErrorDialog.AUTOMATED_MODE = true;
		dir = Files.createTempDirectory("fmhost");
		System.setProperty("fm.host.dir", dir.toString());
		system = new MVSFileSystem("HOST" + ++connections);
		// The preference map is static, so each new fixture sets the step size back to "2".
		ClientUtilities.editorPreferences.put(ClientUtilities.PREF_STEP_SIZE, "2");
	}

	SequentialDataSet sequential(String dsn, String... records) throws Exception {
		// Each record becomes one line of the file.
		Files.write(dir.resolve(dsn), List.of(records));
		return new SequentialDataSet(system, dsn);
	}

	Member member(String pds, String name, String... records) throws Exception {
		// createDirectories also succeeds when the directory already exists, so several members
		// can share one data set.
		Files.createDirectories(dir.resolve(pds));
		Files.write(dir.resolve(pds).resolve(name), List.of(records));
		return new Member(new PartitionedDataSet(system, pds), name);
	}

	/** @return the resource an editor holds, with its template and persistent properties set */
	static ZOSResource resource(IMVSResource rsc, String... properties) {
		ZOSResource resource = new ZOSResource(rsc);
		// Properties come as key, value pairs; an odd count makes properties[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < properties.length; i += 2)
			PhysicalPropertyManager.getManager().setPersistentProperty(resource, properties[i], properties[i + 1]);
		return resource;
	}

	List<String> hostRecords(String... name) throws Exception {
		// One name reads a sequential data set, and two names read a member of a partitioned data
		// set.
		return Files.readAllLines(name.length == 1 ? dir.resolve(name[0]) : dir.resolve(name[0]).resolve(name[1]));
	}

	static List<String> local(IMVSResource rsc) throws Exception {
		return Files.readAllLines(Path.of(ClientUtilities.getLocalPath(rsc)));
	}

	static String localTemplate(IMVSResource rsc) throws Exception {
		// The template's local name is derived from the data set's local path.
		return Files.readString(Path.of(ClientUtilities.getLocalTemplateName(ClientUtilities.getLocalPath(rsc))));
	}
}
