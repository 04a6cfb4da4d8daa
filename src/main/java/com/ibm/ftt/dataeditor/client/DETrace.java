package com.ibm.ftt.dataeditor.client;

import org.eclipse.core.runtime.Platform;

/**
 * Trace lines of the data editor client. They are written only when tracing is switched on, by
 * the debug option com.ibm.ftt.dataeditor.client/debug or the system property
 * com.ibm.ftt.dataeditor.client.trace.
 */
public class DETrace {

	public static final String TRACE_PROPERTY = "com.ibm.ftt.dataeditor.client.trace"; //$NON-NLS-1$
	public static final String DEBUG_OPTION = "com.ibm.ftt.dataeditor.client/debug"; //$NON-NLS-1$

	private static boolean isOn() {
		return Boolean.getBoolean(TRACE_PROPERTY) || "true".equalsIgnoreCase(Platform.getDebugOption(DEBUG_OPTION)); //$NON-NLS-1$
	}

	/**
	 * @param source - the class, or the object, that traces
	 * @param level - 1 for results, 2 for arguments, 3 for entry and exit
	 * @param message - the line
	 */
	public static void trace(Object source, int level, String message) {
		if (!isOn())
			return;
		String name = source instanceof Class ? ((Class<?>) source).getName() : source.getClass().getName();
		System.out.println("[DE" + level + "] " + name + ": " + message); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
