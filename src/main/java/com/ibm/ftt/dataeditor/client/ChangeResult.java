/*
 * Holds the seven values a CHANGE request reports, each set once in the constructor and final, so
 * an instance never changes after creation and every getter only reads.
 */
package com.ibm.ftt.dataeditor.client;

/**
 * The counts that the host reports for a CHANGE request.
 */
public class ChangeResult {

	private final int recordsTraversed;
	private final String stringFound;
	private final int foundInRecords;
	private final int inRecords;
	private final int numStringsChanged;
	private final String stringChangedTo;
	private final int timesChanged;

	/**
	 * Arguments are stored by position, so the two strings must be passed second and sixth;
	 * nothing checks them for null.
	 */
	public ChangeResult(int recordsTraversed, String stringFound, int foundInRecords, int inRecords, int numStringsChanged,
			String stringChangedTo, int timesChanged) {
		this.recordsTraversed = recordsTraversed;
		this.stringFound = stringFound;
		this.foundInRecords = foundInRecords;
		this.inRecords = inRecords;
		this.numStringsChanged = numStringsChanged;
		this.stringChangedTo = stringChangedTo;
		this.timesChanged = timesChanged;
	}

	public int getRecordsTraversed() {
		return recordsTraversed;
	}

	public String getStringFound() {
		return stringFound;
	}

	public int getFoundInRecords() {
		return foundInRecords;
	}

	public int getInRecords() {
		return inRecords;
	}

	public int getNumStringsChanged() {
		return numStringsChanged;
	}

	public String getStringChangedTo() {
		return stringChangedTo;
	}

	public int getTimesChanged() {
		return timesChanged;
	}
}
