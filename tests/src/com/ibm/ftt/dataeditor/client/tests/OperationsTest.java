/*
 * Drives the data editor's client operations against a HostFixture host. It covers reconnecting,
 * opening edit and browse XML sessions, stepping through records, changing a record and then
 * quitting or saving, and the version check. Results are compared either with the downloaded local
 * file (HostFixture.local) or with the records the host holds. Within one fixture, the tests
 * expect session IDs to be answered in opening order starting from "1", so a second session opened
 * in a test is "2". Tests that step or end sessions call Display.getDefault() first, so an SWT
 * display exists before those calls run.
 */
package com.ibm.ftt.dataeditor.client.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.EditSessionProperties;
import com.ibm.ftt.dataeditor.client.operation.FMIGetRecX_32_Operation;
import com.ibm.ftt.dataeditor.client.operation.FMIOpenBrowseXMLSessionOperation;
import com.ibm.ftt.dataeditor.client.operation.FMIOpenEditXMLSessionOperation;
import com.ibm.ftt.dataeditor.client.resources.zos.filesystem.impl.DataSetImpl;
import com.ibm.ftt.resources.zos.filesystem.impl.SequentialDataSet;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;

import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * Open, download, step, version check, end, quit and session check through the operations, as
 * ClientUtilities and callers run them.
 */
class OperationsTest {

	@Test
	void reconnectOpensAndDownloads() throws Exception {
		HostFixture host = new HostFixture();
		SequentialDataSet ds = host.sequential("USER.DATA", "R1", "R2");
		EditSessionProperties properties = new EditSessionProperties();
		// noUpdate is set on the properties passed to the reconnect, and it is read back through
		// getDatasetProperties below.
		properties.setNoUpdate(true);
		// With records R1 and R2, a position of 1 leaves only "R2" locally, so the position counts
		// from zero.
		assertTrue(ClientUtilities.reconnectToFM(new NullProgressMonitor(), HostFixture.resource(ds), 1, properties));
		assertEquals(List.of("R2"), HostFixture.local(ds));
		assertTrue(ClientUtilities.getDatasetProperties(HostFixture.resource(ds), ds).noUpdate());
		SequentialDataSet missing = new SequentialDataSet(host.system, "USER.MISSING");
		// A data set the fixture never created makes reconnect answer false rather than throw.
		assertFalse(ClientUtilities.reconnectToFM(new NullProgressMonitor(), HostFixture.resource(missing), 0, properties));
	}

	@Test
	void xmlOperationsRunOpenAndDownload() throws Exception {
		HostFixture host = new HostFixture();
		SequentialDataSet ds = host.sequential("USER.DATA", "R1");
		ZOSResource resource = HostFixture.resource(ds);
		FMIOpenEditXMLSessionOperation edit = new FMIOpenEditXMLSessionOperation(resource, ds, null, "GETRECX");
		edit.run(new NullProgressMonitor());
		// The edit operation writes into the data set's own local resource, in the XML form with
		// one numbered record element per record.
		assertEquals(ds.getLocalResource(), edit.getFile());
		assertEquals(List.of("<records>", "<record n=\"1\">R1</record>", "</records>"), HostFixture.local(ds));
		FMIOpenBrowseXMLSessionOperation browse = new FMIOpenBrowseXMLSessionOperation(resource, ds, null, "GETRECX");
		browse.run(new NullProgressMonitor());
		// The browse session is the second one opened in this fixture, hence "2", and the data
		// set's properties then report no update.
		assertEquals("2", browse.getSessionID());
		assertTrue(ClientUtilities.getDatasetProperties(resource, ds).noUpdate());
		// GetRecX reuses the edit session's ID and downloads into the same local file.
		FMIGetRecX_32_Operation getRec = new FMIGetRecX_32_Operation(resource, ds, null, edit.getSessionID(), "GETRECX");
		getRec.run(new NullProgressMonitor());
		assertEquals(ds.getLocalResource(), getRec.getFile());
		// Session "2" is still open, while "3" was never opened, so only "2" is reported
		// available.
		assertTrue(ClientUtilities.isEditSessionAvailable(resource, null, "2"));
		assertFalse(ClientUtilities.isEditSessionAvailable(resource, null, "3"));
	}

	@Test
	void openWithoutDownloadAnswersTheSessionID() throws Exception {
		SequentialDataSet ds = new HostFixture().sequential("USER.DATA", "R1");
		// Opening without a download still answers the session ID, and the record count is known
		// afterwards.
		assertEquals("1", ClientUtilities.openXMLEditSessionNoDownload(HostFixture.resource(ds), null));
		assertEquals(1, ClientUtilities.getNumRecords(ds));
	}

	@Test
	void stepFileInBothForms() throws Exception {
		Display.getDefault();
		HostFixture host = new HostFixture();
		SequentialDataSet ds = host.sequential("USER.DATA", "R1", "R2", "R3", "R4");
		ZOSResource resource = HostFixture.resource(ds);
		// getFile opens the session and downloads the first window; the stepping calls below work
		// on that open session.
		DataSetImpl.getFile(ds, new NullProgressMonitor(), null, 0, false, false);
		// Starting from records R1 to R4, this form with 1 and 1 leaves only R2 locally, and the
		// shorter form with 2 then leaves R3 and R4.
		assertTrue(ClientUtilities.stepFile(new NullProgressMonitor(), null, 1, 1, resource, false));
		assertEquals(List.of("R2"), HostFixture.local(ds));
		assertTrue(ClientUtilities.stepFile(new NullProgressMonitor(), null, 2, resource, false));
		assertEquals(List.of("R3", "R4"), HostFixture.local(ds));
	}

	@Test
	void quitEndsTheSessionAndLeavesTheDataSet() throws Exception {
		Display.getDefault();
		HostFixture host = new HostFixture();
		SequentialDataSet ds = host.sequential("USER.DATA", "AAA");
		ZOSResource resource = HostFixture.resource(ds);
		String sessionID = ClientUtilities.openXMLEditSessionNoDownload(resource, null);
		// The change is made only in the open session; the quit below ends the session without
		// writing, so the host still holds "AAA".
		ClientUtilities.changeRecord(resource, null, sessionID, "C AAA BBB");
		assertTrue(ClientUtilities.isEditSessionAvailable(resource, null, sessionID));
		ClientUtilities.closeQuitEditorSession(resource, sessionID, null);
		assertFalse(ClientUtilities.isEditSessionAvailable(resource, null, sessionID));
		assertEquals(List.of("AAA"), host.hostRecords("USER.DATA"));
	}

	@Test
	void endWithSaveWritesTheDataSet() throws Exception {
		Display.getDefault();
		HostFixture host = new HostFixture();
		SequentialDataSet ds = host.sequential("USER.DATA", "AAA");
		ZOSResource resource = HostFixture.resource(ds);
		DataSetImpl.getFile(ds, new NullProgressMonitor(), null, 0, false, false);
		// A null session ID makes the change in the session getFile opened, and
		// closeEditorSaveSession then ends that session with a save, so the host holds "BBB".
		ClientUtilities.changeRecord(resource, null, null, "C AAA BBB");
		ClientUtilities.closeEditorSaveSession(resource, null);
		assertEquals(List.of("BBB"), host.hostRecords("USER.DATA"));
	}

	@Test
	void actionsNeedTheRequiredVersions() throws Exception {
		SequentialDataSet ds = new HostFixture().sequential("USER.DATA", "R1");
		// A null answer means both required versions are met. With the other version pairs shown,
		// this fixture's host answers the message "FM is not available.".
		assertNull(ClientUtilities.actionsAvailableSpecificVersion(ds, ClientUtilities.FM_REQUIRED_VERSION, ClientUtilities.FMI_SERVER_REQUIRED_VERSION));
		assertEquals("FM is not available.", ClientUtilities.actionsAvailableSpecificVersion(ds, "11.2", ClientUtilities.FMI_SERVER_REQUIRED_VERSION));
		assertEquals("FM is not available.", ClientUtilities.actionsAvailableSpecificVersion(ds, "9", "8.1"));
	}
}
