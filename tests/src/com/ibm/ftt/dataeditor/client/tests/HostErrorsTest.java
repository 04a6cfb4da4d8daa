/*
 * Checks how host failures reach the caller: the version query, an unknown miner command, a
 * missing data set, a copybook that does not compile, session numbering under an older miner, and
 * a cancelled monitor. Each test builds its own HostFixture. Most errors arrive as
 * ClientException, which carries a message and can also carry detail and the session id. The XML
 * open operation instead throws InvocationTargetException wrapping a CoreException, and the
 * compiler listing sits in the first child of its status.
 */
package com.ibm.ftt.dataeditor.client.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ftt.dataeditor.client.ClientException;
import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.Messages;
import com.ibm.ftt.dataeditor.client.RSEClientWrapper;
import com.ibm.ftt.dataeditor.client.operation.FMIOpenEditXMLSessionOperation;
import com.ibm.ftt.dataeditor.client.resources.zos.filesystem.impl.DataSetImpl;
import com.ibm.ftt.resources.zos.filesystem.impl.SequentialDataSet;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.dstore.core.model.DataElement;
import org.junit.jupiter.api.Test;

/** The File Manager version and host errors, and the rules the host requests rest on. */
class HostErrorsTest {

	@Test
	void fmVersionIsReadFromTheHost() throws Exception {
		SequentialDataSet ds = new HostFixture().sequential("USER.DATA", "R1");
		assertEquals("11.1", ClientUtilities.getFMVersion(ds, false, true));
		// The version query leaves no .fmver file next to the local copy.
		assertFalse(new File(ClientUtilities.getLocalPath(ds).replace(".txt", ".fmver")).exists());
	}

	@Test
	void unknownCommandIsACommunicationError() throws Exception {
		SequentialDataSet ds = new HostFixture().sequential("USER.DATA", "R1");
		// wrapFFSError turns the reply to an unknown command name into a ClientException whose
		// message is the CRRZF6001e text.
		ClientException e = assertThrows(ClientException.class, () -> ClientUtilities
				.wrapFFSError(RSEClientWrapper.command(ds, "C_FMI_NOPE", new DataElement[0], 20, null)));
		assertEquals(Messages.getString("CRRZF6001e"), e.getMessage());
	}

	@Test
	void missingDataSetGivesTheHostMessageWithoutDetail() throws Exception {
		HostFixture host = new HostFixture();
		// No host file is written for this name, so the data set does not exist.
		SequentialDataSet ds = new SequentialDataSet(host.system, "USER.MISSING");
		ClientException e = assertThrows(ClientException.class,
				() -> DataSetImpl.getFile(ds, new NullProgressMonitor(), null, 0, true, false));
		assertEquals("Data set USER.MISSING not found", e.getMessage());
		// A missing data set gives only the host message, with no detail.
		assertFalse(e.moreDetailAvailable());
		assertNull(e.getDetail());
	}

	@Test
	void templateThatDoesNotCompileCarriesItsListing() throws Exception {
		HostFixture host = new HostFixture();
		// The second copybook line has no closing period, which the host reports as FMNBE046.
		host.member("USER.COPY", "CUST", "01 CUST-REC.", "   05 CUST-ID PIC X(5)");
		SequentialDataSet ds = host.sequential("USER.DATA", "R1");
		ClientException e = assertThrows(ClientException.class,
				() -> DataSetImpl.getFile(ds, new NullProgressMonitor(), "USER.COPY(CUST)", 0, true, false));
		assertTrue(e.getMessage().contains("FMNBE046"));
		assertTrue(e.moreDetailAvailable());
		// The session id is kept on the exception so the listing can be pulled from that session.
		assertEquals("1", e.getSessionID());
		assertEquals("1 copybook line(s) in error", e.getDetail());
		String listing = ClientUtilities.pullCompilerListing(ds, e.getSessionID(), "USER.COPY(CUST)", new NullProgressMonitor());
		// The listing numbers each source line with six digits and places the error line after
		// them.
		assertEquals("000001 01 CUST-REC.\n000002    05 CUST-ID PIC X(5)\n       *** FMNBE046 line 2 does not end with a period", listing);
	}

	@Test
	void xmlOpenWithABadTemplateCarriesTheListingInItsDetail() throws Exception {
		HostFixture host = new HostFixture();
		host.member("USER.COPY", "CUST", "01 CUST-REC");
		SequentialDataSet ds = host.sequential("USER.DATA", "R1");
		ZOSResource resource = HostFixture.resource(ds);
		FMIOpenEditXMLSessionOperation op = new FMIOpenEditXMLSessionOperation(resource, ds, "USER.COPY(CUST)", "GETRECX");
		InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> op.run(new NullProgressMonitor()));
		IStatus status = ((CoreException) e.getTargetException()).getStatus();
		assertTrue(status.getMessage().contains("FMNBE046"));
		assertEquals("000001 01 CUST-REC\n       *** FMNBE046 line 1 does not end with a period", status.getChildren()[0].getMessage());
		// A failed open leaves no session "1" behind.
		assertFalse(ClientUtilities.isEditSessionAvailable(resource, null, "1"));
	}

	@Test
	void minersFrom76To761AlwaysSendSessionOne() throws Exception {
		// The property is JVM-wide, so the finally block clears it to keep it out of other tests.
		System.setProperty("fm.miner.version", "7.6");
		try {
			HostFixture host = new HostFixture();
			SequentialDataSet first = host.sequential("USER.FIRST", "F1");
			SequentialDataSet second = host.sequential("USER.SECOND", "S1");
			ZOSResource resource = HostFixture.resource(second);
			// Opens session 1 on the first data set.
			new FMIOpenEditXMLSessionOperation(first, null, null).getFileXML(null, first, new NullProgressMonitor(), null, 0, false, false, true, null);
			FMIOpenEditXMLSessionOperation op = new FMIOpenEditXMLSessionOperation(resource, second, null, null);
			op.getFileXML(resource, second, new NullProgressMonitor(), null, 0, false, false, true, null);
			// The second open is given id "2".
			assertEquals("2", op.getSessionID());
			DataSetImpl.stepFile(second, new NullProgressMonitor(), null, op.getSessionID(), 0, 5);
			// Stepping with id "2" still yields F1, the first data set's record, so the request
			// went to session one.
			assertEquals(List.of("F1"), HostFixture.local(second));
		} finally {
			System.clearProperty("fm.miner.version");
		}
	}

	@Test
	void cancelledMonitorInterruptsTheRequest() throws Exception {
		SequentialDataSet ds = new HostFixture().sequential("USER.DATA", "R1");
		NullProgressMonitor monitor = new NullProgressMonitor();
		// The monitor is cancelled before the call, so getFile throws InterruptedException.
		monitor.setCanceled(true);
		assertThrows(InterruptedException.class, () -> DataSetImpl.getFile(ds, monitor, null, 0, true, false));
	}
}
