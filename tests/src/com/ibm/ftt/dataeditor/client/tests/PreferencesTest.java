/*
 * Checks that ClientUtilities' preference getters read the ClientUiPlugin preference store,
 * answering the DEFAULT_ constants until values are stored there. Editor preferences are looked up
 * in the static editorPreferences map. The store is shared across tests, so every key the first
 * test sets is reset in a finally block to leave later tests on defaults.
 */
package com.ibm.ftt.dataeditor.client.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ftt.dataeditor.client.ClientUtilities;
import com.ibm.ftt.dataeditor.client.ui.ClientUiPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.Test;

/** Preferences from the plug-in's store, with their defaults, and the editor's preferences. */
class PreferencesTest {

	@Test
	void storedValuesAndDefaults() {
		IPreferenceStore store = ClientUiPlugin.getDefault().getPreferenceStore();
		String[] keys = { ClientUtilities.PREF_WINDOW_SIZE, ClientUtilities.PREF_STEP_SIZE, ClientUtilities.PREF_COLUMN_WIDTH_SIZE,
				ClientUtilities.PREF_COLUMN_STEP_SIZE, ClientUtilities.PREF_MAX_RECORDS, ClientUtilities.PREF_DEBUG };
		try {
			assertEquals(ClientUtilities.DEFAULT_WINDOW_SIZE, ClientUtilities.getWindowSize());
			assertEquals(ClientUtilities.DEFAULT_STEP_SIZE, ClientUtilities.getStepSize());
			assertEquals(ClientUtilities.DEFAULT_COLUMN_WIDTH_SIZE, ClientUtilities.getColumnWidth());
			assertEquals(ClientUtilities.DEFAULT_COLUMN_STEP_SIZE, ClientUtilities.getColumnStepSize());
			assertEquals(ClientUtilities.DEFAULT_MAX_RECORDS, ClientUtilities.getMaxNumLocalRecords());
			assertFalse(ClientUtilities.getRunFMInDebug());
			// keys.length - 1 skips the last key, PREF_DEBUG, which is boolean. The remaining keys
			// get 10 to 14 in key order, matching the asserts below.
			for (int i = 0; i < keys.length - 1; i++)
				store.setValue(keys[i], 10 + i);
			store.setValue(ClientUtilities.PREF_DEBUG, true);
			assertEquals(10, ClientUtilities.getWindowSize());
			assertEquals(11, ClientUtilities.getStepSize());
			assertEquals(12, ClientUtilities.getColumnWidth());
			assertEquals(13, ClientUtilities.getColumnStepSize());
			assertEquals(14, ClientUtilities.getMaxNumLocalRecords());
			assertTrue(ClientUtilities.getRunFMInDebug());
		} finally {
			for (String key : keys)
				store.setToDefault(key);
		}
	}

	@Test
	void editorPreferences() {
		// Nothing removes this entry, so it stays in the static map after the test.
		ClientUtilities.editorPreferences.put(ClientUtilities.PREF_COMPILER_LANG, "COBOL");
		assertEquals("COBOL", ClientUtilities.getEditorPreferences(ClientUtilities.PREF_COMPILER_LANG));
		// An unknown key answers null, with no default.
		assertNull(ClientUtilities.getEditorPreferences("fmi.unknown"));
	}
}
