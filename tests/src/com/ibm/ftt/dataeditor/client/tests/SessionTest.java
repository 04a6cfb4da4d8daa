/*
 * Checks DataSetImpl.getFile and stepFile, the cursor moves of ClientUtilities, and the data set
 * properties kept for a session. getFile opens a session on the HostFixture host and writes the
 * first window of records to the local file, plus the template when one is named. Later steps and
 * moves work on that session, so each test calls getFile first. Properties given through
 * HostFixture.resource, such as fmi.numRec and fmi.startKey, come back through
 * getDatasetProperties. clearDatasetProperties resets the record count and the loaded flag while
 * leaving other nested data of the data set's DataElement in place.
 */
package com.ibm.ftt.dataeditor.client.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ftt.dataeditor.client.ClientException;
import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.EditSessionProperties;
import com.ibm.ftt.dataeditor.client.resources.zos.filesystem.impl.DataSetImpl;
import com.ibm.ftt.dataeditor.client.ui.ClientUiPlugin;
import com.ibm.ftt.resources.zos.filesystem.impl.Member;
import com.ibm.ftt.resources.zos.filesystem.impl.SequentialDataSet;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.Test;

/** Open and download, step, reposition, data set properties. */
class SessionTest {

	@Test
	void getFileOpensAndWritesTemplateAndFirstWindow() throws Exception {
		HostFixture host = new HostFixture();
		host.member("USER.TMPL", "CUST", "<template name=\"CUST\"/>");
		Member member = host.member("USER.PDS", "CUST", "R1", "R2", "R3");
		IPreferenceStore store = ClientUiPlugin.getDefault().getPreferenceStore();
		// A window size of 2 limits the first download to R1 and R2 out of three records; the
		// finally block restores the default.
		store.setValue(ClientUtilities.PREF_WINDOW_SIZE, 2);
		try {
			// The template named in DATASET(MEMBER) form is downloaded into the local template
			// file, ending with a newline.
			IFile file = DataSetImpl.getFile(member, new NullProgressMonitor(), "USER.TMPL(CUST)", 0, true, false);
			assertEquals(member.getLocalResource(), file);
			assertEquals(List.of("R1", "R2"), HostFixture.local(member));
			assertEquals("<template name=\"CUST\"/>\n", HostFixture.localTemplate(member));
			assertTrue(file.exists());
		} finally {
			store.setToDefault(ClientUtilities.PREF_WINDOW_SIZE);
		}
	}

	@Test
	void stepFileDownloadsTheNextRecords() throws Exception {
		HostFixture host = new HostFixture();
		SequentialDataSet ds = host.sequential("USER.DATA", "R1", "R2", "R3", "R4", "R5");
		DataSetImpl.getFile(ds, new NullProgressMonitor(), null, 0, true, false);
		// From records R1 to R5, stepping 2 with 2 records leaves R3 and R4 locally.
		DataSetImpl.stepFile(ds, new NullProgressMonitor(), null, null, 2, 2);
		assertEquals(List.of("R3", "R4"), HostFixture.local(ds));
	}

	@Test
	void topBottomAndRepositionMoveTheCursor() throws Exception {
		HostFixture host = new HostFixture();
		SequentialDataSet ds = host.sequential("USER.DATA", "R1", "R2", "R3", "R4");
		ZOSResource resource = HostFixture.resource(ds);
		DataSetImpl.getFile(ds, new NullProgressMonitor(), null, 0, false, false);
		// As the asserts trace, a step of -1 reads from where the cursor was put. At the bottom
		// only R4 remains, even though 9 records are asked for.
		assertTrue(ClientUtilities.moveCursorToBottom(new NullProgressMonitor(), resource));
		DataSetImpl.stepFile(ds, new NullProgressMonitor(), null, null, -1, 9);
		assertEquals(List.of("R4"), HostFixture.local(ds));
		// Reposition 1 counts from zero, so the next read starts at R2.
		assertTrue(ClientUtilities.reposition(new NullProgressMonitor(), 1, resource));
		DataSetImpl.stepFile(ds, new NullProgressMonitor(), null, null, -1, 1);
		assertEquals(List.of("R2"), HostFixture.local(ds));
		assertTrue(ClientUtilities.moveCursorToTop(new NullProgressMonitor(), resource));
		DataSetImpl.stepFile(ds, new NullProgressMonitor(), null, null, -1, 1);
		assertEquals(List.of("R1"), HostFixture.local(ds));
	}

	@Test
	void repositionWithoutASessionIsADownloadError() throws Exception {
		HostFixture host = new HostFixture();
		ZOSResource resource = HostFixture.resource(host.sequential("USER.NONE", "R1"));
		// The data set exists on the host but no session was opened, so the move throws a
		// ClientException with the DownloadError message.
		ClientException e = assertThrows(ClientException.class, () -> ClientUtilities.moveCursorToTop(new NullProgressMonitor(), resource));
		assertEquals(com.ibm.ftt.dataeditor.client.Messages.getString("FMIClientUtilities.DownloadError"), e.getMessage());
	}

	@Test
	void dataSetPropertiesOfABrowseSession() throws Exception {
		HostFixture host = new HostFixture();
		SequentialDataSet ds = host.sequential("USER.DATA", "R1", "R2", "R3");
		// No start position is given, so it reads back as -1 while the start key is "R2".
		ZOSResource resource = HostFixture.resource(ds, "fmi.numRec", "2", "fmi.startKey", "R2");
		DataSetImpl.getFile(ds, new NullProgressMonitor(), null, 0, false, true);
		// The record count is the host's 3, not the numRec property of 2, and all records are
		// marked loaded.
		assertEquals(3, ClientUtilities.getNumRecords(ds));
		assertTrue(ClientUtilities.getAllRecdsLoaded(ds));
		EditSessionProperties properties = ClientUtilities.getDatasetProperties(resource, ds);
		assertTrue(properties.noUpdate());
		assertEquals(2, properties.getNumRecords());
		assertEquals("R2", properties.getStartKey());
		assertEquals(-1, properties.getStartPosition());
	}

	@Test
	void clearDatasetPropertiesKeepsOtherData() throws Exception {
		HostFixture host = new HostFixture();
		SequentialDataSet ds = host.sequential("USER.DATA", "R1");
		DataSetImpl.getFile(ds, new NullProgressMonitor(), null, 0, false, false);
		// After clearing, the record count is -1 and the loaded flag is false until the next
		// getFile.
		ClientUtilities.clearDatasetProperties(ds);
		assertEquals(-1, ClientUtilities.getNumRecords(ds));
		assertFalse(ClientUtilities.getAllRecdsLoaded(ds));

		DataSetImpl.getFile(ds, new NullProgressMonitor(), null, 0, false, false);
		// This extra nested object was not made by the session, and it must survive the clear.
		DataElement other = ds.getDataElement().getDataStore().createObject(ds.getDataElement(), "other", "kept");
		ClientUtilities.clearDatasetProperties(ds);
		// Only the extra object remains, so the entries from the second getFile were removed.
		assertEquals(List.of(other), ds.getDataElement().getNestedData());
	}
}
