/*
 * Checks that getFileXML in the XML session operations follows the session properties given to the
 * resource. fmi.numRec limits how many records are downloaded, and fmi.startPosition or
 * fmi.startKey chooses the first one. Records are written to the local file as numbered record
 * elements between "<records>" lines, and the expected lines are built with record(). The last
 * test checks that a download failing in an ended session removes the local file.
 */
package com.ibm.ftt.dataeditor.client.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.operation.FMIGetRecX_32_Operation;
import com.ibm.ftt.dataeditor.client.operation.FMIOpenBrowseXMLSessionOperation;
import com.ibm.ftt.dataeditor.client.operation.FMIOpenEditXMLSessionOperation;
import com.ibm.ftt.dataeditor.client.operation.FMIOpenXMLEditSessionNoDownloadOperation;
import com.ibm.ftt.resources.zos.filesystem.impl.SequentialDataSet;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.ThrowingConsumer;

/** The XML sessions' getFileXML honours the session properties. */
class XmlSessionTest {

	/**
	 * Builds one expected line, where n is the host record's number counting from 1.
	 */
	private static String record(int n, String text) {
		return "<record n=\"" + n + "\">" + text + "</record>";
	}

	@Test
	void editSessionStartsAtTheStartPositionForTheRecordCount() throws Exception {
		HostFixture host = new HostFixture();
		host.member("USER.TMPL", "T", "<template/>");
		SequentialDataSet ds = host.sequential("USER.DATA", "R1", "R2", "R3", "R4");
		// A numRec of 2 with startPosition 2 gives the records numbered 2 and 3, R2 and R3.
		ZOSResource resource = HostFixture.resource(ds, "fmi.numRec", "2", "fmi.startPosition", "2");
		FMIOpenEditXMLSessionOperation op = new FMIOpenEditXMLSessionOperation(resource, ds, "USER.TMPL(T)", "GETRECX");
		op.getFileXML(resource, ds, new NullProgressMonitor(), "USER.TMPL(T)", 0, true, false, true, "GETRECX");
		assertEquals("1", op.getSessionID());
		assertEquals(List.of("<records>", record(2, "R2"), record(3, "R3"), "</records>"), HostFixture.local(ds));
		assertEquals("<template/>\n", HostFixture.localTemplate(ds));
	}

	@Test
	void getRecXLocatesTheStartKey() throws Exception {
		HostFixture host = new HostFixture();
		SequentialDataSet ds = host.sequential("USER.DATA", "A1", "B2", "C3", "D4");
		// The first record matched by key "C" is C3, so with numRec 2 the download holds C3 and
		// D4.
		ZOSResource resource = HostFixture.resource(ds, "fmi.numRec", "2", "fmi.startKey", "C");
		FMIGetRecX_32_Operation op = new FMIGetRecX_32_Operation(resource, ds, null, null, "GETRECX");
		op.getFileXML(resource, ds, new NullProgressMonitor(), null, 0, true, false, true, "GETRECX");
		assertEquals(List.of("<records>", record(3, "C3"), record(4, "D4"), "</records>"), HostFixture.local(ds));
	}

	@Test
	void browseSessionPastTheEndBacksUpToTheLastRecords() throws Exception {
		HostFixture host = new HostFixture();
		SequentialDataSet ds = host.sequential("USER.DATA", "R1", "R2", "R3", "R4", "R5");
		// A start of 9 lies past the five records, so the browse session backs up to show the last
		// 2, R4 and R5.
		ZOSResource resource = HostFixture.resource(ds, "fmi.numRec", "2", "fmi.startPosition", "9");
		FMIOpenBrowseXMLSessionOperation op = new FMIOpenBrowseXMLSessionOperation(resource, ds, null, "GETRECX");
		op.getFileXML(resource, ds, new NullProgressMonitor(), null, 0, true, true, true, "GETRECX");
		assertEquals(List.of("<records>", record(4, "R4"), record(5, "R5"), "</records>"), HostFixture.local(ds));
	}

	@Test
	void failedRecordDownloadRemovesTheLocalFiles() throws Exception {
		HostFixture host = new HostFixture();
		SequentialDataSet ds = host.sequential("USER.DATA", "R1");
		ZOSResource resource = HostFixture.resource(ds);
		Path local = Path.of(ClientUtilities.getLocalPath(ds));
		List<ThrowingConsumer<String>> downloadsInAnEndedSession = List.of(
				id -> new FMIOpenEditXMLSessionOperation(resource, ds, null, id, "GETRECX").run(new NullProgressMonitor()),
				id -> new FMIGetRecX_32_Operation(resource, ds, null, id, "GETRECX").run(new NullProgressMonitor()),
				id -> new FMIOpenXMLEditSessionNoDownloadOperation(resource, ds, null)
						.getFileXML(resource, ds, new NullProgressMonitor(), null, 0, true, false, false, null));
		// For each download, a fresh session is opened, its records are written locally, and it is
		// then quit, so the ID names an ended session.
		for (ThrowingConsumer<String> download : downloadsInAnEndedSession) {
			FMIOpenEditXMLSessionOperation open = new FMIOpenEditXMLSessionOperation(resource, ds, null, "GETRECX");
			open.run(new NullProgressMonitor());
			ClientUtilities.closeQuitEditorSession(resource, open.getSessionID(), null);
			// The local file exists before the failing download, and that download must remove it.
			assertTrue(Files.exists(local));
			assertThrows(Exception.class, () -> download.accept(open.getSessionID()));
			assertFalse(Files.exists(local));
		}
	}
}
