/*
 * Holds one edit session's data set properties in plain fields: each setter stores its value
 * without checking it, and four getters read back noUpdate, the record count, the start position
 * and the start key. A new instance holds false, zero and a null start key, so a caller can set
 * just the fields it needs, as ExampleApp's open does with noUpdate before passing it to
 * reconnectToFM.
 */
package com.ibm.ftt.dataeditor.client;

/**
 * The properties of a data set's edit session, as the host reports them (see
 * ClientUtilities.getDatasetProperties), with the start key and position kept on the workstation.
 */
public class EditSessionProperties {

	private boolean ksds;
	private int keyLen;
	private boolean allRecdsLoaded;
	private int keyOffset;
	private int maxRECL;
	private int minRECL;
	private int numRecords;
	private boolean noAppend;
	private boolean fixedLen;
	private boolean noMove;
	private boolean noRecLenChange;
	/**
	 * True asks for a read-only session; ExampleApp sets it for browse, and its props command
	 * reads it from the host's properties.
	 */
	private boolean noUpdate;
	private boolean noInsertDelete;
	private boolean qsam;
	private boolean rrds;
	/**
	 * Stays 0 unless set.
	 */
	private int startPosition;
	/**
	 * Stays null unless set.
	 */
	private String startKey;

	public boolean noUpdate() {
		return noUpdate;
	}

	public int getNumRecords() {
		return numRecords;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public String getStartKey() {
		return startKey;
	}

	public void setKSDS(boolean ksds) {
		this.ksds = ksds;
	}

	public void setKeyLen(int keyLen) {
		this.keyLen = keyLen;
	}

	public void setAllRecdsLoaded(boolean allRecdsLoaded) {
		this.allRecdsLoaded = allRecdsLoaded;
	}

	public void setKeyOffset(int keyOffset) {
		this.keyOffset = keyOffset;
	}

	public void setMaxRECL(int maxRECL) {
		this.maxRECL = maxRECL;
	}

	public void setMinRECL(int minRECL) {
		this.minRECL = minRECL;
	}

	public void setNumRecords(int numRecords) {
		this.numRecords = numRecords;
	}

	public void setNoAppend(boolean noAppend) {
		this.noAppend = noAppend;
	}

	public void setFixedLen(boolean fixedLen) {
		this.fixedLen = fixedLen;
	}

	public void setNoMove(boolean noMove) {
		this.noMove = noMove;
	}

	public void setNoRecLenChange(boolean noRecLenChange) {
		this.noRecLenChange = noRecLenChange;
	}

	public void setNoUpdate(boolean noUpdate) {
		this.noUpdate = noUpdate;
	}

	public void setNoInsertDelete(boolean noInsertDelete) {
		this.noInsertDelete = noInsertDelete;
	}

	public void setQSAM(boolean qsam) {
		this.qsam = qsam;
	}

	public void setRRDS(boolean rrds) {
		this.rrds = rrds;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public void setStartKey(String startKey) {
		this.startKey = startKey;
	}
}
