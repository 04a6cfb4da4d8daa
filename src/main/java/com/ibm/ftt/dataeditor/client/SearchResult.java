package com.ibm.ftt.dataeditor.client;

/**
 * Where the host found a search string: its record (1-based) and column.
 */
public class SearchResult {

	private final String searchString;
	private final int record;
	private final int column;

	public SearchResult(String searchString, int record, int column) {
		this.searchString = searchString;
		this.record = record;
		this.column = column;
	}

	public String getSearchString() {
		return searchString;
	}

	public int getRecord() {
		return record;
	}

	public int getColumn() {
		return column;
	}
}
