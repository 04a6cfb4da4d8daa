package com.ibm.ftt.dataeditor.client;

/**
 * The connection to the host was lost.
 */
public class ClientDisconnectedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ClientDisconnectedException(String message) {
		super(message);
	}
}
