/*
 * Runs editor commands against an open edit session on a three-record sequential data set that
 * each test gets fresh from HostFixture. The setup wraps the data set in the resource the commands
 * take and opens the session with getFile before any test body runs. Each test checks either the
 * values a call returns or, after stepping records into the local copy, the lines read back from
 * that copy.
 */
package com.ibm.ftt.dataeditor.client.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ftt.dataeditor.client.ChangeResult;
import com.ibm.ftt.dataeditor.client.ClientException;
import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.resources.zos.filesystem.impl.DataSetImpl;
import com.ibm.ftt.resources.zos.filesystem.impl.SequentialDataSet;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;

import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Show, change, the command line, locate and the generic call, on an open session. */
class CommandsTest {

	private HostFixture host;
	private SequentialDataSet ds;
	private ZOSResource resource;

	@BeforeEach
	void openSession() throws Exception {
		host = new HostFixture();
		// The records hold AAA three times across two records, which is where the change counts
		// below come from.
		ds = host.sequential("USER.DATA", "AAA BBB AAA", "CCC", "AAA");
		resource = HostFixture.resource(ds);
		// Opens the host session that every command below is sent to.
		DataSetImpl.getFile(ds, new NullProgressMonitor(), null, 0, false, false);
	}

	@Test
	void showRecords() throws Exception {
		assertTrue(ClientUtilities.showRecords(resource, null, null, "ALL"));
		assertThrows(ClientException.class, () -> ClientUtilities.showRecords(resource, null, null, "SOME"));
	}

	@Test
	void changeAllCountsStringsAndRecords() throws Exception {
		// Worked count: all 3 records are scanned, AAA sits in records 1 and 3 (2 records), and
		// there are 3 occurrences, so 3 strings become ZZ.
		ChangeResult result = ClientUtilities.changeRecord(resource, null, null, "CHANGE AAA ZZ ALL");
		assertEquals(3, result.getRecordsTraversed());
		assertEquals("AAA", result.getStringFound());
		assertEquals(2, result.getFoundInRecords());
		assertEquals(2, result.getInRecords());
		assertEquals(3, result.getNumStringsChanged());
		assertEquals("ZZ", result.getStringChangedTo());
		assertEquals(3, result.getTimesChanged());
		// Refreshes the local copy so the changed records can be read back from it.
		DataSetImpl.stepFile(ds, new NullProgressMonitor(), null, null, 0, 9);
		assertEquals(List.of("ZZ BBB ZZ", "CCC", "ZZ"), HostFixture.local(ds));
	}

	@Test
	void commandLineAnswersItsMessages() throws Exception {
		// Generic27 returns the host's message lines: one for a good command and one for an
		// unknown verb.
		assertArrayEquals(new String[] { "Record 2 located" }, ClientUtilities.Generic27(resource, null, "LOCATE 2", null));
		assertArrayEquals(new String[] { "Command FROB is not recognized" }, ClientUtilities.Generic27(resource, null, "FROB X", null));
	}

	@Test
	void locateByNumberOrKey() throws Exception {
		// "CC" is taken as a key and matches record 2, "CCC"; the step that follows leaves just
		// that record in the local copy.
		assertTrue(ClientUtilities.locateRecord(resource, null, null, "CC"));
		DataSetImpl.stepFile(ds, new NullProgressMonitor(), null, null, -1, 1);
		assertEquals(List.of("CCC"), HostFixture.local(ds));
		// "3" is taken as a record number; "4" is past the last of the three records, and "XYZ"
		// matches no record, so both give false.
		assertTrue(ClientUtilities.locateRecord(resource, null, null, "3"));
		assertFalse(ClientUtilities.locateRecord(resource, null, null, "XYZ"));
		assertFalse(ClientUtilities.locateRecord(resource, null, null, "4"));
	}

	@Test
	void genericCallNeedsAnExistingTarget() throws Exception {
		assertTrue(ClientUtilities.genericFMCall(resource, "USER.DATA", "FCH", "FIND AAA"));
		// A target that does not exist on the host fails with the host's message as the exception
		// text.
		ClientException e = assertThrows(ClientException.class, () -> ClientUtilities.genericFMCall(ds, "USER.NONE", "FCH", ""));
		assertEquals("Data set USER.NONE not found", e.getMessage());
	}
}
