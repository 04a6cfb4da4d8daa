/*
 * Tests searching forward and backward in an XML edit session opened without a download, and
 * checking criteria expressions. Both tests create the default SWT Display before calling the
 * client. A search keeps its position in the session between calls, so each find result depends on
 * the one before it.
 */
package com.ibm.ftt.dataeditor.client.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.ftt.dataeditor.client.ClientException;
import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.SearchResult;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResource;

import java.nio.charset.Charset;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/** Find next and previous, and criteria expressions. */
class FindAndValidateTest {

	@Test
	void findNextAndPrevious() throws Exception {
		Display.getDefault();
		ZOSResource resource = HostFixture.resource(new HostFixture().sequential("USER.DATA", "AAA", "XBX", "CCC", "BBB"));
		// The returned session id is what ties the finds below to one search position.
		String id = ClientUtilities.openXMLEditSessionNoDownload(resource, null);
		SearchResult first = ClientUtilities.findNextMatch(resource, id, "B");
		assertEquals("B", first.getSearchString());
		// The first "B" is in record 2, "XBX", at column 2; columns count from 1.
		assertEquals(2, first.getRecord());
		assertEquals(2, first.getColumn());
		SearchResult next = ClientUtilities.findNextMatch(resource, id, "B");
		// Record 3 has no B, so the next match is column 1 of record 4, "BBB".
		assertEquals(4, next.getRecord());
		assertEquals(1, next.getColumn());
		SearchResult previous = ClientUtilities.findPrevMatch(resource, id, "B");
		// Searching back from record 4 returns to the earlier match at record 2, column 2.
		assertEquals(2, previous.getRecord());
		assertEquals(2, previous.getColumn());
		assertThrows(ClientException.class, () -> ClientUtilities.findNextMatch(resource, id, "ZZZ"));
	}

	@Test
	void validExpressionAnswersItsHostBytesAndAnInvalidOneNull() throws Exception {
		Display.getDefault();
		ZOSResource resource = HostFixture.resource(new HostFixture().sequential("USER.DATA", "R1"));
		// The parenthesis inside the quoted literal 'A(B' does not count toward paren balance, so
		// the expression is valid.
		String expression = "(#2 = 'A(B') AND #3 GT 5";
		// A valid expression comes back as its own text encoded in the IBM-1047 code page.
		assertArrayEquals(expression.getBytes(Charset.forName("IBM-1047")), ClientUtilities.validateCriteriaExpression(resource, 1, 2, expression, null));
		// An unclosed parenthesis gives null, and so does a comparison with no operator on the
		// next line.
		assertNull(ClientUtilities.validateCriteriaExpression(resource, 1, 2, "(#2 = 'A'", null));
		assertNull(ClientUtilities.validateCriteriaExpression(resource, 1, 2, "#2 'A'", null));
	}
}
