/*
 * Looks up message texts by key in a bundle loaded once when the class initializes. A missing key
 * comes back as the key between exclamation marks, so "X1" gives "!X1!". The two-argument form
 * fills {0}-style placeholders with MessageFormat.
 */
package com.ibm.ftt.dataeditor.client;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The client's message texts, kept in messages.properties beside this class.
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.ftt.dataeditor.client.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	public static String getString(String key, Object[] args) {
		return MessageFormat.format(getString(key), args);
	}
}
