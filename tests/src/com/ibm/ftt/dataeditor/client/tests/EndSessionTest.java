/*
 * Contrasts ending an edit session with save and with quit after the same change of BBB to XXX.
 * Each test builds its own host, opens the session, changes the record, ends the session and then
 * reads the host file directly, not the local copy. In both tests a later save request throws
 * RemoteFileException, which shows that ending the session also closed it.
 */
package com.ibm.ftt.dataeditor.client.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.resources.zos.filesystem.impl.DataSetImpl;
import com.ibm.ftt.resources.zos.filesystem.impl.SequentialDataSet;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;

import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.rse.services.files.RemoteFileException;
import org.junit.jupiter.api.Test;

/** End with save writes the data set back, quit leaves it untouched. */
class EndSessionTest {

	@Test
	void endWithSaveWritesTheRecordsBack() throws Exception {
		HostFixture host = new HostFixture();
		SequentialDataSet ds = host.sequential("USER.DATA", "AAA", "BBB");
		ZOSResource resource = HostFixture.resource(ds);
		DataSetImpl.getFile(ds, new NullProgressMonitor(), null, 0, false, false);
		// "C" is the short form of CHANGE; the change is held in the session until it ends.
		ClientUtilities.changeRecord(resource, null, null, "C BBB XXX");
		ClientUtilities.sendCloseSaveEditorSessionRequest(new NullProgressMonitor(), ds, null);
		// Save writes the changed record back to the host file.
		assertEquals(List.of("AAA", "XXX"), host.hostRecords("USER.DATA"));
		// The session is already closed, so a second close fails.
		assertThrows(RemoteFileException.class, () -> ClientUtilities.sendCloseSaveEditorSessionRequest(new NullProgressMonitor(), ds, null));
	}

	@Test
	void quitLeavesTheDataSetUntouched() throws Exception {
		HostFixture host = new HostFixture();
		SequentialDataSet ds = host.sequential("USER.DATA", "AAA", "BBB");
		ZOSResource resource = HostFixture.resource(ds);
		DataSetImpl.getFile(ds, new NullProgressMonitor(), null, 0, false, false);
		ClientUtilities.changeRecord(resource, null, null, "C BBB XXX");
		ClientUtilities.sendCloseQuitEditorSessionRequest(new NullProgressMonitor(), ds, null, null);
		// Quit drops the change, so the host file still holds BBB.
		assertEquals(List.of("AAA", "BBB"), host.hostRecords("USER.DATA"));
		assertThrows(RemoteFileException.class, () -> ClientUtilities.sendCloseSaveEditorSessionRequest(new NullProgressMonitor(), ds, null));
	}
}
