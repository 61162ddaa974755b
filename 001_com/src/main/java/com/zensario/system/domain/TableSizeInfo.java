package com.zensario.system.domain;

/**
 * Space taken by the database's tables and by its indexes, in bytes; an index size below zero
 * means the database does not report it apart from the tables.
 */
public final class TableSizeInfo {

	private final long tableSize;
	private final long indexSize;

	public TableSizeInfo(long tableSize, long indexSize) {
		this.tableSize = tableSize;
		this.indexSize = indexSize;
	}

	public long getTableSize() {
		return tableSize;
	}

	public long getIndexSize() {
		return indexSize;
	}

	public long getTotalSize() {
		return tableSize + Math.max(indexSize, 0L);
	}
}
