/*
 * Checks template handling: FMIUpdateTemplateXML rewriting a template member, and
 * FMICreateNewTemplateXML and FMICreateNewTemplateXMLSimple creating one from bytes or from a
 * COBOL copybook. It also covers template edit sessions and the templates DataSetImpl downloads
 * for a data set session. Results are read from the HostFixture host's member records or from the
 * local template file. Operations that only update or create are expected to leave session "1"
 * unavailable afterwards, including when they fail.
 */
package com.ibm.ftt.dataeditor.client.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.DECoreException;
import com.ibm.ftt.dataeditor.client.operation.FMICreateNewTemplateXML;
import com.ibm.ftt.dataeditor.client.operation.FMICreateNewTemplateXMLSimple;
import com.ibm.ftt.dataeditor.client.operation.FMIOpenTemplateXMLEditSessionGetRecOperation;
import com.ibm.ftt.dataeditor.client.operation.FMIUpdateTemplateXML;
import com.ibm.ftt.dataeditor.client.resources.zos.filesystem.impl.DataSetImpl;
import com.ibm.ftt.resources.zos.filesystem.impl.Member;
import com.ibm.ftt.resources.zos.filesystem.impl.PartitionedDataSet;
import com.ibm.ftt.resources.zos.filesystem.impl.SequentialDataSet;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSPartitionedDataSet;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

/** Template sessions, updates, and new templates from bytes or from a copybook. */
class TemplateTest {

	/**
	 * Each of the three lines becomes one host record when written.
	 */
	private static final byte[] TEMPLATE = "<template>\n<field name=\"A\"/>\n</template>\n".getBytes(StandardCharsets.UTF_8);

	@Test
	void templateIsUpdated() throws Exception {
		HostFixture host = new HostFixture();
		Member member = host.member("USER.TMPL", "CUST", "<template/>");
		// The member's single record is replaced by TEMPLATE's three lines.
		new FMIUpdateTemplateXML(new ZOSDataSetMember(member), TEMPLATE, null).run(new NullProgressMonitor());
		assertEquals(List.of("<template>", "<field name=\"A\"/>", "</template>"), host.hostRecords("USER.TMPL", "CUST"));
		// The update's session has been ended, so ID "1" is not available.
		assertFalse(ClientUtilities.isEditSessionAvailable(HostFixture.resource(member), null, "1"));
	}

	@Test
	void templateUpdateThatFailsIsNotShownAsDone() throws Exception {
		HostFixture host = new HostFixture();
		Member member = host.member("USER.TMPL", "CUST", "<template/>");
		// Null bytes make run throw a RuntimeException, and the session is still reported
		// unavailable.
		assertThrows(RuntimeException.class, () -> new FMIUpdateTemplateXML(new ZOSDataSetMember(member), null, null).run(new NullProgressMonitor()));
		assertFalse(ClientUtilities.isEditSessionAvailable(HostFixture.resource(member), null, "1"));
	}

	@Test
	void templateIsCreatedFromBytes() throws Exception {
		HostFixture host = new HostFixture();
		ZOSPartitionedDataSet pds = new ZOSPartitionedDataSet(new PartitionedDataSet(host.system, "USER.TMPL"));
		// Member NEW1 did not exist, and it is created holding TEMPLATE's lines.
		new FMICreateNewTemplateXML(pds, "NEW1", TEMPLATE, null).run(new NullProgressMonitor());
		assertEquals(List.of("<template>", "<field name=\"A\"/>", "</template>"), host.hostRecords("USER.TMPL", "NEW1"));
	}

	@Test
	void templateIsCreatedFromACopybook() throws Exception {
		HostFixture host = new HostFixture();
		// Both copybook lines end with a period, which the parse below accepts.
		Member copybook = host.member("USER.COPY", "CUST", "01 CUST-REC.", "   05 CUST-ID PIC X(5).");
		ZOSPartitionedDataSet pds = new ZOSPartitionedDataSet(new PartitionedDataSet(host.system, "USER.TMPL"));
		new FMICreateNewTemplateXMLSimple(pds, "CUSTT", new ZOSDataSetMember(copybook), null).run(new NullProgressMonitor());
		// The generated template names the copybook in DATASET(MEMBER) form, with one field per
		// level entry, the picture clause as text, and the trailing period dropped.
		assertEquals(List.of("<template name=\"USER.COPY(CUST)\">", "  <field level=\"01\" name=\"CUST-REC\"></field>",
				"  <field level=\"05\" name=\"CUST-ID\">PIC X(5)</field>", "</template>"), host.hostRecords("USER.TMPL", "CUSTT"));
	}

	@Test
	void copybookWithABadLineGivesItsListing() throws Exception {
		HostFixture host = new HostFixture();
		// The second line has no closing period.
		Member copybook = host.member("USER.COPY", "BAD", "01 BAD-REC.", "   05 BAD-ID PIC X(5)");
		ZOSPartitionedDataSet pds = new ZOSPartitionedDataSet(new PartitionedDataSet(host.system, "USER.TMPL"));
		// The failure arrives wrapped in InvocationTargetException, whose target is a
		// DECoreException carrying the compiler listing.
		InvocationTargetException e = assertThrows(InvocationTargetException.class,
				() -> new FMICreateNewTemplateXMLSimple(pds, "BADT", new ZOSDataSetMember(copybook), null).run(new NullProgressMonitor()));
		DECoreException error = (DECoreException) e.getTargetException();
		assertTrue(error.getCompilerListing().contains("*** FMNBE046 line 2 does not end with a period"));
		// No BADT member is left on the host, and the copybook's session is not available.
		assertFalse(host.system.getHost().exists("USER.TMPL", "BADT"));
		assertFalse(ClientUtilities.isEditSessionAvailable(HostFixture.resource(copybook), null, "1"));
	}

	@Test
	void templateSessionDownloadsAndUpdates() throws Exception {
		HostFixture host = new HostFixture();
		Member member = host.member("USER.TMPL", "CUST", "<template/>");
		// Opening without a download answers "1", so the GetRec operation's session below is "2".
		assertEquals("1", ClientUtilities.openTemplateXMLEditSessionNoDownload(HostFixture.resource(member)));
		FMIOpenTemplateXMLEditSessionGetRecOperation getRec = new FMIOpenTemplateXMLEditSessionGetRecOperation(member);
		getRec.run(new NullProgressMonitor());
		assertEquals("2", getRec.getSessionID());
		// The template's text is escaped inside a numbered record element in the local file.
		assertEquals(List.of("<records>", "<record n=\"1\">&lt;template/&gt;</record>", "</records>"), HostFixture.local(member));
		// PUTREC sends TEMPLATE through session "2", and the returned local file then holds
		// TEMPLATE's exact text.
		IFile file = ClientUtilities.updateTemplateToFM(new NullProgressMonitor(), HostFixture.resource(member), "2", TEMPLATE, "PUTREC");
		assertEquals(new String(TEMPLATE, StandardCharsets.UTF_8), Files.readString(file.getLocation().toFile().toPath()));
	}

	@Test
	void templatesOfADataSetSession() throws Exception {
		HostFixture host = new HostFixture();
		host.member("USER.TMPL", "A", "<template name=\"A\"/>");
		host.member("USER.TMPL", "B", "<template name=\"B\"/>");
		SequentialDataSet ds = host.sequential("USER.DATA", "R1");
		DataSetImpl.getFile(ds, new NullProgressMonitor(), "USER.TMPL(A)", 0, false, false);
		// getTemplate answers the data set's local resource, while the template text is written to
		// the separate local template file.
		assertEquals(ds.getLocalResource(), DataSetImpl.getTemplate(ds, new NullProgressMonitor()));
		assertEquals("<template name=\"A\"/>\n", HostFixture.localTemplate(ds));
		// Naming a different member replaces the local template with B's text.
		DataSetImpl.getTemplateXML("USER.TMPL(B)", ds, new NullProgressMonitor());
		assertEquals("<template name=\"B\"/>\n", HostFixture.localTemplate(ds));
	}
}
