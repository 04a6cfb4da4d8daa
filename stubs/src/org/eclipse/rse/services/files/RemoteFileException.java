/*
 * Stand-in for RSE's remote file exception, which no registry serves.
 */
package org.eclipse.rse.services.files;

public class RemoteFileException extends Exception {

	private static final long serialVersionUID = 1L;

	public RemoteFileException(String message) {
		super(message);
	}
}
