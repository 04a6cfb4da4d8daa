package com.ibm.ftt.dataeditor.client;

/**
 * An error that a host request reported, with its detail and the session it happened in.
 */
public class ClientException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int messageNumber;
	private final int severity;
	private String detail;
	private boolean moreDetailAvailable;
	private final String sessionID;

	public ClientException(int messageNumber, int severity, String message) {
		this(messageNumber, severity, message, null, false, null);
	}

	/**
	 * @param detail - the detail message, may be null
	 * @param moreDetailAvailable - true when the host keeps more detail, such as a compiler listing
	 * @param sessionID - the session the error happened in, may be null
	 */
	public ClientException(int messageNumber, int severity, String message, String detail, boolean moreDetailAvailable, String sessionID) {
		super(message);
		this.messageNumber = messageNumber;
		this.severity = severity;
		this.detail = detail;
		this.moreDetailAvailable = moreDetailAvailable;
		this.sessionID = sessionID;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public boolean moreDetailAvailable() {
		return moreDetailAvailable;
	}

	public void setMoreDetailAvailable(boolean moreDetailAvailable) {
		this.moreDetailAvailable = moreDetailAvailable;
	}

	public String getSessionID() {
		return sessionID;
	}
}
