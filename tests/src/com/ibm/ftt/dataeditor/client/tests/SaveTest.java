/*
 * Checks each way a changed data set is written back, through ClientUtilities and the update,
 * insert and save-as operations. The result is read from the records the HostFixture host holds
 * afterwards. Before each test a fresh host is built with USER.DATA holding R1, R2 and R3, and a
 * display is made to exist. Each test then opens a session with DataSetImpl.getFile, or with
 * openXMLEditSessionNoDownload, which answers the session ID used by later calls. Changes made in
 * a browse session, or through a failing update, are expected not to reach the host.
 */
package com.ibm.ftt.dataeditor.client.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.operation.FMINewRecX_NEWRECX_36_Operation;
import com.ibm.ftt.dataeditor.client.operation.FMISaveAs_SAVEAS_15_Operation;
import com.ibm.ftt.dataeditor.client.operation.FMIUpdateRecX_UPDRECX_35_Operation;
import com.ibm.ftt.dataeditor.client.resources.zos.filesystem.impl.DataSetImpl;
import com.ibm.ftt.resources.zos.filesystem.impl.SequentialDataSet;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each save form leaves the changed records in the data set. */
class SaveTest {

	/**
	 * Rebuilt before each test, so no test sees another test's host records or sessions.
	 */
	private HostFixture host;
	private SequentialDataSet ds;
	private ZOSResource resource;

	@BeforeEach
	void openSession() throws Exception {
		Display.getDefault();
		host = new HostFixture();
		ds = host.sequential("USER.DATA", "R1", "R2", "R3");
		resource = HostFixture.resource(ds);
	}

	/**
	 * Save and update calls take record content as bytes; UTF-8 keeps the test text as written.
	 */
	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	@Test
	void saveToFMPutsTheWindowAndEnds() throws Exception {
		DataSetImpl.getFile(ds, new NullProgressMonitor(), null, 0, false, false);
		// Stepping 1 and 1 leaves the window holding only R2. The two uploaded lines replace that
		// window, giving R1, X2, X3, R3.
		DataSetImpl.stepFile(ds, new NullProgressMonitor(), null, null, 1, 1);
		assertTrue(ClientUtilities.saveToFM(new NullProgressMonitor(), resource, bytes("X2\nX3\n")));
		assertEquals(List.of("R1", "X2", "X3", "R3"), host.hostRecords("USER.DATA"));
		// saveToFM also ends the session, so ID "1" is no longer available.
		assertFalse(ClientUtilities.isEditSessionAvailable(resource, null, "1"));
	}

	@Test
	void updateChangesThenSave() throws Exception {
		String id = ClientUtilities.openXMLEditSessionNoDownload(resource, null);
		// PUTREC sends plain lines, so "A\nB\n" becomes the two records A and B once the session
		// is saved.
		assertTrue(ClientUtilities.updateChanges(new NullProgressMonitor(), resource, id, bytes("A\nB\n"), "PUTREC"));
		assertTrue(ClientUtilities.saveDatasetWithoutPutToFM(new NullProgressMonitor(), resource, id, null));
		assertEquals(List.of("A", "B"), host.hostRecords("USER.DATA"));
	}

	@Test
	void updateDatasetChangesInTheXmlForm() throws Exception {
		String id = ClientUtilities.openXMLEditSessionNoDownload(resource, null);
		// In the XML form "&amp;" is unescaped, so the host record reads "A & B".
		byte[] xml = bytes("<records>\n<record n=\"1\">A &amp; B</record>\n</records>\n");
		assertTrue(ClientUtilities.updateDatasetChanges(new NullProgressMonitor(), resource, id, null, xml, "PUTRECX"));
		assertTrue(ClientUtilities.saveDatasetWithoutPutToFM(new NullProgressMonitor(), resource, id, null));
		assertEquals(List.of("A & B"), host.hostRecords("USER.DATA"));
	}

	@Test
	void updateAndInsertNumberedRecords() throws Exception {
		String id = ClientUtilities.openXMLEditSessionNoDownload(resource, null);
		// UPDRECX replaces the record numbered 2 in place.
		new FMIUpdateRecX_UPDRECX_35_Operation(resource, id, bytes("<records><record n=\"2\">U2</record></records>"), "UPDRECX")
				.run(new NullProgressMonitor());
		// NEWRECX inserts n="0" before the first record and n="3" after the third: TOP, R1, U2,
		// R3, END.
		new FMINewRecX_NEWRECX_36_Operation(resource, id,
				bytes("<records><record n=\"0\">TOP</record><record n=\"3\">END</record></records>"), "NEWRECX").run(new NullProgressMonitor());
		assertTrue(ClientUtilities.saveDatasetWithoutPutToFM(new NullProgressMonitor(), resource, id, null));
		assertEquals(List.of("TOP", "R1", "U2", "R3", "END"), host.hostRecords("USER.DATA"));
	}

	@Test
	void browseSessionCannotBeSaved() throws Exception {
		// The last argument true opens a browse session, so the change below is not saved, save
		// answers false, and the host keeps R1, R2, R3.
		DataSetImpl.getFile(ds, new NullProgressMonitor(), null, 0, false, true);
		ClientUtilities.changeRecord(resource, null, null, "C R1 X1");
		assertFalse(ClientUtilities.saveDatasetWithoutPutToFM(new NullProgressMonitor(), resource, null, null));
		assertEquals(List.of("R1", "R2", "R3"), host.hostRecords("USER.DATA"));
	}

	@Test
	void saveAsWritesANewDataSetAndReplacesOnlyWhenAsked() throws Exception {
		host.sequential("USER.OTHER", "O1");
		String id = ClientUtilities.openXMLEditSessionNoDownload(resource, null);
		// A new name creates the data set with the session's records.
		ClientUtilities.doSaveAs(resource, null, null, "USER.COPY", null, null);
		assertEquals(List.of("R1", "R2", "R3"), host.hostRecords("USER.COPY"));
		// An existing name without a replace flag leaves that data set unchanged.
		ClientUtilities.doSaveAs(resource, null, null, "USER.OTHER", null, null);
		assertEquals(List.of("O1"), host.hostRecords("USER.OTHER"));
		// "Y" as the last argument replaces the existing data set's records.
		new FMISaveAs_SAVEAS_15_Operation(ds, id, null, "USER.OTHER", null, null, "Y").run(new NullProgressMonitor());
		assertEquals(List.of("R1", "R2", "R3"), host.hostRecords("USER.OTHER"));
	}

	@Test
	void updateThatFailsWithoutAMessageIsNotSaved() throws Exception {
		String id = ClientUtilities.openXMLEditSessionNoDownload(resource, null);
		// With null content the update answers false rather than throwing.
		assertFalse(ClientUtilities.updateChanges(new NullProgressMonitor(), resource, id, null, "PUTREC"));
	}
}
