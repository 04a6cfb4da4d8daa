/*
 * Checks how ClientUtilities derives host names and local file paths for a sequential data set and
 * for a partitioned-data-set member. All local paths are rooted at the location of the
 * MVSFileSystem's project. Records files end in ".txt", template files add "_TMPL" before that
 * extension, and segment temp files end in ".tmpSeg". A member's files sit in a folder named after
 * its data set. The tests also read the template name and codepage of a ZOSResource, and check
 * that cleanUpLocalFiles deletes a records file together with its template file.
 */
package com.ibm.ftt.dataeditor.client.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.resources.core.impl.PhysicalPropertyManager;
import com.ibm.ftt.resources.zos.filesystem.impl.MVSFileSystem;
import com.ibm.ftt.resources.zos.filesystem.impl.Member;
import com.ibm.ftt.resources.zos.filesystem.impl.PartitionedDataSet;
import com.ibm.ftt.resources.zos.filesystem.impl.SequentialDataSet;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Names and local files of a sequential data set and of a member. */
class NamesAndPathsTest {

	@Test
	void sequentialDataSet() throws Exception {
		MVSFileSystem system = new MVSFileSystem("NAMES");
		// The root comes from the project's location, so the expected paths follow wherever the
		// workspace puts it; the expected values join it with "/".
		String root = system.getProject().getLocation().toOSString();
		SequentialDataSet ds = new SequentialDataSet(system, "USER.DATA");
		assertEquals("USER.DATA", ClientUtilities.getRemoteDataset(ds));
		// A sequential data set has no member, so the member name is null and the fully qualified
		// path is just the data set name.
		assertNull(ClientUtilities.getRemoteMember(ds));
		assertEquals("USER.DATA", ClientUtilities.getFullyQualifiedRemotePath(ds));
		assertEquals(root + "/USER.DATA.txt", ClientUtilities.getLocalPath(ds));
		// The template name is built from the records path by putting "_TMPL" before the
		// extension, so ".../USER.DATA.txt" becomes ".../USER.DATA_TMPL.txt".
		assertEquals(root + "/USER.DATA_TMPL.txt", ClientUtilities.getLocalTemplateName(ClientUtilities.getLocalPath(ds)));
		assertEquals(root + "/USER.DATA.tmpSeg", ClientUtilities.getSegmentTempFileLocalPath(ds));
		// A path with no extension gives null rather than a name with a suffix appended.
		assertNull(ClientUtilities.getLocalTemplateName("/no/extension"));
	}

	@Test
	void memberWithTemplateAndCodepage() throws Exception {
		MVSFileSystem system = new MVSFileSystem("NAMES");
		String root = system.getProject().getLocation().toOSString();
		Member member = new Member(new PartitionedDataSet(system, "USER.PDS"), "CUST");
		assertEquals("USER.PDS", ClientUtilities.getRemoteDataset(member));
		assertEquals("CUST", ClientUtilities.getRemoteMember(member));
		// A member is written as DATASET(MEMBER), so "USER.PDS" and "CUST" give "USER.PDS(CUST)",
		// and its local file is CUST.txt inside a USER.PDS folder.
		assertEquals("USER.PDS(CUST)", ClientUtilities.getFullyQualifiedRemotePath(member));
		assertEquals(root + "/USER.PDS/CUST.txt", ClientUtilities.getLocalPath(member));
		assertEquals(root + "/USER.PDS/CUST.tmpSeg", ClientUtilities.getSegmentTempFileLocalPath(member));

		ZOSResource resource = new ZOSResource(member);
		// Until the "FM Template" persistent property is set on the resource, getTemplateName
		// answers null.
		assertNull(ClientUtilities.getTemplateName(resource));
		PhysicalPropertyManager.getManager().setPersistentProperty(resource, "FM Template", "USER.TMPL(CUSTT)");
		assertEquals("USER.TMPL(CUSTT)", ClientUtilities.getTemplateName(resource));
		// The test sets no codepage, so "IBM-1047" is the value getCodepage answers for a resource
		// without one.
		assertEquals("IBM-1047", ClientUtilities.getCodepage(resource));
	}

	@Test
	void cleanUpRemovesRecordsAndTemplateFiles() throws Exception {
		SequentialDataSet ds = new SequentialDataSet(new MVSFileSystem("NAMES"), "USER.CLEAN");
		String localPath = ClientUtilities.getLocalPath(ds);
		// The template file is derived from the records path, which is the same pairing
		// cleanUpLocalFiles relies on.
		File records = new File(localPath), template = new File(ClientUtilities.getLocalTemplateName(localPath));
		Files.writeString(records.toPath(), "R1\n");
		Files.writeString(template.toPath(), "<template/>");
		// Only the records path is passed, and the template file is found from it.
		ClientUtilities.cleanUpLocalFiles(localPath);
		assertFalse(records.exists());
		assertFalse(template.exists());
	}
}
