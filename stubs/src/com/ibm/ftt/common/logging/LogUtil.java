/*
 * Stand-in for the maker's logging utility, which no registry serves: hands each status on to the
 * Eclipse log.
 */
package com.ibm.ftt.common.logging;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;

public class LogUtil {

	public static void log(IStatus status) {
		Platform.getLog(LogUtil.class).log(status);
	}
}
