/*
 * Checks the SETC, SETP and SETA commands that PropertyGroupUtils builds from a category
 * instance's COBOL, PL/I and HLASM compile options. It also checks that the plug-in's start
 * registers the three max-return-code keys with PropertyMapper. Each ICategoryInstance here is a
 * method reference to Map.get, so any key missing from the map reads as null, like an unset
 * property.
 */
package com.ibm.ftt.dataeditor.client.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.ftt.dataeditor.client.properties.PropertyGroupUtils;
import com.ibm.ftt.dataeditor.client.ui.ClientUiPlugin;
import com.ibm.ftt.properties.ICategoryInstance;
import com.ibm.ftt.properties.impl.PropertyMapper;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Compile-option commands, and the defaults registered at the plug-in's start. */
class PropertyGroupUtilsTest {

	@Test
	void cobolCommandStopsLibrariesAndReplacementsAtTheFirstEmptyEntry() {
		// SYSLIB03 is missing, so libraries stop after 02 and D.COPY is left out. Replacement
		// pairs likewise stop after 02, where RTO02 has no value and is written as "RTO2=", and
		// FROM04 is never read.
		ICategoryInstance instance = Map.of("COBOL_COMPILE_SYSLIB01", "A.COPY", "COBOL_COMPILE_SYSLIB02", "B.COPY",
				"COBOL_COMPILE_SYSLIB04", "D.COPY", "COBOL_COMPILE_REPLACE_FROM01", "X", "COBOL_COMPILE_REPLACE_TO01", "Y",
				"COBOL_COMPILE_REPLACE_FROM02", "P", "COBOL_COMPILE_REPLACE_FROM04", "Q", "COBOL_COMPILE_DBCS", "true",
				"COBOL_COMPILE_MAX_RETURN_CODE", "4")::get;
		// DBCS "true" gives YES, unset flags CDPC, CAE and MIXED give NO, and the max return code
		// is copied as CBLMAXRC=4.
		assertEquals("SETC CBLLIBS=(A.COPY,B.COPY) RFROM1=X RTO1=Y RFROM2=P RTO2= DBCS=YES CDPC=NO CAE=NO MIXED=NO CBLMAXRC=4",
				PropertyGroupUtils.getCobolCompilationOptionsCommand(instance));
	}

	@Test
	void pliAndHlasmCommands() {
		// "TRUE" in upper case still gives UNALIGNED=YES; the expected PL/I command keeps a
		// trailing space after its last option.
		ICategoryInstance pli = Map.of("PLI_COMPILE_SYSLIB01", "P.INC", "PLI_COMPILE_UNALIGNED", "TRUE")::get;
		assertEquals("SETP PLILIBS=(P.INC) GRAPHIC=NO BIN63=NO DEC31=NO UNALIGNED=YES ",
				PropertyGroupUtils.getPLICompilationOptionsCommand(pli));
		ICategoryInstance asm = Map.of("HLASM_COMPILE_NOALIGN", "true", "HLASM_COMPILE_MAX_RETURN_CODE", "8")::get;
		assertEquals("SETA DBCS=NO NOALIGN=YES ASMMAXRC=8", PropertyGroupUtils.getHLASMCompilationOptionsCommand(asm));
	}

	@Test
	void noInstanceGivesNoCommand() {
		// A null instance gives a null command for each of the three languages.
		assertNull(PropertyGroupUtils.getCobolCompilationOptionsCommand(null));
		assertNull(PropertyGroupUtils.getPLICompilationOptionsCommand(null));
		assertNull(PropertyGroupUtils.getHLASMCompilationOptionsCommand(null));
	}

	@Test
	void pluginStartRegistersTheMaxReturnCodeKeys() {
		// getDefault() answering a plug-in means it has started, which is where the keys below are
		// registered.
		assertNotNull(ClientUiPlugin.getDefault());
		// Each unique key maps to the category "FILEMANAGER_SETTINGS" and the option's property
		// name.
		assertArrayEquals(new String[] { "FILEMANAGER_SETTINGS", "COBOL_COMPILE_MAX_RETURN_CODE" },
				PropertyMapper.getProperty(PropertyGroupUtils.UNIQUEKEY_COBOL_COMPILE_MAX_RETURN_CODE));
		assertArrayEquals(new String[] { "FILEMANAGER_SETTINGS", "PLI_COMPILE_MAX_RETURN_CODE" },
				PropertyMapper.getProperty(PropertyGroupUtils.UNIQUEKEY_PLI_COMPILE_MAX_RETURN_CODE));
		assertArrayEquals(new String[] { "FILEMANAGER_SETTINGS", "HLASM_COMPILE_MAX_RETURN_CODE" },
				PropertyMapper.getProperty(PropertyGroupUtils.UNIQUEKEY_HLASM_COMPILE_MAX_RETURN_CODE));
	}
}
