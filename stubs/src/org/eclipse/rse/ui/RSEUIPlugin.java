/*
 * Stand-in for RSE's UI plug-in, which no registry serves: only the active shell lookup.
 */
package org.eclipse.rse.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class RSEUIPlugin {

	/** @return the active shell of the current display, or null outside the UI thread */
	public static Shell getActiveWorkbenchShell() {
		Display display = Display.getCurrent();
		return display == null ? null : display.getActiveShell();
	}
}
